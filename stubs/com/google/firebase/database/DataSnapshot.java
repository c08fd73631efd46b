// Stand-in for firebase-database's DataSnapshot: a node of the stand-in's tree read at a key (see
// FirebaseDatabase).
package com.google.firebase.database;

import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.List;

import app.node.NamedNode;
import app.node.Node;
import app.query.ResourcePath;

public class DataSnapshot {
    private final String key;
    private final Node node;

    DataSnapshot(String key, Node node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return !node.isEmpty();
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Object child : node) {
            NamedNode named = (NamedNode) child;
            children.add(new DataSnapshot(named.getName().asString(), named.getNode()));
        }
        return children;
    }

    public DataSnapshot child(String path) {
        ResourcePath at = new ResourcePath(path);
        return new DataSnapshot(at.getBack() == null ? key : at.getBack().asString(), node.slice(at));
    }

    public Object getValue() {
        return node.readValue(false);
    }

    /** The value as the given type (a primitive type as its box); null when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        Class<?> type = valueType.isPrimitive() ? MethodType.methodType(valueType).wrap().returnType() : valueType;
        // Only casts, so a Long asked for as Integer throws ClassCastException; firebase-database
        // converts such numbers, and also maps values into custom classes.
        return (T) type.cast(getValue());
    }
}
