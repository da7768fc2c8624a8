package f.g.e.a

/**
 * Marks a continuation that has completed: f.g.e.a.c_2 puts b_2.a in place of its released
 * wrapper. It has no context.
 */
internal class b_2 private constructor() : f.g.a_2<Any?> {
    companion object {
        @JvmField
        val a: b_2 = b_2()
    }

    override val context: f.g.c_2
        get() = error("This continuation is already complete")
}
