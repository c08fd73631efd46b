/*
 * Checks that FileIconHelper picks an icon resource from a path's extension, that StorageStats
 * formats byte counts in binary units, and that StorageSettings gives the threshold colour at
 * alpha 50.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.brabetia.abh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StorageHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void setsAnIconPerFileType() {
        FileIconHelper helper = new FileIconHelper(context);
        ImageView view = new ImageView(context);
        // The folder a.b has a dot of its own, yet the pdf icon is chosen, so the extension is
        // taken from the end of the path.
        helper.setFileIcon(view, "/sdcard/a.b/report.pdf");
        assertEquals(R.drawable.ic_file_pdf, Shadows.shadowOf(view.getDrawable()).getCreatedFromResId());
        // A bare file name works too, and the same view's icon is replaced.
        helper.setFileIcon(view, "clip.mkv");
        assertEquals(R.drawable.ic_file_video, Shadows.shadowOf(view.getDrawable()).getCreatedFromResId());
        ImageView unknown = new ImageView(context);
        helper.setFileIcon(unknown, "data.xyz");
        // An unknown extension sets no drawable at all, so a fresh view keeps its null.
        assertNull(unknown.getDrawable());
    }

    @Test
    public void formatsSizesAndGivesTheThresholdColour() {
        StorageStats stats = new StorageStats();
        // 1,048,575 bytes is one short of 1 MiB: 1048575 / 1024 is 1023.999, shown rounded down as
        // 1,023 KiB.
        assertEquals("1,023KiB", stats.formatSize(1_048_575));
        // Below 1024 the count is shown with no unit.
        assertEquals("512", stats.formatSize(512));
        // 3 << 30 is exactly 3 GiB, so no fraction appears.
        assertEquals("3GiB", stats.formatSize(3L << 30));
        int colour = ContextCompat.getColor(context, R.color.storage_threshold);
        int threshold = new StorageSettings(context).getThresholdPercent();
        // The threshold colour is the resource colour with its alpha set to 50, so the low 24
        // bits, the RGB, must match.
        assertEquals(50, Color.alpha(threshold));
        assertEquals(colour & 0xFFFFFF, threshold & 0xFFFFFF);
    }
}
