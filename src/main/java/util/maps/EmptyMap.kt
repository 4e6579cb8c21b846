package util.maps

/**
 * The one empty read-only map that [emptyMap] hands out.
 */
internal object EmptyMap : Map<Any?, Nothing>, java.io.Serializable {
    override val size: Int get() = 0
    override val entries: Set<Map.Entry<Any?, Nothing>> get() = emptySet()
    override val keys: Set<Any?> get() = emptySet()
    override val values: Collection<Nothing> get() = emptyList()
    override fun isEmpty(): Boolean = true
    override fun containsKey(key: Any?): Boolean = false
    override fun containsValue(value: Nothing): Boolean = false
    /**
     * Never holds an entry, so every key gives null.
     */
    override fun get(key: Any?): Nothing? = null
    /**
     * Equal to every empty map of any type, as the Map contract asks.
     */
    override fun equals(other: Any?): Boolean = other is Map<*, *> && other.isEmpty()
    /**
     * Zero is the hash of every empty map, keeping hashCode consistent with equals.
     */
    override fun hashCode(): Int = 0
    override fun toString(): String = "{}"
}

/**
 * Returns a read-only map holding the one entry of this map.
 */
internal fun <K, V> Map<out K, V>.toSingletonMap(): Map<K, V> =
    with(entries.iterator().next()) { java.util.Collections.singletonMap(key, value) }
