package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import b4.b_2;

import c4.e_2;

/**
 * Adapts AlertDialog.Builder to DialogBuilder. Setters only configure the builder, so calls made
 * after show() leave the shown dialog unchanged.
 */
public final class AlertDialogBuilder implements DialogBuilder {
	private final Context context;
	private final AlertDialog.Builder builder;

	/**
	 * Builds and displays in one step; each call creates a new dialog.
	 */
	public DialogInterface show() {
		AlertDialog dialog = this.builder.show();
		e_2.b(dialog, "builder.show()");
		return (DialogInterface) dialog;
	}

	public AlertDialogBuilder(Context ctx) {

		e_2.g(ctx, "ctx");

		this.context = ctx;
		this.builder = new AlertDialog.Builder(context);
	}

	@Override
	public void setMessage(CharSequence value) {

		e_2.g(value, "value");
		this.builder.setMessage(value);
	}

	@Override
	public void setNegativeButton(String buttonText, b_2 onClicked) {

		e_2.g(buttonText, "buttonText");
		e_2.g(onClicked, "onClicked");
		// Kind 0 marks the negative button and 1 the positive, though the listener treats both
		// alike.
		this.builder.setNegativeButton(buttonText, new DialogButtonClickListener(onClicked, 0));
	}

	@Override
	public void setPositiveButton(String buttonText, b_2 onClicked) {

		e_2.g(buttonText, "buttonText");
		e_2.g(onClicked, "onClicked");
		this.builder.setPositiveButton(buttonText, new DialogButtonClickListener(onClicked, 1));
	}

	public void setCancelable(boolean cancelable) {
		this.builder.setCancelable(cancelable);
	}
}
