package app.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brabetia.abh.R;
import com.brabetia.abh.model.entities.CardTipsDetail;
import com.brabetia.abh.model.entities.CardTipsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The detail page, hosted in a plain activity until the main screen joins the build. */
@RunWith(RobolectricTestRunner.class)
public class TipsDetailFragmentTest {
    private static final String IMAGE = "android.resource://com.brabetia.abh/" + R.drawable.ic_back;

    private AppCompatActivity activity;

    private TipsDetailFragment open(CardTipsDetail details) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        activity = controller.get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        TipsDetailFragment fragment = new TipsDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("tips_detail", new CardTipsModel(null, "Summary", "Title", details));
        fragment.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private View find(int id) {
        return activity.findViewById(id);
    }

    private static CardTipsDetail details(Boolean devOptions, String image, String type) {
        return new CardTipsDetail("Open the <b>menu</b>", "A note", devOptions,
                image, null, null, null, null, type, null, null, null, null);
    }

    @Test
    public void detailShowsTheTipAndAVideoOpensItsLinkAndBackLeaves() throws Exception {
        TipsDetailFragment fragment = open(details(false, IMAGE, "video/mp4"));
        assertEquals("Title", ((TextView) find(R.id.tips_detail_title)).getText().toString());
        assertEquals("Summary", ((TextView) find(R.id.tips_detail_main_body)).getText().toString());
        assertEquals("Open the menu", ((TextView) find(R.id.tips_detail_sub_body1)).getText().toString());
        assertEquals("A note", ((TextView) find(R.id.tips_detail_sub_body)).getText().toString());
        assertEquals(View.VISIBLE, find(R.id.body_image1).getVisibility());
        assertEquals(View.GONE, find(R.id.body_image2).getVisibility());

        // the play icon comes up once Glide has shown the image
        for (int i = 0; i < 100 && find(R.id.iv_play_video).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, find(R.id.iv_play_video).getVisibility());

        find(R.id.body_image1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(IMAGE, started.getDataString());
        assertEquals("video/mp4", started.getType());

        Toolbar toolbar = (Toolbar) find(R.id.tipsDetails_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isAdded());
    }

    @Test
    public void aDeveloperOptionsTipWarnsWhileTheyAreOff() {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
        open(details(true, null, null));
        assertEquals(View.VISIBLE, find(R.id.tips_detail_dev_option_textblock).getVisibility());
        assertTrue(((TextView) find(R.id.tips_detail_dev_option_textblock)).getText().toString().contains("developer options"));

        Settings.Secure.putInt(activity.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        open(details(true, null, null));
        assertEquals(View.GONE, find(R.id.tips_detail_dev_option_textblock).getVisibility());
    }
}
