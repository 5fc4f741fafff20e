package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * Attributes that mark a report whose file is empty.
 */
final class ReportDefaults {
    /**
     * A single fixed entry; the map from singletonMap cannot be changed, so callers must copy it
     * before adding to it.
     */
    static final Map<String, String> DEFAULTS = Collections.singletonMap("invalid-report", "1");
}
