/*
 * decode returns the empty string for every call, whatever bytes and key it is given.
 */
package app.util;

/**
 * Where the SDK hides a string, its call reads {@code StringDecoder.decode(bytes, key)}.
 * This decoder decodes nothing: every hidden string is the empty string. The code that
 * needs one runs with "" and gets what that gives.
 */
public class StringDecoder {

    public static String decode(byte[] data, String key) {
        return "";
    }
}
