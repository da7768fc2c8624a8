package f.g.e.a

/**
 * Base of the continuation classes: holds the completion to hand the result on to.
 */
abstract class a_2(val completion: f.g.a_2<Any?>?) : f.g.a_2<Any?> {

    /**
     * Nothing to release here; f.g.e.a.c_2 releases its intercepted wrapper.
     */
    protected open fun releaseIntercepted() {
    }
}
