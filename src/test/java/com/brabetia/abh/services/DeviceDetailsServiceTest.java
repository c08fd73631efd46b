/*
 * Tests the device details overlay. Its text lists the chosen details with their Build values in
 * name order, its settings dialog edits that set, and its info dialog lists and shares the set. A
 * second test goes through cancel and then done, checks that the bar shows again, and checks that
 * choosing another tool stops the details service. Both dialogs are found under one tag: the
 * settings dialog first, then the info dialog after save or cancel.
 */
package com.brabetia.abh.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabetia.abh.R;
import com.brabetia.abh.ui.TransparentActivity;

import java.util.Arrays;
import java.util.TreeSet;

import main.settings.DeviceDetailInfoFragment;
import main.settings.DeviceDetailSettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailsServiceTest extends OverlayServiceTest {

    @Test
    public void theChosenDetailsShowTheSettingsChangeThemAndTheInfoListsAndSharesThem() {
        // A TreeSet keeps names sorted, so the overlay shows Brand before Model, one per line.
        settings().setDeviceDetailsSet(new TreeSet<>(Arrays.asList("Model", "Brand")));
        DeviceDetailsService service = start(DeviceDetailsService.class);
        // field fetches the service's detailsView by that name.
        TextView details = field(service, "detailsView");
        assertEquals("Brand: " + Build.BRAND + "\nModel: " + Build.MODEL, details.getText().toString());

        // Starting the service opens TransparentActivity with action 16, which holds the settings
        // dialog.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(16, opened.getIntExtra("action", -1));
        TransparentActivity activity = open(opened);
        DeviceDetailSettingFragment settingsDialog = (DeviceDetailSettingFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_tag");
        RecyclerView list = settingsDialog.requireView().findViewById(R.id.device_detail_list);
        // The list is measured and laid out by hand so that its view holders exist and can be
        // looked up by position.
        list.measure(0, 0);
        list.layout(0, 0, 500, 2000);
        // Board's row is found at its index in the default details list, since the checkbox is
        // reached by adapter position.
        int board = new java.util.ArrayList<>(settings().getDefaultDeviceDetails()).indexOf("Board");
        list.findViewHolderForAdapterPosition(board).itemView.findViewById(R.id.item_checkable_param_checkbox).performClick();
        settingsDialog.requireView().findViewById(R.id.device_detail_save).performClick();
        // After save the set gains Board, and the overlay text is rebuilt in sorted order.
        idle();
        assertEquals(new TreeSet<>(Arrays.asList("Board", "Brand", "Model")), settings().getDeviceDetailsSet());
        assertEquals("Board: " + Build.BOARD + "\nBrand: " + Build.BRAND + "\nModel: " + Build.MODEL, details.getText().toString());

        // The same tag now finds the info dialog.
        DeviceDetailInfoFragment info = (DeviceDetailInfoFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_tag");
        RecyclerView infoList = info.requireView().findViewById(R.id.device_detail_list);
        // The info list has one row per chosen detail: three.
        assertEquals(3, infoList.getAdapter().getItemCount());
        info.requireView().findViewById(R.id.device_detail_share).performClick();
        // Share goes through a chooser started for a result; the intent actually shared sits in
        // its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Board: " + Build.BOARD + "\n"));
    }

    @Test
    public void theInfoDialogsDoneClosesTheDialogsAndTheBarShowsDeviceDetailsSelected() {
        MainService main = start(MainService.class);
        // Tapping the device details button on the bar makes it the selected tool.
        main.getFloatingView().findViewById(R.id.deviceDetailsButton).performClick();
        DeviceDetailsService service = start(DeviceDetailsService.class);
        TransparentActivity activity = open(shadowOf(app).getNextStartedActivity());
        DeviceDetailSettingFragment settingsDialog = (DeviceDetailSettingFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_tag");
        // Cancel leaves the set unchanged and moves on to the info dialog.
        settingsDialog.requireView().findViewById(R.id.device_detail_cancel).performClick();
        idle();
        DeviceDetailInfoFragment info = (DeviceDetailInfoFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_tag");
        info.requireView().findViewById(R.id.device_detail_done).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // After done the activity finishes and the bar is visible again.
        assertEquals(android.view.View.VISIBLE, main.getFloatingView().getVisibility());

        main.getFloatingView().findViewById(R.id.rulerButton).performClick();
        // Choosing the ruler makes the details service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
