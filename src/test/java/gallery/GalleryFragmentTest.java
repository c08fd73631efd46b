/*
 * Drives the gallery tab inside MainActivity, using the app's ObjectBox store and real files. It
 * checks the day-grouped grid, video durations, reloads, viewing, selection, sharing and deleting.
 * capture writes a file and its QatMedia row, and then start opens the activity and switches to
 * the tab. Rows are not in place right after start, so shown polls until the view model's list and
 * the adapter agree on a count. holder lays out the RecyclerView to get bound view holders, while
 * bar, menuAction and answerDialog drive the selection toolbar's menu and its dialogs.
 */
package gallery;

import com.brabetia.abh.ui.main.MainActivity;
import com.brabetia.abh.ui.main.MainActivityTest;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.DateFormats;
import com.brabetia.abh.R;
import com.brabetia.abh.model.db.ObjectBox;
import com.brabetia.abh.model.entities.Header;
import com.brabetia.abh.model.entities.ListItem;
import com.brabetia.abh.model.entities.QatMedia;
import com.brabetia.abh.model.entities.ScreenRecord;
import com.brabetia.abh.model.entities.ScreenShot;
import com.brabetia.abh.model.events.main.MainShowMenuEvent;
import com.google.android.material.appbar.MaterialToolbar;

