package com.brabetia.abh;

/** What the Android build generates for the app, as far as the code reads it. */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.brabetia.abh";
}
