/*
 * Backs the Collection toArray contract. toEmptyArray hands out one shared zero-length array.
 * copyToArray copies into the given array when the collection fits, or else into a new array of
 * the same component type, and it copes with a size that changes during iteration.
 */
package collections

private val empty = arrayOfNulls<Any>(0)

internal fun Collection<*>.toEmptyArray(): Array<Any?> = empty

internal fun Collection<*>.copyToArray(array: Array<Any?>): Array<Any?> {
    val size = this.size
    var i = 0
    if (size == 0) {
        if (array.size > 0) {
            array[0] = null // null-terminate
        }
    } else {
        val it = iterator()
        if (it.hasNext()) {
            @Suppress("UNCHECKED_CAST")
            var r = if (size <= array.size) array
            else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
            while (true) {
                val next = i + 1
                r[i] = it.next()
                if (next >= r.size) {
                    if (!it.hasNext()) {
                        return r // return allocated array
                    }
                    // the collection grew meanwhile: enlarge by half
                    var newSize = (next * 3 + 1) ushr 1
                    // Overflow in next * 3 can leave the result at or below next, in which case
                    // capacity is capped at Int.MAX_VALUE - 2.
                    if (newSize <= next) {
                        if (next >= Int.MAX_VALUE - 2) throw OutOfMemoryError() // huge capacity
                        newSize = Int.MAX_VALUE - 2
                    }
                    r = r.copyOf(newSize)
                } else if (!it.hasNext()) {
                    if (r === array) {
                        array[next] = null // null-terminate
                        return array
                    }
                    return r.copyOf(next)
                }
                i = next
            }
        }
        // Reached when size was non-zero but the iterator had nothing left.
        if (array.size > 0) {
            array[0] = null // null-terminate
        }
    }
    return array
}
