/*
 * Checks that a fresh AppSettings with nothing stored falls back to resource defaults: the grid
 * colour from bh_red, a grid size of 8, and the whole device_details array as a set.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.brabetia.abh.R;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private AppSettings settings() {
        // Robolectric gives each test a fresh application, so values stored under this preferences
        // name in one test don't reach the next.
        return new AppSettings(context, context.getSharedPreferences("settings", Context.MODE_PRIVATE));
    }

    @Test
    public void defaultsComeFromTheAppResources() {
        AppSettings settings = settings();
        assertEquals(ContextCompat.getColor(context, R.color.bh_red), settings.getGridColor());
        assertEquals(8, settings.getGridSize());
        // Set equality ignores order and duplicates, so any Set with the array's members matches.
        assertEquals(new TreeSet<>(Arrays.asList(context.getResources().getStringArray(R.array.device_details))),
                settings.getDeviceDetailsSet());
    }
}
