/*
 * Checks through Robolectric's ShadowLog which calls reach android.util.Log and how they arrive. A
 * Logger built with a level and a tag list is used directly, and TaggedLogger wraps a Logger with
 * one or two tags. The test expects a message below the level to be dropped, and at level 0 a tag
 * outside the list to be dropped too. The asserts also fix the Log priority of each call and the
 * text that TaggedLogger sends.
 */
package logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @Test
    public void logsByLevelAndTag() {
        // ShadowLog keeps what is logged until cleared, so clearing first makes the counts below
        // see only this test's entries.
        ShadowLog.clear();
        Logger logger = new Logger(0, Collections.singletonList("net"));
        logger.log(0, "disk", "dropped: debug of an unlisted tag", 0);
        logger.log(0, "net", "debug", 0);
        new TaggedLogger(new Logger(2, null), "disk", "io").error("failed %s");
        new TaggedLogger(new Logger(2, null), "disk").info("dropped: below the level", null);
        List<ShadowLog.LogItem> net = ShadowLog.getLogsForTag("net");
        List<ShadowLog.LogItem> disk = ShadowLog.getLogsForTag("disk");
        assertEquals(1, net.size());
        assertEquals(Log.DEBUG, net.get(0).type);
        assertEquals(1, disk.size());
        assertEquals(Log.ERROR, disk.get(0).type);
        // The second tag comes first, joined with " - ". The %s stays literal, so error(String) is
        // expected not to run the text through a formatter.
        assertEquals("io - failed %s", disk.get(0).msg);
    }

    @Test
    public void wtfLogsWithItsStackTrace() {
        ShadowLog.clear();
        new TaggedLogger(new Logger(3, null), "disk").wtf("lost", new IllegalStateException("gone"));
        List<ShadowLog.LogItem> disk = ShadowLog.getLogsForTag("disk");
        assertEquals(1, disk.size());
        assertEquals(Log.ASSERT, disk.get(0).type);
        // The text is the message, a newline, and then the throwable's stack trace, which begins
        // with "ClassName: message".
        assertTrue(disk.get(0).msg.startsWith("lost\njava.lang.IllegalStateException: gone"));
    }
}
