package im.yixin.b.qiye.network.http.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Body encryption of the company protocol: AES-128/CBC/PKCS5 keyed by the SHA-256 of the key text,
 * a random IV in front of the cipher text, all in Base64. Empty text stays as it is; text that
 * does not decrypt gives null.
 */
public class SecretHelper {

    private static final SecureRandom random = new SecureRandom();

    /**
     * The per-request key: the base key mixed with the request's unique id.
     */
    public static String calculateKey(String key, String unique) {
        return DigestHelper.sha256Hex((key == null ? "" : key) + ":" + (unique == null ? "" : unique));
    }

    public static String encrypt(String key, String source) {
        if (source == null || source.isEmpty()) {
            return source;
        }
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(source.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + data.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return base64Encode(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String key, String source) {
        if (source == null || source.isEmpty()) {
            return source;
        }
        try {
            return decrypt(key, Base64.decode(source, Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static String decrypt(String key, byte[] data) {
        if (data.length <= 16) {
            return null;
        }
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, 16))
                    .doFinal(data, 16, data.length - 16);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        byte[] keyBytes = Arrays.copyOf(DigestHelper.sha256(key == null ? "" : key), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
