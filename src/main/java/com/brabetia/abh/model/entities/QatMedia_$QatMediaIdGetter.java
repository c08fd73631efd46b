package com.brabetia.abh.model.entities;

import C3.b_2;

final class QatMedia_$QatMediaIdGetter implements b_2 {
    QatMedia_$QatMediaIdGetter() {
    }

    public long getId(QatMedia object) {
        return object.getId();
    }

    /**
     * The cast throws ClassCastException for anything other than a QatMedia.
     */
    public long getId(Object object) {
        return getId((QatMedia) object);
    }
}
