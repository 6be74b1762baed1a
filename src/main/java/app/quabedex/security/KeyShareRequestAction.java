/*
 * Two constructors fix kind at 0 or 1, so callers choose the target by picking a constructor
 * rather than passing a number. invoke casts the four untyped slots and passes them, along with
 * text, to the chosen method.
 */
package app.quabedex.security;

import V.d0_2;

import app.quabedex.contacts.I0_2;

public final class KeyShareRequestAction implements l4.a_2 {
    // Selects which lambda body invoke runs.
    public final int kind;
    public final Object first;
    /**
     * text goes to the kind 0 target as its second argument, but to the kind 1 target as its
     * third, after the I0_2 model.
     */
    public final String text;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Builds kind 0 from a request, text, a view model and two more values for the key-share card
     * handler.
     */
    public KeyShareRequestAction(KeyShareRequest request, String text, KeyShareVM viewModel, v4.y_2 scope, d0_2 state) {
        this.kind = 0;
        this.first = request;
        this.text = text;
        this.second = viewModel;
        this.third = scope;
        this.fourth = state;
    }

    @Override
    public final Object invoke() {
        Object result;
        switch (this.kind) {
            case 0:
                result = KeyShareCardKt$KeyShareCard$7.KeyShareCard$lambda$7$lambda$9((KeyShareRequest) this.first, this.text, (KeyShareVM) this.second, (v4.y_2) this.third, (d0_2) this.fourth);
                break;
            default:
                result = IdentityKeyViewsKt.handleVerifyAction((l4.a_2) this.first, (I0_2) this.second, this.text, (IdentityPublicKey) this.third, (l4.a_2) this.fourth);
                break;
        }
        return result;
    }

    /**
     * Builds kind 1, where first and fourth both hold l4.a_2 values and second holds an I0_2
     * rather than a KeyShareVM.
     */
    public KeyShareRequestAction(l4.a_2 action, I0_2 model, String text, IdentityPublicKey key, l4.a_2 callback) {
        this.kind = 1;
        this.first = action;
        this.second = model;
        this.text = text;
        this.third = key;
        this.fourth = callback;
    }
}
