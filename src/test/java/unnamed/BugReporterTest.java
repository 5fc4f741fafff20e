/*
 * Tests crash capture: BugReporter.init installs a default handler that writes a protobuf report
 * under files/crash-reports for each uncaught exception and passes the exception on to the handler
 * set before it. Reports are read back with UnknownFieldSet, so the helpers walk raw field
 * numbers: message parses the first length-delimited value of a field, and string reads it as
 * UTF-8. setUp runs init before every test, while the earlier handler is set only on the first
 * setUp. Further tests cover the depth limit of cause chains, the report cap with reloading by
 * init, a session event written directly, and a repeated init.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.UnknownFieldSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Crash capture as the activity starts it: BugReporter.init, then an uncaught exception in a thread. */
@RunWith(RobolectricTestRunner.class)
public class BugReporterTest {
    private static final String TITLE = "Fruit Cut Bug Report";
    // The handler BugReporter chains to; installed once, before the first init, as in the app.
    private static final List<Throwable> handedOn = Collections.synchronizedList(new ArrayList<Throwable>());
    /**
     * Static, so every later init chains to the same earlier handler rather than to the handler a
     * previous init installed.
     */
    private static boolean earlierHandlerSet;

    private Context context;

    @Before
    public void setUp() {
        if (!earlierHandlerSet) {
            earlierHandlerSet = true;
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        }
        handedOn.clear();
        context = RuntimeEnvironment.getApplication();
        BugReporter.init(context, TITLE);
    }

    private static void crash(RuntimeException e) throws InterruptedException {
        Thread thread = new Thread(() -> {
            // Throwing in a fresh thread leaves the exception uncaught, so the default handler
            // runs on that thread; join returns only after the handler is done, so the report file
            // exists when the test reads it.
            throw e;
        });
        thread.start();
        thread.join();
    }

    private File[] reportFiles() {
        return new File(context.getFilesDir(), "crash-reports").listFiles();
    }

    private static UnknownFieldSet message(UnknownFieldSet set, int field) throws Exception {
        return UnknownFieldSet.parseFrom(set.getField(field).getLengthDelimitedList().get(0));
    }

    private static String string(UnknownFieldSet set, int field) {
        return set.getField(field).getLengthDelimitedList().get(0).toStringUtf8();
    }

    private UnknownFieldSet execution(File file) throws Exception {
        // The execution message is field 3 inside field 10 of the report's top-level message.
        return message(message(UnknownFieldSet.parseFrom(Files.readAllBytes(file.toPath())), 10), 3);
    }

    @Test
    public void uncaughtExceptionLeavesOneReportAndReachesTheEarlierHandler() throws Exception {
        IllegalStateException boom = new IllegalStateException("boom");
        crash(boom);

        assertEquals(Collections.singletonList(boom), handedOn);
        File[] files = reportFiles();
        assertEquals(1, files.length);
        UnknownFieldSet execution = execution(files[0]);
        // The exception is field 2 of field 1 of the execution; in it field 1 holds the class
        // name, field 3 the message, and the first value of field 4 a frame whose field 2 is
        // class.method of the top frame.
        UnknownFieldSet exception = message(message(execution, 1), 2);
        assertEquals(IllegalStateException.class.getName(), string(exception, 1));
        assertEquals("boom", string(exception, 3));
        StackTraceElement top = boom.getStackTrace()[0];
        assertEquals(top.getClassName() + "." + top.getMethodName(), string(message(exception, 4), 2));
        assertEquals(TITLE, string(message(execution, 2), 2));
    }

    @Test
    public void chainOfTenThrowablesParsesToTheDepthLimit() throws Exception {
        // Ten nested exceptions: "9" is outermost and "0" is innermost.
        RuntimeException chain = new RuntimeException("0");
        for (int i = 1; i < 10; i++) {
            chain = new RuntimeException(String.valueOf(i), chain);
        }
        crash(chain);

        UnknownFieldSet exception = message(message(execution(reportFiles()[0]), 1), 2);
        // Seven steps down field 6 from "9" reach "2", which has two causes, "1" and "0", still
        // below it; at that depth field 7 must hold the single varint 2.
        for (int depth = 1; depth < 8; depth++) {
            exception = message(exception, 6);
        }
        assertEquals("2", string(exception, 3));
        assertEquals(Collections.singletonList(2L), exception.getField(7).getVarintList());
    }

    @Test
    public void sessionEventWithoutPlacementIdOmitsField4() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream writer = CodedOutputStream.newInstance(bytes);
        // The event is field 9 of the written bytes; the 2 passed in returns as field 3 and
        // "banner" as field 13, while the null placement id must leave field 4 absent.
        CrashReportWriter.writeSessionEvent(writer, 2, null, 0, 1L, 2L, false,
                new HashMap<Identifiers.FieldType, String>(), 0, "banner", null);
        writer.flush();

        UnknownFieldSet event = message(UnknownFieldSet.parseFrom(bytes.toByteArray()), 9);
        assertEquals(Collections.singletonList(2L), event.getField(3).getVarintList());
        assertEquals("banner", string(event, 13));
        assertEquals(false, event.hasField(4));
    }

    @Test
    public void moreCrashesThanTheCapKeepTheNewestAndTheNextInitFindsThem() throws Exception {
        // The first crash's file name is kept so the test can check it is gone after MAX_REPORTS
        // newer crashes.
        crash(new RuntimeException("oldest"));
        String oldest = reportFiles()[0].getName();
        for (int i = 0; i < BugReporter.MAX_REPORTS; i++) {
            crash(new RuntimeException("crash " + i));
        }

        // A second init reads the reports already on disk, so getReports returns exactly the
        // newest MAX_REPORTS, each carrying the title.
        BugReporter.init(context, TITLE);
        List<CrashReport> reports = BugReporter.getReports();
        assertEquals(BugReporter.MAX_REPORTS, reports.size());
        for (CrashReport report : reports) {
            assertNotEquals(oldest, report.getFileName());
            assertEquals(TITLE, report.getCustomAttributes().get("title"));
        }
    }

    @Test
    public void initTwiceInstallsOneHandler() throws Exception {
        // setUp already ran init, so this second call must leave the default handler as it is; one
        // crash must then give one file and one handed-on exception, not two.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        BugReporter.init(context, TITLE);
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());

        crash(new RuntimeException("once"));
        assertEquals(1, reportFiles().length);
        assertEquals(1, handedOn.size());
    }
}
