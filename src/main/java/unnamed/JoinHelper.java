/*
 * Joins the string forms of items with a single-character delimiter.
 */
package unnamed;

import java.util.Iterator;
import java.util.regex.Pattern;

public class JoinHelper {
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("(?: |\\u00A0|\\s|[\\s&&[^ ]])\\s*");

    /**
     * A null iterator gives null, an empty one gives "", and a single item goes through
     * toStringOrEmpty. Null items become empty slots, so a, null, b joined with ',' gives "a,,b".
     */
    public static String join(Iterator<?> iterator, char delimiter) {
        if (iterator == null) {
            return null;
        } else if (!iterator.hasNext()) {
            return "";
        } else {
            Object first = iterator.next();
            if (!iterator.hasNext()) {
                return ObjectHelper.toStringOrEmpty(first);
            } else {
                StringBuilder buf = new StringBuilder(256);
                if (first != null) {
                    buf.append(first);
                }

                while(iterator.hasNext()) {
                    buf.append(delimiter);
                    Object obj = iterator.next();
                    if (obj != null) {
                        buf.append(obj);
                    }
                }

                return buf.toString();
            }
        }
    }

    public static String join(Iterable<?> iterable, char separator) {
        return iterable == null ? null : join(iterable.iterator(), separator);
    }
}
