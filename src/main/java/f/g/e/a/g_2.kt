/*
 * Both functions accept a frame and return without doing anything.
 */
@file:JvmName("g_2")

package f.g.e.a

// 空实现
fun a(frame: f.g.a_2<*>) {}

fun b(frame: f.g.a_2<*>) {}
