/*
 * Each test writes a JSON file under a tips key and points FirebaseDatabase at it through a system
 * property. It then starts MainActivity, turns its pager to the tips page and checks the cards,
 * the detail screen a card opens, the video intent and the developer options warning. The property
 * is cleared after every test so one test's file never reaches the next. The main looper is idled
 * by hand after each step that posts work, and image loads are polled for.
 */
package app.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brabetia.abh.R;
import com.brabetia.abh.ui.main.MainActivity;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** The Tips tab of the main screen, on a tips JSON that each test writes. */
@RunWith(RobolectricTestRunner.class)
public class TipsTabTest {
    /**
     * A URI to one of the app's own drawables, so loading it needs no network; the tips use it
     * both as a card background and as a video body image.
     */
    private static final String IMAGE = "android.resource://com.brabetia.abh/" + R.drawable.ic_back;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;

    @After
    public void clearSetting() {
        System.clearProperty(FirebaseDatabase.FILE_SETTING);
    }

    private RecyclerView openTipsTab(String tips) throws Exception {
        File file = folder.newFile();
        // The argument becomes the value of tips, so a test can pass either an object keyed by id
        // or an array.
        Files.write(file.toPath(), ("{\"tips\": " + tips + "}").getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseDatabase.FILE_SETTING, file.getPath());
        ShadowSettings.setCanDrawOverlays(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.v_p)).setCurrentItem(2);
        // Page index 2, the third, holds tips_list; idling lets the work posted by the page change
        // run before the list is looked up.
        idle();
        return activity.findViewById(R.id.tips_list);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Glide loads off the main thread: lets it finish. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, 20 ms apart, which is about four seconds, idling the main looper
        // each time so a result posted back to it can land. A condition still false after that is
        // left to the assertion that follows.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private View card(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a card that is not laid out, so the
        // position must be on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabListsOneCardPerTipInTheNodesOrder() throws Exception {
        // The file lists key 10 first, and plain text order would also put 10 first, yet the card
        // for key 2 comes first.
        RecyclerView list = openTipsTab("{\"10\": {\"title\": \"Ten\", \"summary\": \"Last\"},"
                + " \"2\": {\"title\": \"Two\", \"summary\": \"First\", \"backgroundImage\": \"" + IMAGE + "\"}}");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Two", text(card(list, 0), R.id.tips_card_title));
        assertEquals("First", text(card(list, 0), R.id.tips_card_summary));
        assertEquals("Ten", text(card(list, 1), R.id.tips_card_title));
        ImageView image = card(list, 0).findViewById(R.id.tips_card_image);
        // The background image arrives off the main thread, so the test waits for it before
        // checking.
        await(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }

    @Test
    public void withNoTipsTheListStaysEmpty() throws Exception {
        RecyclerView list = openTipsTab("{}");
        // An empty tips object leaves the adapter unset, rather than giving an adapter with zero
        // items.
        assertNull(list.getAdapter());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aTappedCardOpensItsDetailsWhoseVideoOpensItsLinkAndBackReturns() throws Exception {
        // One tip with a video image in its first body slot and nothing in the second.
        RecyclerView list = openTipsTab("[{\"title\": \"Record\", \"summary\": \"Tap record\", \"details\": {"
                + "\"description\": \"Open the <b>menu</b>\", \"note\": \"A note\","
                + " \"bodyImage1\": \"" + IMAGE + "\", \"mediaType1\": \"video/mp4\"}}]");
        card(list, 0).performClick();
        idle();
        View details = activity.findViewById(R.id.details_fragment);
        assertTrue(details.isShown());
        assertEquals("Record", text(details, R.id.tips_detail_title));
        assertEquals("Tap record", text(details, R.id.tips_detail_main_body));
        // The description's HTML is rendered, so the b tags don't appear in the text.
        assertEquals("Open the menu", text(details, R.id.tips_detail_sub_body1));
        assertEquals("A note", text(details, R.id.tips_detail_sub_body));
        // With no second image given, its view is GONE.
        assertEquals(View.GONE, details.findViewById(R.id.body_image2).getVisibility());

        View play = details.findViewById(R.id.iv_play_video);
        // mediaType1 marks the first image as a video; the test polls until its play icon shows.
        await(() -> play.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertNotNull(((ImageView) details.findViewById(R.id.body_image1)).getDrawable());
        details.findViewById(R.id.body_image1).performClick();
        // getNextStartedActivity returns the intent Robolectric recorded, without launching
        // anything.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(IMAGE, started.getDataString());
        assertEquals("video/mp4", started.getType());

        Toolbar toolbar = details.findViewById(R.id.tipsDetails_toolbar);
        // The toolbar's navigation button is an ImageButton child, so clicking every ImageButton
        // child presses it without needing its id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        idle();
        // Back removes the fragment tagged TipsDetailFragment and brings the list back into view.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TipsDetailFragment"));
        assertTrue(list.isShown());
    }

    @Test
    public void aDeveloperOptionsTipWarnsWhileTheyAreOff() throws Exception {
        // 0 turns developer options off before the activity starts.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
        // devOptions true makes the detail screen depend on that setting.
        RecyclerView list = openTipsTab("[{\"title\": \"Bounds\", \"details\": {\"devOptions\": true}}]");
        card(list, 0).performClick();
        idle();
        TextView warning = activity.findViewById(R.id.tips_detail_dev_option_textblock);
        assertTrue(warning.isShown());
        assertTrue(warning.getText().toString().contains("developer options are off"));
        // The first sub body stays hidden for this tip, which has no description.
        assertFalse(activity.findViewById(R.id.tips_detail_sub_body1).isShown());
    }
}
