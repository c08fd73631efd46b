/*
 * Output format choice passed to Node.format.
 */
package app.node;

public enum NodeFormat {
    V1,
    V2;
}
