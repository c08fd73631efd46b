/*
 * Checks three parts of stack trace trimming. A filter chain keeps the head and tail of an
 * over-long trace. A trimmer cuts repeated runs of frames. A report walks the cause chain and
 * applies a trimmer to each trace. Every frame comes from one helper, so expected arrays can be
 * rebuilt from ids alone.
 */
package app.trace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StackTraceFilterTest {
    /**
     * Frames built from the same id are equal, because the id serves as both the method suffix and
     * the line number.
     */
    private static StackTraceElement frame(int i) {
        return new StackTraceElement("C", "m" + i, "C.java", i);
    }

    private static StackTraceElement[] frames(int... ids) {
        StackTraceElement[] trace = new StackTraceElement[ids.length];
        for (int i = 0; i < ids.length; i++) {
            trace[i] = frame(ids[i]);
        }
        return trace;
    }

    @Test
    public void aLongTraceKeepsItsHeadAndTail() {
        StackTraceElement[] trace = new StackTraceElement[2000];
        for (int i = 0; i < trace.length; i++) {
            trace[i] = frame(i);
        }
        StackTraceElement[] trimmed = new StackTraceFilterChain(5).filter(trace);
        // With a limit of 5 on 2000 frames, the result keeps the first three and the last two: 0,
        // 1, 2, 1998, 1999.
        assertArrayEquals(frames(0, 1, 2, 1998, 1999), trimmed);
        StackTraceElement[] shortTrace = frames(1, 2);
        // A trace that fits within the limit comes back as the same array instance.
        assertSame(shortTrace, new StackTraceFilterChain(5).filter(shortTrace));
    }

    @Test
    public void repeatedRunsAreCutToTheLimit() {
        StackTraceTrimmer trimmer = new StackTraceTrimmer(2, 1);
        // After frame 0 the pair 1, 2 appears four times, and the expected result keeps only two
        // of those repeats before 3.
        assertArrayEquals(frames(0, 1, 2, 1, 2, 3), trimmer.filter(frames(0, 1, 2, 1, 2, 1, 2, 1, 2, 3)));
    }

    @Test
    public void aReportHoldsEachCauseWithItsTrimmedTrace() {
        Throwable cause = new IllegalStateException("inner");
        cause.setStackTrace(frames(0, 1, 2, 3));
        Throwable outer = new RuntimeException("outer", cause);
        StackTraceReport report = new StackTraceReport(outer, new StackTraceTrimmer(2, StackTraceTrimmer.TRIM));
        assertEquals("outer", report.message);
        assertEquals(2, report.stackTrace.length);
        assertEquals(IllegalStateException.class.getName(), report.cause.className);
        // Of the cause's four frames only the first and the last remain.
        assertArrayEquals(frames(0, 3), report.cause.stackTrace);
    }
}
