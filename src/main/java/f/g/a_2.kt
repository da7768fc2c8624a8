package f.g

/**
 * A continuation: carries the context that the f.g.e.a classes read and intercept.
 */
interface a_2<in T> {
    val context: c_2
}
