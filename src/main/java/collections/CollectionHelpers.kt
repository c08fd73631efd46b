/*
 * Small collection helpers with Kotlin standard-library names: a size hint, the last element, list
 * builders and sorting, where the sorts skip the work for 0 or 1 elements.
 */
@file:JvmName("CollectionHelpers")

package collections

import java.util.ArrayList
import java.util.Arrays
import java.util.Collections

/**
 * Collections give their size; any other Iterable gives the default, e.g. 10 for default 10.
 */
fun <T> Iterable<T>.collectionSizeOrDefault(default: Int): Int =
    if (this is Collection<*>) this.size else default

/**
 * Throws NoSuchElementException on an empty list rather than returning null.
 */
fun <T> List<T>.last(): T {
    if (isEmpty())
        throw NoSuchElementException("List is empty.")
    return this[size - 1]
}

/**
 * The singleton list is immutable, so writes to it throw.
 */
fun <T> listOf(element: T): List<T> = Collections.singletonList(element)

// a fresh mutable list, also when no elements are given
fun <T> mutableListOf(vararg elements: T): MutableList<T> =
    if (elements.size == 0) ArrayList<T>() else ArrayList<T>(elements.asList())

/**
 * Sorts in place; lists of 0 or 1 elements are left as they are.
 */
fun <T : Comparable<T>> MutableList<T>.sort() {
    if (size > 1) {
        Collections.sort(this)
    }
}

/**
 * Returns a new list; both sorts are stable, so equal elements keep their order.
 */
fun <T> Iterable<T>.sortedWith(comparator: Comparator<in T>): List<T> {
    if (this is Collection) {
        if (size <= 1) return this.toList()
        @Suppress("UNCHECKED_CAST")
        val array = this.toTypedArray<Any?>() as Array<T>
        if (array.size > 1) {
            Arrays.sort(array, comparator)
        }
        return array.asList()
    }
    // Any other iterable is first copied into a fresh list.
    val list = this.toMutableList()
    if (list.size > 1) {
        Collections.sort(list, comparator)
    }
    return list
}
