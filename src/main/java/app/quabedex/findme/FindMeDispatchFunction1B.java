/*
 * Pairs two stored objects with a single runtime argument and forwards all three to one of five
 * static targets chosen by kind. Both stored objects are typed as Object, so each case casts first
 * and second to the types its target expects. If an instance was built with values that don't
 * match its kind, the ClassCastException only appears when invoke runs.
 */
package app.quabedex.findme;

import app.quabedex.services.AuthSession;

import java.util.List;

public final class FindMeDispatchFunction1B implements l4.c_2 {
    public final int kind;
    public final Object first;
    public final Object second;

    public FindMeDispatchFunction1B(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object value) {
        // Cases 1 to 3 each take a V.C_2 argument. They pass a lifecycle owner or a controller
        // array from first, plus the controller or view model held in second.
        switch (this.kind) {
            case 0: {
                v.p_2 scope = (v.p_2) value;
                return FindMeMapScreenKt$FindMeMapMemberStrip$2.populateLazyRow((List) this.first, (MapDistanceVM) this.second, scope);
            }
            case 1: {
                V.C_2 effect = (V.C_2) value;
                return BackgroundLocationDisclosureKt.observeControllerLifecycle((androidx.lifecycle.v_2) this.first, (BackgroundLocationOptInController) this.second, effect);
            }
            case 2: {
                V.C_2 effect = (V.C_2) value;
                return BackgroundLocationDisclosureKt.registerController((BackgroundLocationOptInController[]) this.first, (BackgroundLocationOptInController) this.second, effect);
            }
            case 3: {
                FindMeMapVM viewModel = (FindMeMapVM) this.second;
                V.C_2 effect = (V.C_2) value;
                return FindMeMapScreenKt.observeLifecycleEffect((androidx.lifecycle.v_2) this.first, viewModel, effect);
            }
            // Any kind above 3, or below 0, lands here. First is cast to AuthSession, second to
            // the peer String, and the invoked value is read as the target type String.
            default: {
                String peer = (String) this.second;
                String targetType = (String) value;
                return LocationConsent.recordConsent((AuthSession) this.first, peer, targetType);
            }
        }
    }
}
