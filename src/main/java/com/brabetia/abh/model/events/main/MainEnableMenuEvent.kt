/*
 * Event carrying a flag to turn the main menu on or off.
 */
package com.brabetia.abh.model.events.main

data class MainEnableMenuEvent(val enabled: Boolean)
