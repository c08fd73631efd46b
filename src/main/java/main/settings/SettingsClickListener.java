/*
 * Click handler for DeviceDetailSettingFragment, with two behaviours chosen by action. Action 0
 * saves the dialog adapter's checked parameters through AppSettings, dismisses, and posts
 * MainSettingsClickEvent. Any other value dismisses and posts the same event without saving.
 */
package main.settings;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.prefs.AppSettings;

import kotlin.jvm.internal.Intrinsics;

import com.brabetia.abh.model.events.main.MainSettingsClickEvent;

public final class SettingsClickListener implements View.OnClickListener {
	public final DeviceDetailSettingFragment owner;
	public final int action;

	public SettingsClickListener(DeviceDetailSettingFragment owner,
								 int action) {
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {

		MainSettingsClickEvent event;
		DialogFragment fragment;


		switch (this.action) {
			case 0:
				DeviceDetailSettingFragment settingsFragment = this.owner;
				Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
				AppSettings prefHelper = settingsFragment.prefHelper;
				// prefHelper and dialogAdapter are late-initialized fields. A click before they
				// are set throws UninitializedPropertyAccessException, and the throw null after it
				// is never reached.
				if (prefHelper == null) {
					Intrinsics.throwUninitializedPropertyAccessException("prefHelper");
					throw null;
				} else {
					CheckableParamAdapter dialogAdapter = settingsFragment.dialogAdapter;
					if (dialogAdapter == null) {
						Intrinsics.throwUninitializedPropertyAccessException("dialogAdapter");
						throw null;
					} else {
						// Passes the adapter's own TreeSet instance, the one the checkboxes have
						// been editing.
						prefHelper.setDeviceDetailsSet(dialogAdapter.getCheckedItems());
						settingsFragment.dismiss();
						// Saving comes before the event, so subscribers run after
						// setDeviceDetailsSet has returned.
						org.greenrobot.eventbus.EventBus.getDefault().post(new MainSettingsClickEvent());
					}
				}
				break;
			default:
				fragment = this.owner;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				fragment.dismiss();
				event = new MainSettingsClickEvent();
				org.greenrobot.eventbus.EventBus.getDefault().post(event);
		}

	}
}
