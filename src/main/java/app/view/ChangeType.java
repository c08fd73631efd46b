/*
 * Kinds of DocumentChange; cancel builds CANCELLED with no key or node.
 */
package app.view;

public enum ChangeType {
    CHILD_ADDED,
    CHILD_REMOVED,
    CHILD_CHANGED,
    VALUE,
    CANCELLED
}
