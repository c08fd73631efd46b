package main.settings;

import android.view.View;

import androidx.fragment.app.u_2;

import app.prefs.AppSettings;

import c4.e_2;

import com.brabetia.abh.model.events.main.MainSettingsClickEvent;

/**
 * Action 0 saves the dialog's checked parameters before posting MainSettingsClickEvent; any other
 * action posts the event without saving.
 */
public final class SettingsClickListener implements View.OnClickListener {
	public final SettingsFragment owner;
	public final int action;

	public SettingsClickListener(SettingsFragment owner,
								 int action) {
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {

		MainSettingsClickEvent event;
		u_2 fragment;


		switch (this.action) {
			case 0:
				SettingsFragment settingsFragment = this.owner;
				e_2.f(settingsFragment, "this$0");
				// Both fields must be set before a click; if either is null the click ends in
				// throw null, so nothing is saved or posted.
				AppSettings prefHelper = settingsFragment.prefHelper;
				if (prefHelper == null) {
					e_2.m("prefHelper");
					throw null;
				} else {
					CheckableParamAdapter dialogAdapter = settingsFragment.dialogAdapter;
					if (dialogAdapter == null) {
						e_2.m("dialogAdapter");
						throw null;
					} else {
						prefHelper.setDeviceDetailsSet(dialogAdapter.getCheckedItems());
						settingsFragment.c1();
						MainSettingsClickEvent event2 = new MainSettingsClickEvent();
						h4.f_2.b().g(event2);
					}
				}
				break;
			default:
				fragment = this.owner;
				e_2.f(fragment, "this$0");
				fragment.c1();
				event = new MainSettingsClickEvent();
				h4.f_2.b().g(event);
		}

	}
}
