/*
 * Two-argument block that returns its first argument, a Boolean, unchanged.
 */
package app.feedback;

public final class BooleanPassthrough extends e4.i_2 implements m4.e_2 {
    public boolean value;

    public BooleanPassthrough(int arity, c4.c_2 continuation) {
        super(arity, continuation);
    }

    @Override
    public final c4.c_2 create(Object value, c4.c_2 completion) {
        BooleanPassthrough booleanPassthrough = new BooleanPassthrough(2, completion);
        // Stored in a primitive boolean, so a null value argument throws NullPointerException when
        // unboxed here.
        booleanPassthrough.value = (Boolean) value;
        return booleanPassthrough;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((BooleanPassthrough) create((Boolean) obj, (c4.c_2) obj2)).invokeSuspend(Y3.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        O4.l_2.E(obj);
        // Boxed again on return, so the result is the same truth value that create received.
        return this.value;
    }
}
