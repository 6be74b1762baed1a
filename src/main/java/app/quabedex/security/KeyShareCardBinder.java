/*
 * Captures a flag, a callback and two ints. invoke(obj, obj2) passes them on to one of two
 * KeyShareCardKt methods, together with obj cast to V.l_2 and obj2 unboxed to an int.
 */
package app.quabedex.security;

public final class KeyShareCardBinder implements l4.e_2 {
    // Selects which lambda body invoke runs.
    public final int kind;
    public final boolean flag;
    public final l4.c_2 callback;
    public final int changedFlags;
    public final int defaultFlags;

    /**
     * kind comes last, after the two ints. Swapping any of the three int arguments still compiles
     * but changes the branch or the values passed on.
     */
    public KeyShareCardBinder(boolean flag, l4.c_2 callback, int changedFlags, int defaultFlags, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.callback = callback;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Object result;
        int i = this.kind;
        V.l_2 composer = (V.l_2) obj;
        // obj2 must be a non-null Integer, since a null here throws NullPointerException on
        // unboxing before either branch runs.
        int changed = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                result = KeyShareCardKt.keyShareCardRetained(this.flag, this.callback, this.changedFlags, this.defaultFlags, composer, changed);
                break;
            default:
                result = KeyShareCardKt.keyShareCardContent(this.flag, this.callback, this.changedFlags, this.defaultFlags, composer, changed);
                break;
        }
        return result;
    }
}
