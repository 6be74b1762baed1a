/*
 * A two-argument callback that sends its pair to one of seven static handlers picked by kind. The
 * arguments are cast to each handler's types, so the wrong types throw ClassCastException. Any
 * kind from 6 upward, or below 0, logs through TixUnread.
 */
package app.quabedex.services;

import java.util.List;
import java.util.Map;

public final class PairDispatch implements m4.e_2 {
    public final int kind;

    public PairDispatch(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        switch (kind) {
            // The order is swapped here: the second argument is the String and the first is the
            // Map.
            case 0: return FcmService.receiveAccountDeletion$lambda$2((String) arg1, (Map) arg0);
            case 1: return GroupRosterAutoSigner.handleSignResult((String) arg0, (Boolean) arg1);
            case 2: return GroupRosterPageSendAPI.mapSendResult(arg0, (List) arg1);
            case 3: return PageSecureAPI.mergeHuntingResponse((PageHuntingResponse) arg0, (List) arg1);
            case 4: return PageSecureAPI.mergeBroadcastResponse((PageBroadcastResponse) arg0, (List) arg1);
            case 5: return TixUnread.writePreference((String) arg0, (String) arg1);
            default: return TixUnread.logMessage((String) arg0, (Boolean) arg1);
        }
    }
}
