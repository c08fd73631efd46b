/*
 * of copies the given map into a LinkedHashMap, so later changes to the caller's map do not reach
 * it and applyTo writes in that map's iteration order.
 */
package app.query;

import java.util.LinkedHashMap;
import java.util.Map;

import app.node.Node;

/**
 * Nodes to be written at paths below one place, each replacing what stands there.
 */
public final class MapValues {
    private final Map<ResourcePath, Node> values;

    private MapValues(Map<ResourcePath, Node> values) {
        this.values = values;
    }

    public static MapValues of(Map<ResourcePath, Node> values) {
        return new MapValues(new LinkedHashMap<>(values));
    }

    public Map<ResourcePath, Node> getValues() {
        // Returns the internal map itself, so changes made through it change what applyTo writes.
        return values;
    }

    public Node applyTo(Node node) {
        for (Map.Entry<ResourcePath, Node> entry : values.entrySet()) {
            node = node.replace(entry.getKey(), entry.getValue());
        }
        return node;
    }
}
