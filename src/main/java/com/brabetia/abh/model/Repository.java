/*
 * Holds an Android context and gives out a Firebase Realtime Database reference to the "tips"
 * node. Each call looks up the default database instance again, so the class keeps no database
 * state.
 */
package com.brabetia.abh.model;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.ktx.Firebase;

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

    public final DatabaseReference getTipsReference() {
        // The check covers only the Firebase receiver object. The stored context plays no part in
        // finding the database.
        Intrinsics.checkNotNullParameter(Firebase.INSTANCE, "<this>");
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        Intrinsics.checkNotNullExpressionValue(database, "getInstance()");
        return database.getReference("tips");
    }
}
