/*
 * Declared order gives ENTER ordinal 0 and EXIT ordinal 1.
 */
package model;

/** How an item's view comes in or goes out. */
public enum Transition {
    ENTER,
    EXIT
}
