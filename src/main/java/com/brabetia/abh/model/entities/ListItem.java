package com.brabetia.abh.model.entities;

import android.text.TextUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class ListItem {

    private final String path;
    private final long date;
    private boolean isSelected;

    public ListItem(String path, long date, boolean isSelected) {
        Intrinsics.checkNotNullParameter(path, "path");
        this.path = path;
        this.date = date;
        this.isSelected = isSelected;
    }

    // Bit 4 of the mask means isSelected was not given and defaults to false.
    public ListItem(String path, long date, boolean isSelected, int mask, d_2 defaultConstructorMarker) {
        this(path, date, (mask & 4) != 0 ? false : isSelected);
    }

    /**
     * Only path and date count toward equality; isSelected is left out, so toggling selection
     * keeps equal items equal.
     */
    public boolean equals(Object other) {
        if (!(other instanceof ListItem)) {
            return false;
        } else {
            return TextUtils.equals(getPath(), ((ListItem) other).getPath())
                    && getDate() == ((ListItem) other).getDate();
        }
    }

    public long getDate() {
        return this.date;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Folds the 64-bit date into an int by xoring its halves, e.g. date 0x100000005 gives 1 ^ 5 =
     * 4. This agrees with equals because isSelected is left out of both.
     */
    public int hashCode() {
        long date = getDate();
        return getPath().hashCode() * 31 + (int) (date ^ (date >>> 32));
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