import io.objectbox.Box;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The gallery tab in its host activity, on the app's real ObjectBox store. */
@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {
    /**
     * Records each MainShowMenuEvent's show flag in order, so tests read the last one to learn the
     * activity's menu state.
     */
    public static class MenuEvents {
        final List<Boolean> shown = new ArrayList<>();

        @Subscribe
        public void onEvent(MainShowMenuEvent event) {
            shown.add(event.getShow());
        }
    }

    private static final long DAY = 24 * 3600 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final MenuEvents menuEvents = new MenuEvents();
    /**
     * Both dates fall within the 12 o'clock hour, so adding 60,000 ms keeps a capture on the same
     * day, and yesterdayNoon lands on the day before.
     */
    private final long todayNoon = noon();
    private final long yesterdayNoon = todayNoon - DAY;
    private Box<QatMedia> box;
    private File dir;
    private ActivityController<MainActivity> controller;
    private GalleryFragment fragment;

    private static long noon() {
        Calendar calendar = Calendar.getInstance();
        // Only the hour is set; minutes, seconds and milliseconds come from the current time.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        return calendar.getTimeInMillis();
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        // FileProvider keeps each authority's roots in a static cache, and every test has its own
        // files folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        box = ObjectBox.INSTANCE.getBoxStore().boxFor(QatMedia.class);
        // The screenshot folder under the app's external Pictures directory, where capture writes
        // its files.
        dir = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "bug_hunter_screenshots");
        dir.mkdirs();
        EventBus.getDefault().register(menuEvents);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(menuEvents);
        if (controller != null) {
            // The activity is destroyed first, while the store is still open.
            controller.pause().stop().destroy();
        }
        ObjectBox.INSTANCE.getBoxStore().close();
    }

    /** Stores a capture of 1 MB as the capture services do: the file, then its QatMedia row. */
    private File capture(String name, int type, long date) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024 * 1024]);
        }
        // Id 0 lets ObjectBox assign a new id.
        box.put(new QatMedia(0, type, date, file.getAbsolutePath()));
        return file;
    }

    private void start() {
        controller = MainActivityTest.start(true);
        // the gallery is the main screen's second tab; the pager resumes the tab it shows
        ((ViewPager) controller.get().findViewById(R.id.v_p)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment tab : controller.get().getSupportFragmentManager().getFragments()) {
            if (tab instanceof GalleryFragment) {
                // If no GalleryFragment is among the fragments, the field keeps its old value,
                // which is null on a first start, and later helpers throw.
                fragment = (GalleryFragment) tab;
            }
        }
    }

    private void waitFor(BooleanSupplier condition) {
        // Idles the main looper before each check so posted updates reach the view model and the
        // adapter; fails with an AssertionError after five seconds, and an interrupt also fails
        // the test.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private List<ListItem> items() {
        List<ListItem> items = fragment.getViewmodel().getLiveItems().getValue();
        // Before the first post getValue returns null, which is treated as an empty list.
        return items == null ? new ArrayList<>() : items;
    }

    /** Waits until the view model's list and the adapter both hold count rows. */
    private void shown(int count) {
        // A null adapter passes only when count is 0.
        waitFor(() -> items().size() == count
                && (fragment.getAdapter() == null ? count == 0 : fragment.getAdapter().getItemCount() == count));
    }

    private RecyclerView list() {
        return fragment.requireView().findViewById(R.id.r);
    }

    private RecyclerView.ViewHolder holder(int position) {
        RecyclerView list = list();
        // Measures and lays out the list at 480 by 4000 pixels so the RecyclerView creates and
        // binds holders; without a layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    private MaterialToolbar bar() {
        return fragment.requireView().findViewById(R.id.selectionActionBar);
    }

    private boolean emptyTextShown() {
        return fragment.requireView().findViewById(R.id.textEmptyMessage).getVisibility() == View.VISIBLE;
    }

    private void selectDay(int position) {
        ((HeaderViewHolder) holder(position)).getSelectableIcon().performClick();
    }

    private void menuAction(int id) {
        // performIdentifierAction returns true only if the item exists and its action was handled,
        // so a missing or unhandled item fails here.
        assertTrue(bar().getMenu().performIdentifierAction(id, 0));
    }

    private void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent startedChooserIntent() {
        // Views and shares go through a chooser; this helper fails if the next started activity
        // isn't one and returns the Intent inside it.
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void capturesOfTwoDaysShowUnderTheirDayHeadersInATwoColumnGrid() throws IOException {
        File video = capture("video.mp4", 2, yesterdayNoon);
        // 75,999 ms is 1 min 15.999 s, which the holder shows as 01:15, so seconds are truncated.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "75999");
        capture("a.png", 1, todayNoon);
        capture("b.png", 1, todayNoon + 60_000);
        start();
        // Three captures over two days give five rows: a header for each day plus the three items.
        shown(5);

        GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) list().getLayoutManager()).getSpanSizeLookup();
        int headers = 0;
        int screenshots = 0;
        long day = 0;
        for (int position = 0; position < 5; position++) {
            ListItem item = items().get(position);
            RecyclerView.ViewHolder holder = holder(position);
            // Headers span both columns of the two-column grid, and items take one column.
            assertEquals(item instanceof Header ? 2 : 1, lookup.getSpanSize(position));
            if (item instanceof Header) {
                headers++;
                day = item.getDate();
                // Today's header reads Today, while yesterday's uses formatTitleDate.
                assertEquals(DateFormats.isSameDay(day, todayNoon) ? "Today" : DateFormats.formatTitleDate(yesterdayNoon),
                        ((HeaderViewHolder) holder).getTitle().getText().toString());
            } else {
                // Every item shares the date of the header above it, so rows are grouped under
                // their own day.
                assertTrue(DateFormats.isSameDay(day, item.getDate()));
            }
            if (item instanceof ScreenShot) {
                screenshots++;
                assertTrue(holder instanceof ScreenshotViewHolder);
            }
            if (item instanceof ScreenRecord) {
                assertEquals(75999L, ((ScreenRecord) item).getDuration());
                assertEquals("01:15", ((VideoViewHolder) holder).getDuration().getText().toString());
            }
        }
        assertEquals(2, headers);
        assertEquals(2, screenshots);
        assertFalse(emptyTextShown());
    }

    @Test
    public void aVideoWithoutDurationMetadataListsWithZeroDuration() throws IOException {
        capture("plain.mp4", 2, todayNoon);
        start();
        shown(2);
        // Row 1 is the video under today's header; with no duration metadata it shows 00:00.
        assertEquals("00:00", ((VideoViewHolder) holder(1)).getDuration().getText().toString());
    }

    @Test
    public void aVideoFileThatCannotBeReadListsWithZeroDuration() throws IOException {
        File video = capture("zeros.mp4", 2, todayNoon);
        // as a device's retriever answers a file that holds no video
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(video.getAbsolutePath()),
                new RuntimeException("setDataSource failed: status = 0x80000000"));
        start();
        shown(2);
        // The retriever's failure still leaves the row listed, with a duration of 00:00.
        assertEquals("00:00", ((VideoViewHolder) holder(1)).getDuration().getText().toString());
    }

    @Test
    public void aReloadLeavesTheListPostedBeforeItUnchanged() throws IOException {
        capture("a.png", 1, todayNoon);
        start();
        shown(2);
        // Keeps the list object already posted; after the next capture appears, that object must
        // still hold two rows, so a reload posts a new list instead of changing the old one.
        List<ListItem> posted = items();
        capture("b.png", 1, todayNoon + 60_000);
        // The later capture appears without the test calling resume or reload.
        shown(3);
        assertEquals(2, posted.size());
    }

    @Test
    public void aDayHeaderTappedAfterItsRowsWentIsIgnored() throws IOException {
        File file = capture("a.png", 1, todayNoon);
        start();
        shown(2);
        // The holder is bound before the file is deleted and kept, so it can be tapped after its
        // rows are gone.
        HeaderViewHolder header = (HeaderViewHolder) holder(0);
        assertTrue(file.delete());
        // Pause and resume trigger the reload that drops the row of the deleted file.
        controller.pause().resume();
        shown(0);
        header.getSelectableIcon().performClick();
        // Tapping the stale header opens no selection bar.
        assertEquals(View.GONE, bar().getVisibility());
    }

    @Test
    public void aNewCaptureAppearsAndOneWhoseFileIsGoneDisappearsOnResume() throws IOException {
        start();
        // With an empty store, the empty message shows before any capture.
        waitFor(this::emptyTextShown);

        File file = capture("new.png", 1, todayNoon);
        shown(2);
        assertFalse(emptyTextShown());

        assertTrue(file.delete());
        controller.pause().resume();
        shown(0);
        assertEquals(0, fragment.getAdapter().getItemCount());
        assertTrue(emptyTextShown());
        // The row of the missing file is removed from the store as well as from the list.
        assertEquals(0, box.count());
    }

    @Test
    public void tappingAnItemViewsItThroughTheFileProvider() throws IOException {
        capture("shot.png", 1, todayNoon);
        start();
        shown(2);
        // Row 1 is the screenshot; with no selection active, a tap opens it.
        holder(1).itemView.performClick();

        Intent view = startedChooserIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A content URI from the app's FileProvider, whose roots were reset in setUp, with read
        // access granted to the viewer.
        assertEquals("com.brabetia.abh.fileprovider", view.getData().getAuthority());
        assertEquals("shot.png", view.getData().getLastPathSegment());
        assertEquals("image/*", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aLongPressAndADayHeaderSelectAndTheCloseIconEndsTheSelection() throws IOException {
        capture("a.png", 1, todayNoon);
        capture("b.mp4", 2, todayNoon + 60_000);
        start();
        shown(3);
        MainActivity activity = controller.get();

        // A long press on one item starts selection: the selection bar replaces the toolbar and
        // tabs, and a menu event with show false is posted.
        assertTrue(holder(2).itemView.performLongClick());
        assertEquals(View.VISIBLE, bar().getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sliding_tabs).getVisibility());
        assertEquals(false, menuEvents.shown.get(menuEvents.shown.size() - 1));
        assertEquals("Selected 1 object", bar().getTitle().toString());
        // Each capture is 1,048,576 bytes, shown as 1.0mb; two captures make 2.0mb.
        assertEquals("1.0mb", bar().getSubtitle().toString());

        // Selecting the day header selects both of its items.
        selectDay(0);
        assertEquals("Selected 2 objects", bar().getTitle().toString());
        assertEquals("2.0mb", bar().getSubtitle().toString());
        // while a selection stands, a tap toggles the item instead of opening it
        holder(1).itemView.performClick();
        assertEquals("Selected 1 object", bar().getTitle().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The close icon is clicked by scanning the bar's children for an ImageButton.
        for (int i = 0; i < bar().getChildCount(); i++) {
            if (bar().getChildAt(i) instanceof ImageButton) {
                bar().getChildAt(i).performClick();
            }
        }
        assertEquals(View.GONE, bar().getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(true, menuEvents.shown.get(menuEvents.shown.size() - 1));
        // Ending the selection clears the adapter's set and every item's selected flag.
        assertTrue(fragment.getAdapter().getSelectedItems().isEmpty());
        for (ListItem item : items()) {
            assertFalse(item.isSelected());
        }
    }

    @Test
    public void sharingSendsTheSelectedFilesInOneIntent() throws Exception {
        capture("a.png", 1, todayNoon);
        capture("b.mp4", 2, todayNoon + 60_000);
        start();
        shown(3);
        // A made-up receiver with a SEND_MULTIPLE filter for any type, so the package manager
        // finds an app to share with; the next test runs without one.
        ComponentName receiver = new ComponentName("com.example.share", "com.example.share.Receive");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(receiver);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(receiver, filter);

        selectDay(0);
        menuAction(R.id.action_share);

        Intent send = startedChooserIntent();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        HashSet<String> names = new HashSet<>();
        // One stream URI per selected file, collected into a set, so their order is not checked.
        for (Uri uri : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            assertEquals("com.brabetia.abh.fileprovider", uri.getAuthority());
            names.add(uri.getLastPathSegment());
        }
        assertEquals(new HashSet<>(Arrays.asList("a.png", "b.mp4")), names);
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Sharing also ends the selection.
        assertEquals(View.GONE, bar().getVisibility());
    }

    @Test
    public void withNoAppToShareWithAToastSaysSoAndTheSelectionEnds() throws IOException {
        capture("a.png", 1, todayNoon);
        start();
        shown(2);
        selectDay(0);
        menuAction(R.id.action_share);

        // No activity matches the share, so a toast reports it, nothing starts and the selection
        // is cleared.
        assertEquals(app.getString(R.string.no_activity_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertTrue(fragment.getAdapter().getSelectedItems().isEmpty());
    }

    @Test
    public void deletingAfterTheConfirmRemovesFilesAndRowsDownToAnEmptyList() throws IOException {
        File kept = capture("kept.png", 1, yesterdayNoon);
        File a = capture("a.png", 1, todayNoon);
        File b = capture("b.mp4", 2, todayNoon + 60_000);
        start();
        shown(5);
        int today = 0;
        // Stops at the first header whose date isn't yesterdayNoon, which is today's header,
        // whichever order the days are in.
        while (!(items().get(today) instanceof Header) || items().get(today).getDate() == yesterdayNoon) {
            today++;
        }

        selectDay(today);
        menuAction(R.id.action_delete);
        // Answering No leaves the files in place and keeps both items selected.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.exists() && b.exists());
        assertEquals(2, fragment.getAdapter().getSelectedItems().size());

        menuAction(R.id.action_delete);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Two rows remain: yesterday's header and its capture.
        shown(2);
        assertFalse(a.exists() || b.exists());
        assertEquals(1, box.count());
        assertEquals(kept.getAbsolutePath(), box.getAll().get(0).getPath());
        assertEquals(app.getString(R.string.deleted_files), ShadowToast.getTextOfLatestToast());

        // The only header left is at position 0; deleting its day empties the list and ends the
        // selection.
        selectDay(0);
        menuAction(R.id.action_delete);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        shown(0);
        assertEquals(0, fragment.getAdapter().getItemCount());
        assertTrue(emptyTextShown());
        assertEquals(View.GONE, bar().getVisibility());
    }
}
