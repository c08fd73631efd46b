/*
 * Marker event with no state; its class is the message.
 */
package com.brabetia.abh.model.events;

public final class RecordStopEvent {
}
