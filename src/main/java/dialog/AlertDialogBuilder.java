/*
 * Implements DialogBuilder by passing each setter to a platform AlertDialog.Builder built from the
 * given context. Kotlin Intrinsics checks make null arguments throw at once. Button handlers are
 * wrapped in DialogButtonClickListener, which invokes the Function1 with the dialog.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class AlertDialogBuilder implements DialogBuilder {
	private final Context context;
	private final AlertDialog.Builder builder;

	/**
	 * The builder snapshots its state when show runs, so setters called after show do not change
	 * the dialog already displayed.
	 */
	public DialogInterface show() {
		AlertDialog dialog = this.builder.show();
		Intrinsics.checkExpressionValueIsNotNull(dialog, "builder.show()");
		return dialog;
	}

	public AlertDialogBuilder(Context ctx) {

		Intrinsics.checkParameterIsNotNull(ctx, "ctx");

		this.context = ctx;
		this.builder = new AlertDialog.Builder(context);
	}

	@Override
	public void setMessage(CharSequence value) {

		Intrinsics.checkParameterIsNotNull(value, "value");
		this.builder.setMessage(value);
	}

	@Override
	public void setNegativeButton(String buttonText, Function1 onClicked) {

		Intrinsics.checkParameterIsNotNull(buttonText, "buttonText");
		Intrinsics.checkParameterIsNotNull(onClicked, "onClicked");
		// kind 0 marks the negative button and 1 the positive one. The listener stores the value
		// but onClick does not read it.
		this.builder.setNegativeButton(buttonText, new DialogButtonClickListener(onClicked, 0));
	}

	@Override
	public void setPositiveButton(String buttonText, Function1 onClicked) {

		Intrinsics.checkParameterIsNotNull(buttonText, "buttonText");
		Intrinsics.checkParameterIsNotNull(onClicked, "onClicked");
		this.builder.setPositiveButton(buttonText, new DialogButtonClickListener(onClicked, 1));
	}

	public void setCancelable(boolean cancelable) {
		this.builder.setCancelable(cancelable);
	}
}
