package unnamed;

/**
 * Identifiers written into session events.
 */
class Identifiers {
    /** Kind of an identifier; id is the number written for it. */
    static final class FieldType {
        /**
         * Fixed at construction, so the same number is written for every use of this kind.
         */
        final int id;

        FieldType(int id) {
            this.id = id;
        }
    }
}
