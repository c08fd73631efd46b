/*
 * Click handler for a DeviceDetailInfoFragment, with behaviour chosen by the action code given at
 * construction. Action 0 posts a MainDetailsClickEvent on the default EventBus and dismisses the
 * fragment. Any other value builds a plain-text list of the fragment's parameters and their
 * current device values, offers it through a share chooser, posts MainShowMenuEvent(false) and
 * dismisses.
 */
package main.settings;

import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.DialogFragment;

import app.prefs.DeviceInfoKt;

import kotlin.jvm.internal.Intrinsics;

import com.brabetia.abh.model.events.main.MainDetailsClickEvent;
import com.brabetia.abh.model.events.main.MainShowMenuEvent;

import java.util.Iterator;

public final class MainMenuClickListener implements View.OnClickListener {
	public final DeviceDetailInfoFragment fragment;
	public final int action;

	public MainMenuClickListener(DeviceDetailInfoFragment fragment, int action) {
		this.action = action;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {

		Intent sendIntent;
		DialogFragment owner;
		StringBuilder shareText;
		switch (this.action) {
			case 0:
				owner = this.fragment;
				Intrinsics.checkNotNullParameter(owner, "this$0");
				org.greenrobot.eventbus.EventBus.getDefault().post(new MainDetailsClickEvent());
				owner.dismiss();
				break;
			default:
				DeviceDetailInfoFragment menuFragment = this.fragment;
				shareText = new StringBuilder();
				Iterator it = menuFragment.getParamNames().iterator();

				// One "name: value" line per parameter
				while (it.hasNext()) {
					// Names are cast to String. For names [a, b] the text becomes "a: <value>\nb:
					// <value>\n", with a trailing newline.
					String name = (String) it.next();
					shareText.append(name);
					shareText.append(": ");
					shareText.append(DeviceInfoKt.getDeviceProperty(name, menuFragment.getContext()));
					shareText.append("\n");
				}

				String shareInfo = shareText.toString();
				Intrinsics.checkNotNullExpressionValue(shareInfo, "sb.toString()");
				sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareInfo);
				sendIntent.setType("text/plain");
				Intent shareIntent = Intent.createChooser(sendIntent, "Share system parameters");
				ComponentActivity activity = menuFragment.getActivity();
				// getActivity is null once the fragment is detached. No chooser opens then, but
				// the event is still posted and the fragment dismissed.
				if (activity != null) {
					activity.startActivityForResult(shareIntent, 1002);
				}

				org.greenrobot.eventbus.EventBus.getDefault().post(new MainShowMenuEvent(false));
				menuFragment.dismiss();
		}

	}
}
