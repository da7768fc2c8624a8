/*
 * a wraps a Throwable in c_2.b_2; b rethrows it and ignores other values.
 */
@file:JvmName("d_2")

package f

fun a(exception: Throwable): Any = c_2.b_2(exception)

fun b(value: Any?) {
    if (value is c_2.b_2) throw value.a
}
