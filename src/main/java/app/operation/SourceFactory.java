/*
 * Wraps one DocumentKey, which may be null and is not checked, in an immutable value. create is
 * the only way to build one, and getDocumentKey hands back the same key.
 */
package app.operation;

import app.view.DocumentKey;

/**
 * Where an operation comes from: the server, for the views of one source type, or for every view
 * at its path when the key is null.
 */
public final class SourceFactory {
    private final DocumentKey documentKey;

    private SourceFactory(DocumentKey documentKey) {
        this.documentKey = documentKey;
    }

    public static SourceFactory create(DocumentKey documentKey) {
        return new SourceFactory(documentKey);
    }

    public DocumentKey getDocumentKey() {
        return documentKey;
    }
}
