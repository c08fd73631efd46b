/*
 * Empty event class; only its type carries the signal.
 */
package com.brabetia.abh.model.events.main;

public final class MainUpdateEvent {
}
