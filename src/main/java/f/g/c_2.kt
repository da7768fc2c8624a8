package f.g

/**
 * A continuation's context: its elements are looked up by key with c(key).
 */
interface c_2 {
    /**
     * The element stored under the key, or null when the context has none.
     */
    fun <E : b_2> c(key: a_2<E>): E?

    /**
     * Key of an element of type E.
     */
    interface a_2<E : b_2>

    /**
     * An element of a context.
     */
    interface b_2
}
