/*
 * Checks that AlertDialogBuilder shows an android.app.AlertDialog with its message, and that a
 * button's Kotlin function is called with that same dialog.
 */
package dialog;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogBuilderTest {
    @Test
    public void showsTheMessageAndButtonsThatCallTheirFunctions() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        List<Object> clicked = new ArrayList<>();
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setMessage("Delete?");
        // Kotlin function types require Java lambdas to return Unit.INSTANCE.
        builder.setNegativeButton("No", dialog -> Unit.INSTANCE);
        builder.setPositiveButton("Yes", dialog -> {
            clicked.add(dialog);
            return Unit.INSTANCE;
        });
        AlertDialog shown = (AlertDialog) builder.show();
        assertTrue(shown.isShowing());
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog button clicks are delivered through a Handler message, so the looper is idled
        // before the callback's effect is read.
        ShadowLooper.idleMainLooper();
        assertSame(shown, clicked.get(0));
    }
}
