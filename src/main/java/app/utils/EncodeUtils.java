/*
 * Wraps URLEncoder so that a bad charset name becomes an unchecked IllegalArgumentException
 * instead of a checked exception.
 */
package app.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class EncodeUtils {

    /**
     * URL-encodes the text under the charset, so a url becomes a flat file name.
     */
    public static String encode(String text, String charsetName) {
        try {
            return URLEncoder.encode(text, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
