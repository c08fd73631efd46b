package com.brabetia.abh.model;

import R2.a_2;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.google.firebase.database.d_2;

public final class Repository {

    private final String TAG = "Repository";

    private final Context context;

    public Repository(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }

    public final String getTAG() {
        return this.TAG;
    }

    /**
     * Each call looks up the database handle again and returns the child named "tips"; no
     * reference is kept in this class.
     */
    public final d_2 getTipsReference() {
        Intrinsics.checkNotNullParameter(a_2.a, "<this>");
        final com.google.firebase.database.e_2 database = com.google.firebase.database.e_2.a();
        Intrinsics.checkNotNullExpressionValue(database, "getInstance()");
        return database.b("tips");
    }
}
