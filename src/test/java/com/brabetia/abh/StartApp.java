/*
 * Brings MainActivity through its lifecycle at a fixed phone size under native graphics. It then
 * draws the decor view into an ARGB bitmap saved as lossless PNG. Finally it reports the classes
 * that started, each tab title with the current page marked, and the absolute file path.
 */
package com.brabetia.abh;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.brabetia.abh.ui.main.MainActivity;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), not a test: Robolectric starts the manifest's application and its
 * launcher activity as Android would and shows it, then this writes the screen to
 * target/main-screen.png and prints the activity and its tabs. Run: mvn -o -q -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        // The activity is taken through its lifecycle and made visible so the decor view is
        // measured and laid out at the configured width and height.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; native graphics mode makes draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // surefire runs in target/
        File png = new File("main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        // The pager's current item decides which tab title gets the "(shown)" mark.
        int shown = ((ViewPager) activity.findViewById(R.id.v_p)).getCurrentItem();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Titles are joined by commas with none before the first, for example "A (shown), B".
            titles.append(i == 0 ? "" : ", ").append(tabs.getTabAt(i).getText()).append(i == shown ? " (shown)" : "");
        }
        System.out.println("application: " + activity.getApplication().getClass().getName());
        System.out.println("activity: " + activity.getClass().getName());
        System.out.println("tabs: " + titles);
        System.out.println("screen: " + png);
    }
}
