package unnamed;

/** Contains metadata about application threads */
public class ThreadData {
    public String name;
    /**
     * Numeric thread type, kept as given.
     */
    public int type;

    public FrameData[] frames;

    /** Represents metadata about a single stack frame */
    public static final class FrameData {
        public String symbol;
        public String file;
        /**
         * Raw address and offset of the frame.
         */
        public long address;
        public long offset;
        public int line;
    }
}
