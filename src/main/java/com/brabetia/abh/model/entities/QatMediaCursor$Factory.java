/*
 * Builds a QatMediaCursor for each transaction and native cursor handle. QatMedia_ holds one
 * shared instance as the entity's cursor factory.
 */
package com.brabetia.abh.model.entities;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

final class QatMediaCursor$Factory implements CursorFactory {
    QatMediaCursor$Factory() {
    }

    public Cursor createCursor(Transaction tx, long cursor, BoxStore boxStore) {
        return new QatMediaCursor(tx, cursor, boxStore);
    }
}
