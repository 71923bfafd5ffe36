/*
 * Hashes strings with MD5 into 32 lower-case hex characters. hash and encodeId are aliases of sign
 * and encode, and isNotEmpty is an alias of isValid.
 */
package app.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signing for the app's servers: the "sign" query parameter is a hash of the joined app key,
 * app version and device id, and "obid" carries the android id in the same hashed form.
 */
public final class SignUtils {
    private SignUtils() {
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of value. */
    public static String sign(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff gives 0 to 255, so byte -1 prints as ff and byte 10 as 0a, always two
                // digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this should not happen; it is rethrown
            // unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    public static String hash(String value) {
        return sign(value);
    }

    /** An id as sent to the server: hashed, or "" when there is none. */
    public static String encode(String id) {
        // Null or blank ids yield the empty string rather than a hash of it.
        return isValid(id) ? sign(id) : "";
    }

    public static String encodeId(String id) {
        return encode(id);
    }

    /** True for a string with some text other than blanks. */
    public static boolean isValid(String value) {
        return value != null && !value.trim().isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return isValid(value);
    }
}
