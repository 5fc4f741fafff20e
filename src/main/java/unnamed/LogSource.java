package unnamed;

import com.google.protobuf.ByteString;

/**
 * Log lines to attach to a crash event; getLogBytes returns null when there are none.
 */
interface LogSource {
    ByteString getLogBytes();

    /**
     * BugReporter's NO_LOG has no lines and does nothing here.
     */
    void clear();
}
