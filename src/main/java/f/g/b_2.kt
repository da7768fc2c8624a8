package f.g

/**
 * Context element that wraps continuations: b(continuation) gives the wrapper, a(wrapper) releases
 * it when the continuation is done. Stored in a context under the key b_2.a.
 */
interface b_2 : c_2.b_2 {
    companion object a : c_2.a_2<b_2>

    fun <T> b(continuation: f.g.a_2<T>): f.g.a_2<T>

    fun a(continuation: f.g.a_2<*>)
}
