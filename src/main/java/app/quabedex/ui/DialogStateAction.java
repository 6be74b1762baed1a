/*
 * Packs many small callbacks into one Function0 class, chosen by the id passed to the constructor,
 * and every one of them acts on the same MutableState. Most ids set the state to true or false and
 * return Unit. Id 2 also clears TixReplyNotification, and id 8 disconnects WsClient and logs out
 * through AuthMgr before calling DialogStates.setShown with false. Id 27 toggles the API dev
 * server and copies its new setting into the state, and id 18 returns a float instead of Unit.
 */
package app.quabedex.ui;

import app.quabedex.services.API;
import app.quabedex.services.AuthMgr;
import app.quabedex.services.TixReplyNotification;
import app.quabedex.services.WsClient;

public final class DialogStateAction implements l4.Function0 {
    /**
     * Fixed at construction. Ids 0 to 28 have their own cases, and any other value falls to the
     * default, which sets the state to true.
     */
    public final int id;
    /**
     * The one state every branch reads or writes. It holds a Boolean for most ids and a Number for
     * id 18, and id 19 sets it to null.
     */
    public final V.MutableState $flag;

    public DialogStateAction(V.MutableState mutableState, int id) {
        this.id = id;
        this.$flag = mutableState;
    }

    @Override // l4.Function0
    public final Object invoke() {
        // id selects which of the merged callbacks runs
        switch (this.id) {
            case 0:
                BoardScreenKt.setFlag(this.$flag, false);
                return X3.Unit.INSTANCE;
            case 1:
                this.$flag.setValue(Boolean.FALSE);
                return X3.Unit.INSTANCE;
            case 2:
                this.$flag.setValue(Boolean.FALSE);
                TixReplyNotification.INSTANCE.clear();
                return X3.Unit.INSTANCE;
            case 3:
                this.$flag.setValue(Boolean.FALSE);
                return X3.Unit.INSTANCE;
            case 4:
                this.$flag.setValue(Boolean.FALSE);
                return X3.Unit.INSTANCE;
            case 5:
                this.$flag.setValue(Boolean.FALSE);
                return X3.Unit.INSTANCE;
            case 6:
                this.$flag.setValue(Boolean.FALSE);
                return X3.Unit.INSTANCE;
            case 7:
                this.$flag.setValue(Boolean.FALSE);
                return X3.Unit.INSTANCE;
            case 8:
                // The socket is disconnected before logout, and setShown runs only after both
                // calls return. If either call throws, the state is left unchanged.
                WsClient.INSTANCE.disconnect();
                AuthMgr.INSTANCE.logout();
                DialogStates.setShown(this.$flag, false);
                return X3.Unit.INSTANCE;
            case 9:
                DialogStates.setShown(this.$flag, false);
                return X3.Unit.INSTANCE;
            case 10:
                this.$flag.setValue(Boolean.FALSE);
                return X3.Unit.INSTANCE;
            case 11:
                this.$flag.setValue(Boolean.TRUE);
                return X3.Unit.INSTANCE;
            case 12:
                DialogStates.setShown(this.$flag, true);
                return X3.Unit.INSTANCE;
            case 13:
                this.$flag.setValue(Boolean.TRUE);
                return X3.Unit.INSTANCE;
            case 14:
                this.$flag.setValue(Boolean.TRUE);
                return X3.Unit.INSTANCE;
            case 15:
                this.$flag.setValue(Boolean.TRUE);
                return X3.Unit.INSTANCE;
            case 16:
                this.$flag.setValue(Boolean.TRUE);
                return X3.Unit.INSTANCE;
            case 17:
                this.$flag.setValue(Boolean.TRUE);
                return X3.Unit.INSTANCE;
            case 18:
                // stored as a percentage, returned as a fraction
                return ((Number) this.$flag.getValue()).intValue() / 100.0F;
            case 19:
                // Sets the state to null rather than false, so whatever reads this state must
                // accept null.
                this.$flag.setValue(null);
                return X3.Unit.INSTANCE;
            case 20:
                this.$flag.setValue(Boolean.TRUE);
                return X3.Unit.INSTANCE;
            case 21:
                this.$flag.setValue(Boolean.TRUE);
                return X3.Unit.INSTANCE;
            case 22:
                this.$flag.setValue(Boolean.FALSE);
                return X3.Unit.INSTANCE;
            case 23:
                this.$flag.setValue(Boolean.TRUE);
                return X3.Unit.INSTANCE;
            case 24:
                this.$flag.setValue(Boolean.FALSE);
                return X3.Unit.INSTANCE;
            case 25:
                this.$flag.setValue(Boolean.FALSE);
                return X3.Unit.INSTANCE;
            case 26:
                this.$flag.setValue(Boolean.FALSE);
                return X3.Unit.INSTANCE;
            case 27: {
                API api = API.INSTANCE;
                // The toggle runs first and the state is then read back from isUsingDevServer, so
                // it matches the API's actual setting rather than a local negation.
                api.toggleDevServer();
                Boolean usingDevServer = api.isUsingDevServer();
                this.$flag.setValue(usingDevServer);
                return X3.Unit.INSTANCE;
            }
            case 28:
                this.$flag.setValue(Boolean.TRUE);
                return X3.Unit.INSTANCE;
            default:
                this.$flag.setValue(Boolean.TRUE);
                return X3.Unit.INSTANCE;
        }
    }
}
