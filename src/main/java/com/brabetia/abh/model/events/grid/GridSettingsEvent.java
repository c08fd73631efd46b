/*
 * Field-free marker event; meaning comes solely from its class.
 */
package com.brabetia.abh.model.events.grid;

public final class GridSettingsEvent {
}
