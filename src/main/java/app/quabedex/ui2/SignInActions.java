/*
 * Two-argument function with two variants, each placing a button wired to the captured
 * LoginViewModel. Variant 0 draws AlertDialogs.dialogTextButton with a SignInCallback. Any other
 * variant draws AlertDialogs.dialogButton with a function reference to signInAgain. Both follow
 * the same pattern: read a stored object through Q(), build a new handler only when needed, store
 * it through n0, and close with q(false).
 */
package app.quabedex.ui2;

import app.quabedex.components.AlertDialogs;
import app.quabedex.contacts.LoginViewModel;

public final class SignInActions implements l4.e_2 {
    public final int variant;
    public final LoginViewModel $viewModel;

    public SignInActions(LoginViewModel loginViewModel, int i) {
        this.variant = i;
        this.$viewModel = loginViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                V.l_2 composer = (V.l_2) obj;
                int flags = ((Number) obj2).intValue();
                // Drawing is skipped only when the low two bits of the flags equal 2 and F()
                // returns true. In that case W() is called instead, so flags of 0 or 1 always
                // draw.
                if ((flags & 3) != 2 || !((V.J_2) composer).F()) {
                    V.J_2 composerImpl = (V.J_2) composer;
                    // c0 and q(false) bracket the handler lookup, and both branches use the same
                    // key.
                    composerImpl.c0(5004770);
                    LoginViewModel loginViewModel = this.$viewModel;
                    boolean changed = composerImpl.i(loginViewModel);
                    Object cached = composerImpl.Q();
                    // A new callback is built only when i(viewModel) returns true or Q() returns
                    // the V.k_2.a marker. Otherwise the stored object is reused.
                    if (changed || cached == V.k_2.a) {
                        cached = new SignInCallback(loginViewModel, 2);
                        composerImpl.n0(cached);
                    }
                    l4.a_2 onClick = (l4.a_2) cached;
                    composerImpl.q(false);
                    AlertDialogs.dialogTextButton(onClick, null, false, null, SignInLambdas.textButtonContent, composerImpl, 196608, 30);
                } else {
                    ((V.J_2) composer).W();
                }
                return X3.p_2.a;
            default:
                V.l_2 composer2 = (V.l_2) obj;
                int flags2 = ((Number) obj2).intValue();
                if ((flags2 & 3) != 2 || !((V.J_2) composer2).F()) {
                    V.J_2 composerImpl2 = (V.J_2) composer2;
                    composerImpl2.c0(5004770);
                    LoginViewModel loginViewModel2 = this.$viewModel;
                    boolean changed2 = composerImpl2.i(loginViewModel2);
                    Object cached2 = composerImpl2.Q();
                    if (changed2 || cached2 == V.k_2.a) {
                        // The reference targets LoginViewModel.signInAgain, whose descriptor
                        // signInAgain()V marks it as taking no arguments and returning void.
                        cached2 = new FunctionReferenceInvoker(0, loginViewModel2, LoginViewModel.class, "signInAgain", "signInAgain()V", 0, 0);
                        composerImpl2.n0(cached2);
                    }
                    // The reference is cast to r4.e_2 here and to l4.a_2 when passed on, so the
                    // stored object must implement both types.
                    r4.e_2 reference = (r4.e_2) cached2;
                    composerImpl2.q(false);
                    AlertDialogs.dialogButton((l4.a_2) reference, null, false, null, null, SignInLambdas.signInAgainContent, composerImpl2, 100663296, 254);
                } else {
                    ((V.J_2) composer2).W();
                }
                return X3.p_2.a;
        }
    }
}
