package dialog;

import android.annotation.SuppressLint;

import b4.b_2;

/**
 * Minimal dialog setup: a message plus a negative and a positive button, each taking a b_2
 * handler.
 */
@SuppressLint({"SupportAnnotationUsage"})
public interface DialogBuilder {

    void setMessage(CharSequence value);

    void setNegativeButton(String buttonText, b_2 onClicked);

    void setPositiveButton(String buttonText, b_2 onClicked);

}
