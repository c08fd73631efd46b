// Part of the firebase-database stand-in (see FirebaseDatabase): turns the JSON tree it serves
// into the app's nodes (app.node).
package com.google.firebase.database;

import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.node.DocumentComparator;
import app.node.Node;
import app.node.NodeFormat;
import app.node.NumberNode;
import app.node.ChildKey;
import app.node.ValueNode;

final class JsonTree {
    private JsonTree() {
    }

    /** Objects and arrays become nodes with children (an array's keyed by index), null nothing. */
    static Node parse(Object json) {
        Node empty = DocumentComparator.emptyNode();
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Node node = empty;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Keys ".priority" and ".value" stay plain children here, while firebase-database
                // reads them as the node's priority and value.
                node = node.insert(ChildKey.fromString(key), parse(object.opt(key)));
            }
            return node;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            Node node = empty;
            for (int i = 0; i < array.length(); i++) {
                node = node.insert(ChildKey.fromString(Integer.toString(i)), parse(array.opt(i)));
            }
            return node;
        }
        if (json == null || json == JSONObject.NULL) {
            return empty;
        }
        if (json instanceof Integer || json instanceof Long) {
            return new NumberNode(((Number) json).longValue(), empty);
        }
        return new Leaf(json instanceof Number ? (Object) ((Number) json).doubleValue() : json, empty);
    }

    /** A boolean, a fractional number or a text. */
    private static final class Leaf extends ValueNode {
        private final Object value;

        Leaf(Object value, Node priority) {
            super(priority);
            this.value = value;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        protected int typeOrder() {
            return value instanceof Boolean ? 1 : value instanceof Double ? 2 : 4;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected int compareValues(ValueNode other) {
            return ((Comparable<Object>) value).compareTo(other.getValue());
        }

        @Override
        public Node withPriority(Node priority) {
            return new Leaf(value, priority);
        }

        @Override
        public String format(NodeFormat format) {
            String type = value instanceof Boolean ? "boolean:" : value instanceof Double ? "number:" : "string:";
            return priorityHash(format) + type + value;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Leaf && ((Leaf) other).value.equals(value) && ((Leaf) other).priority.equals(priority);
        }

        @Override
        public int hashCode() {
            return Objects.hash(value, priority);
        }
    }
}
