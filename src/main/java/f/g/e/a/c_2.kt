/*
 * Keeps a context, taken from the completion when none is given. It caches the result of
 * intercepted() until releaseIntercepted hands that result back and replaces it with b_2.a.
 */
package f.g.e.a

abstract class c_2 : a_2 {

    constructor(completion: f.g.a_2<Any?>?, context: f.g.c_2?) : super(completion) {
        _context = context
    }

    constructor(completion: f.g.a_2<Any?>?) : this(completion, completion?.context)

    /**
     * Nullable, but the context getter throws NullPointerException when it is null.
     */
    private val _context: f.g.c_2?

    public override val context: f.g.c_2
        get() = _context!!

    // 避免创建多个拦截器
    @Transient
    private var intercepted: f.g.a_2<Any?>? = null

    /**
     * Computed once and then cached; falls back to this when the lookup returns null.
     */
    public fun intercepted(): f.g.a_2<Any?> =
        intercepted
            ?: (context.c(f.g.b_2.a)?.b(this) ?: this)
                .also { intercepted = it }

    /**
     * Calls a only for a cached value other than this, so nothing is handed back when no separate
     * value was obtained.
     */
    protected override fun releaseIntercepted() {
        val intercepted = intercepted
        if (intercepted != null && intercepted !== this) {
            context.c(f.g.b_2.a)!!.a(intercepted)
        }
        this.intercepted = b_2.a
    }
}
