/*
 * Carries no fields, so the class itself is all it conveys.
 */
package com.brabetia.abh.model.events.tools;

public final class ToolUpdateRulerEvent {
    public ToolUpdateRulerEvent() {

    }
}
