package dialog;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * Passes a button press on to the Function1 handler with the dialog; which button was pressed is
 * ignored.
 */
final class DialogButtonClickListener implements DialogInterface.OnClickListener {

	final Function1 onClicked;
	public final int kind;

	/**
	 * kind is stored, but both branches keep the handler the same way.
	 */
	public DialogButtonClickListener(Function1 onClicked, int kind) {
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
		Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog");
		this.onClicked.invoke(dialog);
	}
}
