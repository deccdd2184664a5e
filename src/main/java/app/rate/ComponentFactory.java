package app.rate;

/**
 * The function passed in is ignored, and instances hold no state.
 */
public final class ComponentFactory implements d.q.w.c_2.c_3 {
    public ComponentFactory(final g.k.a.a function) {

    }
}
