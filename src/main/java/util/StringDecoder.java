/*
 * decode returns the bytes as UTF-8 text and ignores key; e and c only call decode, so all three
 * give the same text for the same bytes.
 */
package util;

import java.nio.charset.StandardCharsets;

/**
 * Placeholder for the project's hidden-string decoder. It decodes nothing: it gives the bytes it is
 * handed as UTF-8 text, so the hidden strings (empty arrays) read as "".
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(byte[] data, String key) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String e(byte[] data, String key) {
        return decode(data, key);
    }

    public static String c(byte[] data, String key) {
        return decode(data, key);
    }
}
