package dialog;

import android.content.DialogInterface;

import b4.b_2;

import c4.e_2;

/**
 * Passes a button press on to the b_2 handler with the dialog; which button was pressed is
 * ignored.
 */
final class DialogButtonClickListener implements DialogInterface.OnClickListener {

	final b_2 onClicked;
	public final int kind;

	/**
	 * kind is stored, but both branches keep the handler the same way.
	 */
	public DialogButtonClickListener(b_2 onClicked, int kind) {
		this.kind = kind;
		switch (kind) {
			case 0:
				this.onClicked = onClicked;
				return;
			default:
				this.onClicked = onClicked;
		}
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		e_2.b(dialog, "dialog");
		this.onClicked.c(dialog);
	}
}
