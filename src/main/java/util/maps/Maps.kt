package util.maps

/**
 * Returns an empty read-only map.
 */
public fun <K, V> emptyMap(): Map<K, V> = EmptyMap as Map<K, V>

/**
 * Calculate the initial capacity of a map, based on the specified size, to hold [expectedSize] elements
 * without growing. This number accounts for the default load factor of Java and Android maps (0.75).
 */
internal fun mapCapacity(expectedSize: Int): Int = when {
    // Small sizes get one spare slot, for example 0 gives 1 and 2 gives 3.
    expectedSize < 3 -> expectedSize + 1
    // Adding a third keeps the map under a 0.75 load factor, for example 12 gives 16, and 12/16 =
    // 0.75. Sizes from 1073741824 upward are capped at Int.MAX_VALUE.
    expectedSize < 1073741824 -> expectedSize + expectedSize / 3
    else -> Int.MAX_VALUE
}


/**
 * Converts this collection of pairs into a map.
 * If the same key occurs more than once, it's put into the resulting map, overwriting the previous entry.
 */
public fun <K, V> Iterable<Pair<K, V>>.toMap(): Map<K, V> {
    // Only a Collection reports its size up front. Other iterables fill a default-sized map first
    // and are shrunk afterwards.
    when (this) {
        is Collection -> return when (size) {
            0 -> emptyMap()
            // A List is read by index, so no iterator is created for the single pair.
            1 -> mapOf(if (this is List<Pair<K, V>>) this[0] else iterator().next())
            else -> toMap(LinkedHashMap<K, V>(mapCapacity(size)))
        }
        else -> return toMap(LinkedHashMap<K, V>()).optimizeReadOnlyMap()
    }
}

/**
 * Populates and returns the [destination] map with key-value pairs
 * from the given collection of pairs.
 */
public fun <K, V, M : MutableMap<in K, in V>> Iterable<Pair<K, V>>.toMap(destination: M): M =
        destination.apply { putAll(this@toMap) }

/**
 * Populates and returns the [destination] mutable map with key-value pairs from the given array of pair.
 */
public fun <K, V, M : MutableMap<in K, in V>> Array<out Pair<K, V>>.toMap(destination: M): M =
        destination.apply { putAll(this@toMap) }

/**
 * Returns a new map containing all key-value pairs from the given array of pairs.
 *
 * The returned map preserves the entry iteration order of the original array.
 *
 * If any of two pairs would have the same key the last one gets added to the map.
 */
public fun <K, V> Map(vararg pairs: Pair<K, V>): Map<K, V> = if (pairs.size > 0) pairs.toMap(LinkedHashMap<K, V>(mapCapacity(pairs.size))) else emptyMap()

/**
 * Allows to put key-value pairs into the mutable map from an Iterable of pairs.
 */
public fun <K, V> MutableMap<in K, in V>.putAll(pairs: Iterable<Pair<K, V>>) {
    // A repeated key replaces the earlier value, so the last pair wins.
    pairs.forEach { put(it.first, it.second) }
}

/**
 * Allows to put key-value pairs into the mutable map from an array of pairs.
 */
public fun <K, V> MutableMap<in K, in V>.putAll(pairs: Array<out Pair<K, V>>) {
    pairs.forEach { put(it.first, it.second) }
}

/**
 * Returns a new read-only map containing all key-value pairs from the original map and the given [map] added.
 *
 * The returned map preserves the entry iteration order of the original map.
 *
 * If [map] has the same key, the entry is replaced preserving the original order.
 */
public fun <K, V> Map<out K, V>.plusMap(map: Map<out K, V>): Map<K, V> =
        LinkedHashMap<K, V>(this).apply { putAll(map) }

/**
 * Optimizes read-only map in terms of memory consumption
 */
internal fun <K, V> Map<K, V>.optimizeReadOnlyMap(): Map<K, V> = when (size) {
    // Maps of size 0 or 1 are swapped for more compact forms. Larger maps are returned unchanged.
    0 -> emptyMap()
    1 -> toSingletonMap()
    else -> this
}
