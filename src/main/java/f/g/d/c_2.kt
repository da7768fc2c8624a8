/*
 * Returns continuation.intercepted() when the argument is an f.g.e.a.c_2, and otherwise returns
 * the argument itself.
 */
package f.g.d

internal object c_2 {
    @JvmStatic
    public fun <T> a(continuation: f.g.a_2<T>): f.g.a_2<T> {
        return (continuation as? f.g.e.a.c_2)?.intercepted() ?: continuation
    }
}
