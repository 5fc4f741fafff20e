package unnamed;

import android.util.Base64;

/**
 * The text form of the bytes PromptNotifier keeps in its record file: Base64 on one line.
 */
public class TextCodec {
    public static String encode(byte[] bytes) {
        // NO_WRAP keeps the text on one line; decode must use the same flag.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
