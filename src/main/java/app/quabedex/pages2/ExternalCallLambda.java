/*
 * Adapts two prompt widgets to a two-argument callable. One constructor selects the action prompt
 * and the other the value prompt; both share the label, the result and cancel callbacks, and the
 * enabled flag. payload holds an a_2 for the action prompt and a String for the value prompt, and
 * invoke casts it back to match.
 */
package app.quabedex.pages2;

import m4.a_2;
import m4.c_2;
import m4.e_2;
import V.l_2;
import V.r_2;
import widgets.Prompts;
import Y3.p_2;

public final class ExternalCallLambda implements e_2 {
    public final int caseIndex;
    public final String label;
    public final Object payload;
    public final c_2 onResult;
    public final a_2 onCancel;
    public final boolean enabled;

    /**
     * Sets case 1, the value prompt, with a String payload.
     */
    public ExternalCallLambda(String label, String payload, c_2 onResult, a_2 onCancel, boolean enabled, int changedFlags) {
        this.caseIndex = 1;
        this.label = label;
        this.payload = payload;
        this.onResult = onResult;
        this.onCancel = onCancel;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.caseIndex) {
            case 0: {
                l_2 composer = (l_2) p1;
                ((Integer) p2).getClass();
                // Both branches pass r_2.J(1) as the last argument, whatever p2 held.
                int i = r_2.J(1);
                Prompts.actionPrompt(this.label, this.onResult, this.onCancel, (a_2) this.payload, this.enabled, composer, i);
                return p_2.a;
            }
            default: {
                l_2 composer = (l_2) p1;
                ((Integer) p2).getClass();
                int i = r_2.J(1);
                Prompts.valuePrompt(this.label, (String) this.payload, this.onResult, this.onCancel, this.enabled, composer, i);
                return p_2.a;
            }
        }
    }

    /**
     * Sets case 0, the action prompt, with an a_2 payload.
     */
    public ExternalCallLambda(String label, c_2 onResult, a_2 onCancel, a_2 payload, boolean enabled, int changedFlags) {
        this.caseIndex = 0;
        this.label = label;
        this.onResult = onResult;
        this.onCancel = onCancel;
        this.payload = payload;
        this.enabled = enabled;
    }
}
