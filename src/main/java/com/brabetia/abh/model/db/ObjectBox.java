/*
 * Process-wide holder for one ObjectBox BoxStore. init must run before getBoxStore, which throws
 * an uninitialized-property exception until then. init builds a store from the generated
 * MyObjectBox model, bound to the application context, and replaces the static field each time it
 * is called.
 */
package com.brabetia.abh.model.db;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.brabetia.abh.model.entities.MyObjectBox;

import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;

public final class ObjectBox {

    private static BoxStore boxStore;

    public static final ObjectBox INSTANCE = new ObjectBox();

    private ObjectBox() {

    }

    public final BoxStore getBoxStore() {
        if (boxStore != null) {
            return boxStore;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("boxStore");
            // Never reached, since the call above always throws.
            throw null;
        }
    }

    public final void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        final BoxStoreBuilder builder = MyObjectBox.builder();
        builder.androidContext(context.getApplicationContext());
        final BoxStore store = builder.build();
        Intrinsics.checkNotNullExpressionValue(store, "builder()\n            .a\u2026ext)\n            .build()");
        boxStore = store;
    }
}
