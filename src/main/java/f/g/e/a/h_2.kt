/*
 * Reads, by reflection, the name of the module that a continuation's class belongs to, and returns
 * null wherever that fails. The three Method objects are looked up once, through the first
 * continuation's class loader, and cached in b. If any lookup throws, the all-null sentinel a is
 * cached instead, and every later call returns null.
 */
package f.g.e.a

import java.lang.reflect.Method

internal object h_2 {

    private class a_2(val a: Method?, val b: Method?, val c: Method?)

    private val a: a_2 = a_2(null, null, null)

    private var b: a_2? = null

    private fun a(continuation: f.g.e.a.a_2): a_2 {
        return try {
            val getModuleMethod = Class::class.java.getDeclaredMethod("getModule")
            val moduleClass = continuation.javaClass.classLoader.loadClass("java.lang.Module")
            val getDescriptorMethod = moduleClass.getDeclaredMethod("getDescriptor")
            val descriptorClass = continuation.javaClass.classLoader.loadClass("java.lang.module.ModuleDescriptor")
            val nameMethod = descriptorClass.getDeclaredMethod("name")
            a_2(getModuleMethod, getDescriptorMethod, nameMethod)
                .also { b = it }
        } catch (e: Exception) {
            a.also { b = it }
        }
    }

    public fun b(continuation: f.g.e.a.a_2): String? {
        val methods = b ?: a(continuation)
        // Identity check against the sentinel, so a failed lookup is never retried.
        if (methods === a) return null
        val module = methods.a?.invoke(continuation.javaClass) ?: return null
        val descriptor = methods.b?.invoke(module) ?: return null
        val name = methods.c?.invoke(descriptor) ?: return null
        return name as? String
    }
}
