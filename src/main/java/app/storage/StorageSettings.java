package app.storage;

import androidx.core.graphics.ColorUtils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class StorageSettings {
    private final Context context;

    
    public StorageSettings(Context context) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public int getThresholdPercent() {
        // Resolving through ContextCompat keeps the color lookup uniform across Android API
        // levels.
        int colorInt = ContextCompat.getColor(context, 2131099716);
        return ColorUtils.setAlphaComponent(colorInt, 50);
    }
}
