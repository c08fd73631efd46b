/*
 * Carries no fields, so the class itself is all it conveys.
 */
package com.brabetia.abh.model.events.ruler;

public final class RulerCancelEvent {
    public RulerCancelEvent() {

    }
}
