/*
 * Reads the storage_threshold color through the context given at construction and returns it
 * partly transparent.
 */
package app.storage;

import androidx.core.graphics.ColorUtils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.brabetia.abh.R;

import kotlin.jvm.internal.Intrinsics;

public final class StorageSettings {
    private final Context context;

    
    public StorageSettings(Context context) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public int getThresholdPercent() {
        int colorInt = ContextCompat.getColor(context, R.color.storage_threshold);
        // Keeps the RGB and sets alpha to 50 of 255, about 20% opacity. The result is a color int,
        // not a percentage.
        return ColorUtils.setAlphaComponent(colorInt, 50);
    }
}
