/*
 * Represents one crash report stored as a single file, plus a copied map of custom attributes.
 * When the file is empty, the map is filled from the defaults. The identifier is the file name
 * without its last extension, and remove logs the path before deleting the file.
 */
package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class CrashReportFile implements CrashReport {
    private final File reportFile;
    private final File[] reportFiles;
    private final Map<String, String> customAttributes;

    public CrashReportFile(File file) {
        this(file, Collections.<String, String>emptyMap());
    }

    public CrashReportFile(File file, Map<String, String> customAttrs) {
        reportFile = file;
        reportFiles = new File[]{file};
        customAttributes = new HashMap<String, String>(customAttrs);
        // An empty or missing file has length 0 and gets the default attributes added, and
        // defaults overwrite caller attributes of the same name.
        if (reportFile.length() == 0) {
            customAttributes.putAll(ReportDefaults.DEFAULTS);
        }
    }

    /** {@inheritDoc} */
    @Override
    public File getFile() {
        return reportFile;
    }

    /** {@inheritDoc} */
    @Override
    public File[] getFiles() {
        return reportFiles;
    }

    /** {@inheritDoc} */
    @Override
    public String getFileName() {
        return getFile().getName();
    }

    /** {@inheritDoc} */
    @Override
    public String getIdentifier() {
        String fileName = getFileName();
        int dotPos = fileName.lastIndexOf('.');
        // Example: "abc.def.cls" gives "abc.def". The name needs a dot, since lastIndexOf returns
        // -1 otherwise and substring then throws.
        return fileName.substring(0, dotPos);
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, String> getCustomAttributes() {
        return Collections.unmodifiableMap(customAttributes);
    }

    /** {@inheritDoc} */
    @Override
    public void remove() {
        AdsInitializer.getLogger().log("CrashlyticsCore", "Removing report at " + reportFile.getPath());
        reportFile.delete();
    }
}
