package im.yixin.b.qiye.network.http.util;

import android.util.Base64;

/**
 * SecretHelper's cipher for text that travelled URL-safe (Base64 with '-' and '_', no padding
 * needed), e.g. a body handed over in a link or cookie.
 */
public class UrlSafeSecretHelper {

    public static String decrypt(String key, String source) {
        if (source == null || source.isEmpty()) {
            return source;
        }
        try {
            return SecretHelper.decrypt(key, Base64.decode(source, Base64.URL_SAFE | Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
