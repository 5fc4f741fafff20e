/*
 * Deletes files from a directory until no more than a given count remain, removing them in the
 * order the comparator sorts them.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Helper class that holds a trim method.
 */
final class FileTrimmer {

    private static final FilenameFilter ACCEPT_ALL = new FilenameFilter() {
        public boolean accept(File file, String s) {
            return true;
        }
    };

    /**
     * trims files, returns the number left
     */
    static int trimFiles(File directory, int maxFiles, final Comparator<File> comparator) {
        return trimFilesMatching(directory, ACCEPT_ALL, maxFiles, comparator);
    }

    static int trimFilesMatching(File directory, FilenameFilter filter, int maxFiles, final Comparator<File> comparator) {
        int remainingFiles = 0;
        // A null listing, e.g. when the path is not a directory, returns 0 without deleting
        // anything.
        File[] files = directory.listFiles(filter);
        if (files != null) {
            remainingFiles = files.length;
            Arrays.sort(files, comparator);
            // Files sorted first are deleted first: 7 files with maxFiles 5 delete the first two
            // and return 5.
            for (File file : files) {
                if (remainingFiles <= maxFiles) {
                    break;
                }
                file.delete();
                remainingFiles--;
            }
        }
        return remainingFiles;
    }
}
