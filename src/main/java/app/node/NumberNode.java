/*
 * Leaf node holding a long together with a priority node. Among value nodes it reports type order
 * 3 and compares by number. Two instances are equal only when both the number and the priority
 * match.
 */
package app.node;

import util.Assertions;

public class NumberNode extends ValueNode {
    private final long value;

    public NumberNode(Long value, Node priorityNode) {
        super(priorityNode);
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof NumberNode)) {
            return false;
        } else {
            NumberNode otherNum = (NumberNode) other;
            return this.value == otherNum.value && this.priority.equals(otherNum.priority);
        }
    }

    @Override
    protected int typeOrder() {
        return 3;
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    @Override
    protected int compareValues(ValueNode o) {
        NumberNode that = (NumberNode) o;
        // Compares with < and == instead of subtracting, so values near Long.MIN_VALUE and
        // Long.MAX_VALUE cannot overflow the result.
        return this.value < that.value ? -1 : (this.value == that.value ? 0 : 1);
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones before truncating, as Long.hashCode does, and
        // then adds the priority hash. For example, 1L<<32 folds to 1.
        long bits = this.value ^ this.value >>> 32;
        return (int) bits + this.priority.hashCode();
    }

    @Override
    public Node withPriority(Node priorityNode) {
        return new NumberNode(this.value, priorityNode);
    }

    @Override
    public String format(NodeFormat format) {
        return this.priorityHash(format) + "number:" + Assertions.hashString(this.value);
    }
}
