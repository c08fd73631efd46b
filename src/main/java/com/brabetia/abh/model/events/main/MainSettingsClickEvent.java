/*
 * Field-free event type; its identity is its whole message.
 */
package com.brabetia.abh.model.events.main;

public final class MainSettingsClickEvent {
}
