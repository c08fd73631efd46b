/*
 * Reads a QatMedia object's id for ObjectBox. The untyped overload casts and delegates to the
 * typed one.
 */
package com.brabetia.abh.model.entities;

import io.objectbox.internal.IdGetter;

final class QatMedia_$QatMediaIdGetter implements IdGetter {
    QatMedia_$QatMediaIdGetter() {
    }

    public long getId(QatMedia object) {
        return object.getId();
    }

    public long getId(Object object) {
        return getId((QatMedia) object);
    }
}
