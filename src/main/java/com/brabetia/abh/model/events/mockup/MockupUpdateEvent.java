/*
 * Carries no fields, so the class itself is all it conveys.
 */
package com.brabetia.abh.model.events.mockup;

public final class MockupUpdateEvent {
    public MockupUpdateEvent() {

    }
}
