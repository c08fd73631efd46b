package com.brabetia.abh.model.db;

import android.content.Context;

import c4.e_2;

import com.brabetia.abh.model.entities.MyObjectBox;

import io.objectbox.BoxStore;
import io.objectbox.b_2;

public final class ObjectBox {

    private static BoxStore boxStore;

    public static final ObjectBox INSTANCE = new ObjectBox();

    private ObjectBox() {

    }

    /**
     * init must run first; until then boxStore is null and this method throws instead of returning
     * null.
     */
    public final BoxStore getBoxStore() {
        if (boxStore != null) {
            return boxStore;
        } else {
            e_2.m("boxStore");
            throw null;
        }
    }

    public final void init(Context context) {
        e_2.f(context, "context");
        final b_2 builder = MyObjectBox.builder();
        // The application context is used so the store does not keep a short-lived context, such
        // as an Activity, alive. A second init replaces the stored instance.
        builder.a(context.getApplicationContext());
        final BoxStore build = builder.b();
        e_2.e(build, "builder()\n            .a\u2026ext)\n            .build()");
        boxStore = build;
    }
}
