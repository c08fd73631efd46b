/*
 * Persists the app's overlay and capture settings in the injected SharedPreferences and reads them
 * back with fixed fallbacks. Every setter writes one key through a single shared editor and
 * applies it at once. Every getter reads the same key from the preferences object, falling back to
 * a default color computed in the constructor, an alpha of 0.5, a grid size of 8, or a literal
 * true or false. Device detail choices are stored as a string set whose default is the sorted
 * contents of a string-array resource. Capture destinations default to a subfolder of the app's
 * external pictures directory. Nothing is cached beyond the editor and the three defaults, so a
 * value written by a setter is seen by the next getter call.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.brabetia.abh.R;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AppSettings {
    /**
     * Each key is the common prefix joined to a field-specific suffix. These strings are what is
     * stored on disk, so altering either part makes earlier saved values unreachable and the
     * getter returns its default instead.
     */
    private static final String rulerColorKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".rulerColor");
    private static final String rulerAlphaKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".rulerAlpha");
    private static final String gridColorKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".gridColor");
    private static final String gridSizeKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".gridSize");
    private static final String gridAlphaKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".gridAlpha");
    private static final String mockupAlphaKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".mockupAlpha");
    /**
     * Holds a string set rather than a scalar; see getDeviceDetailsSet for how its default is
     * built.
     */
    private static final String deviceDetailsSetKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".deviceDetailsSet");
    private static final String mainLaunchedKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".mainLaunched");
    private static final String deviceDetailsVisibilityKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".deviceDetailsVisibility");
    private static final String rulerGuidesVisibilityKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".rulerGuidesVisibility");
    private static final String gridVisibilityKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".gridVisibility");
    private static final String deviceInfoVisibilityKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".deviceInfoVisibility");
    private static final String mockupVisibilityKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".mockupVisibility");
    private static final String colorPickerVisibilityKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".colorPickerVisibility");
    private static final String screenShotVisibilityKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".screenShotVisibility");
    private static final String recordVideoVisibilityKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".recordVideoVisibility");
    private static final String isLongShotKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".isLongShot");
    /**
     * Unlike the keys above, these suffixes include the word Key. Only the literal string matters
     * for reading existing values, not the field name.
     */
    private static final String screenShotFormatKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".screenShotFormatKey");
    private static final String screenShotDestinationKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".screenShotDestinationKey");
    private static final String screenRecordDestinationKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".screenRecordDestinationKey");
    private static final String isFirstLaunchKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".isFirstLaunchKey");
    private static final String miuiPermissionKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".miuiPermissionKey");
    private static final String addDeviceDetailsKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".addDeviceDetailsKey");
    private static final String isVideoRecordingSupportedKey = Intrinsics.stringPlus("com.brabetia.qawerkandroidtools", ".isVideoRecordingSupportedKey");

    /**
     * Used only to resolve resources and external storage directories. The path getters query it
     * again on every call instead of caching a path.
     */
    private final Context context;
    private final float defaultAlpha;
    private final int defaultColor;
    private final int defaultGridSize;
    /**
     * One editor is created for the object's lifetime and shared by all setters. Each setter
     * stages a single put and calls apply, which updates the in-memory preferences at once and
     * writes to disk in the background, so no result or error is reported back.
     */
    private final SharedPreferences.Editor editor;
    private final SharedPreferences preferences;

    /**
     * Both arguments are checked for null before any field is set. The preferences passed here
     * decide which store every key lives in.
     */
    public AppSettings(@NotNull Context context, @NotNull SharedPreferences sharedPreferences) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
        this.context = context;
        this.preferences = sharedPreferences;
        this.editor = sharedPreferences.edit();
        // The default ruler and grid color is resolved once from a color resource. A later change
        // to the resources is not reflected until a new instance is built.
        this.defaultColor = ContextCompat.getColor(context, R.color.bh_red);
        // One fallback opacity is shared by the ruler, grid and mockup overlays. The setters store
        // any float as given, with no clamping to a range.
        this.defaultAlpha = 0.5f;
        // Returned by getGridSize when no size has been saved. setGridSize stores any int,
        // including zero or negatives, without checks.
        this.defaultGridSize = 8;
    }


    public final void setColorPickerVisibility(boolean visible) {
        this.editor.putBoolean(colorPickerVisibilityKey, visible).apply();
    }

    /**
     * The set is stored as given. An empty set is a valid saved value and is returned as it is,
     * not replaced by the resource default.
     */
    public final void setDeviceDetailsSet(@NotNull Set<String> newStringSet) {
        Intrinsics.checkNotNullParameter(newStringSet, "newStringSet");
        this.editor.putStringSet(deviceDetailsSetKey, newStringSet).apply();
    }

    public final void setGridAlpha(float alpha) {
        this.editor.putFloat(gridAlphaKey, alpha).apply();
    }

    public final void setGridColor(int color) {
        this.editor.putInt(gridColorKey, color).apply();
    }

    public final void setGridSize(int size) {
        this.editor.putInt(gridSizeKey, size).apply();
    }

    public final void setGridVisibility(boolean visible) {
        this.editor.putBoolean(gridVisibilityKey, visible).apply();
    }

    public final void setLongShot(boolean enabled) {
        this.editor.putBoolean(isLongShotKey, enabled).apply();
    }

    public final void setMainLaunched(boolean launched) {
        this.editor.putBoolean(mainLaunchedKey, launched).apply();
    }

    public final void setMiuiPermission(boolean asked) {
        this.editor.putBoolean(miuiPermissionKey, asked).apply();
    }

    public final void setMockupAlpha(float alpha) {
        this.editor.putFloat(mockupAlphaKey, alpha).apply();
    }

    public final void setMockupVisibility(boolean visible) {
        this.editor.putBoolean(mockupVisibilityKey, visible).apply();
    }

    public final void setRecordVideoVisibility(boolean visible) {
        this.editor.putBoolean(recordVideoVisibilityKey, visible).apply();
    }

    public final void setRulerAlpha(float alpha) {
        this.editor.putFloat(rulerAlphaKey, alpha).apply();
    }

    public final void setRulerColor(int color) {
        this.editor.putInt(rulerColorKey, color).apply();
    }

    public final void setRulerGuidesVisibility(boolean visible) {
        this.editor.putBoolean(rulerGuidesVisibilityKey, visible).apply();
    }

    /**
     * A null value is rejected before the editor is touched, so nothing is written in that case.
     * The string is stored verbatim, with no path validation.
     */
    public final void setScreenRecordDestination(@NotNull String newValue) {
        Intrinsics.checkNotNullParameter(newValue, "newValue");
        this.editor.putString(screenRecordDestinationKey, newValue).apply();
    }

    public final void setScreenShotDestination(@NotNull String newValue) {
        Intrinsics.checkNotNullParameter(newValue, "newValue");
        this.editor.putString(screenShotDestinationKey, newValue).apply();
    }

    public final void setScreenShotFormat(@NotNull String newValue) {
        Intrinsics.checkNotNullParameter(newValue, "newValue");
        this.editor.putString(screenShotFormatKey, newValue).apply();
    }

    public final void setScreenShotVisibility(boolean visible) {
        this.editor.putBoolean(screenShotVisibilityKey, visible).apply();
    }

    public final void setVideoRecordingSupported(boolean supported) {
        this.editor.putBoolean(isVideoRecordingSupportedKey, supported).apply();
    }

    /**
     * Defaults to false, unlike the visibility flags, which default to true.
     */
    public final boolean isAddDeviceDetails() {
        return this.preferences.getBoolean(addDeviceDetailsKey, false);
    }

    public final boolean isColorPickerVisibility() {
        return this.preferences.getBoolean(colorPickerVisibilityKey, true);
    }

    @NotNull
    public final Set<String> getDeviceDetailsSet() {
        // The default is built on every call, even when a saved set exists, because getStringSet
        // takes its fallback as an argument. The TreeSet sorts entries and drops repeated resource
        // strings: an array of three items with one repeated yields a two-element set.
        String[] stringArray = this.context.getResources().getStringArray(R.array.device_details);
        Intrinsics.checkNotNullExpressionValue(stringArray, "context.resources.getStr\u2026y(R.array.device_details)");
        Set<String> stringSet = this.preferences.getStringSet(deviceDetailsSetKey, new TreeSet<>(ArraysKt.toList(stringArray)));
        // This branch runs only if the lookup returns null despite the non-null default. It
        // rebuilds the fallback the same way as above.
        if (stringSet == null) {
            String[] stringArray2 = this.context.getResources().getStringArray(R.array.device_details);
            Intrinsics.checkNotNullExpressionValue(stringArray2, "context.resources.getStr\u2026y(R.array.device_details)");
            stringSet = new TreeSet<>(ArraysKt.toList(stringArray2));
        }
        // The returned set may be the preferences' own instance, so copy it before changing it.
        return stringSet;
    }

    public final boolean isDeviceInfoVisibility() {
        return this.preferences.getBoolean(deviceInfoVisibilityKey, true);
    }

    /**
     * Resolves the app-specific external pictures directory on each call and appends a fixed
     * subfolder ending in a slash, so a file name can be appended directly. The subfolder is not
     * created here.
     */
    public final String getDirPath() {
        File externalFilesDir = this.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return Intrinsics.stringPlus(externalFilesDir == null ? null : externalFilesDir.getAbsolutePath(), "/bug_hunter_screenshots/");
    }

    /**
     * Returns the same sorted set that getDeviceDetailsSet falls back to, but never consults saved
     * preferences. A fresh TreeSet is built on each call, so the caller may modify it.
     */
    @NotNull
    public final Set<String> getDefaultDeviceDetails() {
        String[] stringArray = this.context.getResources().getStringArray(R.array.device_details);
        Intrinsics.checkNotNullExpressionValue(stringArray, "context.resources.getStr\u2026y(R.array.device_details)");
        return new TreeSet<>(ArraysKt.toList(stringArray));
    }

    /**
     * The grid, ruler and mockup alphas share one default, so changing defaultAlpha moves all
     * three fallbacks together.
     */
    public final float getGridAlpha() {
        return this.preferences.getFloat(gridAlphaKey, this.defaultAlpha);
    }

    /**
     * The color is stored as a packed ARGB int, the same form ContextCompat.getColor returns for
     * the default.
     */
    public final int getGridColor() {
        return this.preferences.getInt(gridColorKey, this.defaultColor);
    }

    public final int getGridSize() {
        return this.preferences.getInt(gridSizeKey, this.defaultGridSize);
    }

    public final boolean isGridVisibility() {
        return this.preferences.getBoolean(gridVisibilityKey, true);
    }

    /**
     * Defaults to true when nothing has been stored.
     */
    public final boolean isMainLaunched() {
        return this.preferences.getBoolean(mainLaunchedKey, true);
    }

    /**
     * Defaults to false until its setter stores true.
     */
    public final boolean isMiuiPermission() {
        return this.preferences.getBoolean(miuiPermissionKey, false);
    }

    public final float getMockupAlpha() {
        return this.preferences.getFloat(mockupAlphaKey, this.defaultAlpha);
    }

    public final boolean isMockupVisibility() {
        return this.preferences.getBoolean(mockupVisibilityKey, true);
    }

    public final boolean isRecordVideoVisibility() {
        return this.preferences.getBoolean(recordVideoVisibilityKey, true);
    }

    public final float getRulerAlpha() {
        return this.preferences.getFloat(rulerAlphaKey, this.defaultAlpha);
    }

    public final int getRulerColor() {
        return this.preferences.getInt(rulerColorKey, this.defaultColor);
    }

    public final boolean isRulerGuidesVisibility() {
        return this.preferences.getBoolean(rulerGuidesVisibilityKey, true);
    }

    @NotNull
    public final String getScreenRecordDestination() {
        // getDirPath is evaluated up front as the fallback argument, and again if the lookup
        // returns null. A saved destination is returned verbatim, even if that directory no longer
        // exists.
        String destination = this.preferences.getString(screenRecordDestinationKey, getDirPath());
        if (destination == null) {
            destination = getDirPath();
        }
        Intrinsics.checkNotNullExpressionValue(destination, "sharedPreferences.getStr\u2026irPath()) ?: getDirPath()");
        return destination;
    }

    @NotNull
    public final String getScreenShotDestination() {
        // Same lookup as the recording destination. Both default to the same directory, so
        // screenshots and recordings share a folder until one of them is set.
        String destination = this.preferences.getString(screenShotDestinationKey, getDirPath());
        if (destination == null) {
            destination = getDirPath();
        }
        Intrinsics.checkNotNullExpressionValue(destination, "sharedPreferences.getStr\u2026irPath()) ?: getDirPath()");
        return destination;
    }

    @NotNull
    public final String getScreenShotFormat() {
        // Falls back to the literal png both when the key is absent and when the lookup yields
        // null. Any other stored string is returned without being checked against a list of
        // formats.
        String format = this.preferences.getString(screenShotFormatKey, "png");
        if (format == null) {
            format = "png";
        }
        Intrinsics.checkNotNullExpressionValue(format, "sharedPreferences.getStr\u2026hotFormatKey, png) ?: png");
        return format;
    }

    public final boolean isScreenShotVisibility() {
        return this.preferences.getBoolean(screenShotVisibilityKey, true);
    }

    public final String getTempDirPath() {
        // Passing null asks for the root of the app-specific external files directory rather than
        // a typed subfolder. The temp subfolder is appended with a trailing slash and is not
        // created here.
        File externalFilesDir = this.context.getExternalFilesDir((String) null);
        return Intrinsics.stringPlus(externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null, "/temp/");
    }

    /**
     * Defaults to false when nothing is stored.
     */
    public final boolean isLongShot() {
        return this.preferences.getBoolean(isLongShotKey, false);
    }

    /**
     * Defaults to true, so it reads as supported until its setter stores false.
     */
    public final boolean isVideoRecordingSupported() {
        return this.preferences.getBoolean(isVideoRecordingSupportedKey, true);
    }

    /**
     * Pairs with isAddDeviceDetails and writes through the same shared editor as the other
     * setters.
     */
    public final void setAddDeviceDetails(boolean add) {
        this.editor.putBoolean(addDeviceDetailsKey, add).apply();
    }
}
