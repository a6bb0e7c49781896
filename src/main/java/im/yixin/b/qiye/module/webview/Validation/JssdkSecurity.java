package im.yixin.b.qiye.module.webview.Validation;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Ids handed to web pages are encrypted (openid) and decrypted again when the page sends them
 * back: AES of the id, written as lowercase hex.
 */
public class JssdkSecurity {

    private static final String SALT = "qiye-jssdk-openid";

    private static SecretKeySpec key() throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(SALT.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    /**
     * Returns null for an empty or unreadable openid.
     */
    public static String decryptOpenid(String openid) {
        if (TextUtils.isEmpty(openid) || openid.length() % 2 != 0) {
            return null;
        }
        try {
            byte[] data = new byte[openid.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(openid.substring(i * 2, i * 2 + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key());
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns "" for an empty uid.
     */
    public static String encryptUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key());
            byte[] data = cipher.doFinal(uid.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(data.length * 2);
            for (byte b : data) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
