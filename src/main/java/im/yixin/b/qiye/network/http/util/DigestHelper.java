/*
 * Turns the four signing parts into one string and hashes it with SHA-256. The digest is then
 * written as lowercase hex.
 */
package im.yixin.b.qiye.network.http.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signatures of the company protocol: SHA-256 over key, time, unique id and content, in hex.
 */
public class DigestHelper {

    public static String getSign(String key, String time, String unique, String content) {
        // A null part counts as an empty string, so getSign(null, "1", u, c) equals getSign("",
        // "1", u, c). The parts are concatenated in this order with no separator.
        return sha256Hex(nonNull(key) + nonNull(time) + nonNull(unique) + nonNull(content));
    }

    public static String sha256Hex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : sha256(text)) {
            // Masking with 0xff stops a negative byte from sign-extending, so each byte gives
            // exactly two digits (for example -1 gives "ff"). The 32 bytes give 64 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // The Java platform is required to provide SHA-256, so this path is not expected. It
            // is rethrown unchecked so callers need not declare the exception.
            throw new IllegalStateException(e);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
