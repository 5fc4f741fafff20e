/*
 * init must run before any crash, because writeReport reads the context and directory that init
 * stores. On a crash, the handler calls writeReport, which gathers the throwable, every other
 * thread's stack, package, version, process, orientation, heap and storage use, streams them
 * through CrashReportWriter, and then trims the directory. Whatever happens while writing, the
 * crash then goes on to the handler that was installed before. init and writeReport both lock the
 * class, so they never interleave.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Process;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Crash reporting: every uncaught exception is written as one report file (CrashReportWriter's
 * protobuf format) into the app's own storage, the newest MAX_REPORTS are kept, and the next init
 * lists them as CrashReports. Reports are not sent anywhere.
 */
public class BugReporter {
    private static final String TAG = "BugReporter";
    static final int MAX_REPORTS = 4;
    private static final int MAX_FRAMES = 1024;
    /**
     * Fixed for the process, so every report written in one run carries the same id in its
     * identifier, app info and event parts.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();

    // Report names start with a zero-padded time, so name order is age order.
    private static final Comparator<File> OLDEST_FIRST = new Comparator<File>() {
        public int compare(File a, File b) {
            return a.getName().compareTo(b.getName());
        }
    };
    private static final StackTraceFilter FILTER = new StackTraceFilter() {
        public StackTraceElement[] trimStackTrace(StackTraceElement[] elements) {
            // The first frames, the most recent calls, are kept. A 1500-frame stack keeps elements
            // 0 to 1023 and drops the outermost 476; shorter arrays are returned as they are,
            // without a copy.
            return elements.length > MAX_FRAMES ? Arrays.copyOf(elements, MAX_FRAMES) : elements;
        }
    };
    private static final LogSource NO_LOG = new LogSource() {
        public ByteString getLogBytes() {
            return null;
        }

        public void clear() {
        }
    };

    private static Context context;
    private static File reportDir;
    private static Map<String, String> attributes;
    private static List<CrashReport> reports = Collections.emptyList();
    private static Thread.UncaughtExceptionHandler handler;
    /**
     * Second part of a report name, so two crashes in the same millisecond still get distinct
     * files: time 1234 with sequence 7 gives 0000000001234-0007.report.
     */
    private static int sequence;

    public static synchronized void init(Context ctx, String title) {
        context = ctx.getApplicationContext();
        reportDir = new File(context.getFilesDir(), "crash-reports");
        reportDir.mkdirs();
        attributes = Collections.singletonMap("title", title);

        List<CrashReport> found = new ArrayList<CrashReport>();
        File[] files = reportDir.listFiles();
        Arrays.sort(files, OLDEST_FIRST);
        for (File file : files) {
            // Every listed report carries the title given to this init call.
            found.add(new CrashReportFile(file, attributes));
        }
        reports = found;

        // One handler, chained to the one before it; installed again only if another replaced it.
        if (handler == null || Thread.getDefaultUncaughtExceptionHandler() != handler) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            handler = new Thread.UncaughtExceptionHandler() {
                public void uncaughtException(Thread thread, Throwable e) {
                    try {
                        writeReport(thread, e);
                    } catch (Exception x) {
                        AdsInitializer.getLogger().log(TAG, "Could not write the crash report: " + x);
                    } finally {
                        // Runs even when writing failed, or threw an Error that the catch above
                        // does not take, so the earlier handler still sees the crash.
                        if (previous != null) {
                            previous.uncaughtException(thread, e);
                        }
                    }
                }
            };
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    /** The reports stored when init last ran, oldest first. */
    static List<CrashReport> getReports() {
        return reports;
    }

    private static synchronized void writeReport(Thread thread, Throwable e) throws Exception {
        long now = System.currentTimeMillis();
        File file = new File(reportDir, String.format(Locale.US, "%013d-%04d.report", now, sequence++));
        ThrowableInfo trace = new ThrowableInfo(e, FILTER);
        Map<Thread, StackTraceElement[]> all = Thread.getAllStackTraces();
        // The crashing thread is dropped here because its trace comes from the throwable itself.
        all.remove(thread);
        Thread[] others = all.keySet().toArray(new Thread[0]);
        List<StackTraceElement[]> stacks = new ArrayList<StackTraceElement[]>();
        // stacks is filled in the order of others, so entry i of each belongs to the same thread.
        for (Thread other : others) {
            stacks.add(FILTER.trimStackTrace(all.get(other)));
        }
        String pkg = context.getPackageName();
        PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
        String label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        Runtime runtime = Runtime.getRuntime();
        File dataDir = context.getFilesDir();

        OutputStream out = new FileOutputStream(file);
        try {
            CodedOutputStream writer = CodedOutputStream.newInstance(out);
            CrashReportWriter.writeSessionIdentifier(writer, SESSION_ID, pkg, now);
            CrashReportWriter.writeAppInfo(writer, String.valueOf(info.versionCode), String.valueOf(Process.myPid()),
                    String.valueOf(info.versionName), SESSION_ID, label, 0, null);
            // The last two values are the heap in use (total minus free) and the bytes used on the
            // volume that holds the files directory.
            CrashReportWriter.writeCrashEvent(writer, now, SESSION_ID, trace, thread, trace.stackTrace, others, stacks,
                    attributes, NO_LOG, processInfo(), context.getResources().getConfiguration().orientation, pkg,
                    SESSION_ID, null, 0, false, runtime.totalMemory() - runtime.freeMemory(),
                    dataDir.getTotalSpace() - dataDir.getFreeSpace());
            // CodedOutputStream buffers its output, so without this flush the end of the report
            // would not reach the file.
            writer.flush();
        } finally {
            out.close();
        }
        // Reached only when the report was written without an exception; the new file counts
        // toward MAX_REPORTS.
        FileTrimmer.trimFiles(reportDir, MAX_REPORTS, OLDEST_FIRST);
    }

    /**
     * Returns this process's entry, matched by pid, or null when the system gives no list or the
     * pid is not in it.
     */
    private static ActivityManager.RunningAppProcessInfo processInfo() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process;
                }
            }
        }
        return null;
    }
}
