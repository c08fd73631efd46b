/*
 * Subclasses SupportMenuInflater with a package-private constructor and adds no behavior of its
 * own.
 */
package actionmode;

import android.content.Context;

import androidx.appcompat.view.SupportMenuInflater;

/**
 * Inflates an action mode's menu resources, with appcompat's menu item attributes.
 */
class ModeMenuInflater extends SupportMenuInflater {
    ModeMenuInflater(Context context) {
        super(context);
    }
}
