/*
 * No fields or methods; the type itself is the signal.
 */
package com.brabetia.abh.model.events;

public final class StopAllEvent {
}
