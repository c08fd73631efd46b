// Stand-in for firebase-database's DatabaseReference: a place in the stand-in's JSON tree (see
// FirebaseDatabase).
package com.google.firebase.database;

import app.query.ResourcePath;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final ResourcePath path;

    DatabaseReference(FirebaseDatabase database, ResourcePath path) {
        this.database = database;
        this.path = path;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // Answers before returning, while firebase-database answers later, on the main thread.
        database.readOnce(path, listener);
    }
}
