/*
 * Event holding one boolean, fixed at construction and read through getShow.
 */
package com.brabetia.abh.model.events.main;

public final class MainShowMenuEvent {
    private final boolean show;

    public MainShowMenuEvent(boolean show) {
        this.show = show;
    }

    public final boolean getShow() {
        return this.show;
    }
}
