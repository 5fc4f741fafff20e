package unnamed;

import java.io.File;
import java.util.Map;

/**
 * One stored crash report and the attributes that go with it.
 */
interface CrashReport {
    File getFile();

    File[] getFiles();

    String getFileName();

    String getIdentifier();

    /**
     * BugReporter gives every report the same map, the one set by init.
     */
    Map<String, String> getCustomAttributes();

    void remove();
}
