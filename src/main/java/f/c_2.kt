/*
 * Nested b_2 wraps a Throwable as a failure, equal to and hashed by that Throwable; the
 * companion's a returns its argument unchanged.
 */
package f

import java.io.Serializable

class c_2<out T> : Serializable {
    companion object a_2 {
        @JvmStatic
        fun a(value: Any?): Any? = value
    }

    class b_2(@JvmField val a: Throwable) : Serializable {
        override fun equals(other: Any?): Boolean = other is b_2 && a == other.a
        override fun hashCode(): Int = a.hashCode()
        override fun toString(): String = "Failure($a)"
    }
}
