package dialog;

import android.annotation.SuppressLint;

import kotlin.jvm.functions.Function1;

/**
 * Minimal dialog setup: a message plus a negative and a positive button, each taking a Function1
 * handler.
 */
@SuppressLint({"SupportAnnotationUsage"})
public interface DialogBuilder {

    void setMessage(CharSequence value);

    void setNegativeButton(String buttonText, Function1 onClicked);

    void setPositiveButton(String buttonText, Function1 onClicked);

}
