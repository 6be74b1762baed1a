/*
 * Wraps fifteen one-argument push-to-talk operations behind a single Function1 type, and the
 * integer kind fixed at construction picks which one runs. Each call casts its argument to the
 * type the chosen operation expects and returns that operation's result unchanged. Each kind must
 * therefore be paired with a matching argument type, or the cast throws ClassCastException when
 * invoke runs.
 */
package app.quabedex.ptt;

import app.quabedex.services.ApiResult;
import app.quabedex.services.IncomingLogin;

public final class PttFunctionDispatcher implements kotlin.jvm.functions.Function1 {

    public PttFunctionDispatcher(int i) {
        this.kind = i;
    }

    @java.lang.Override
    public final java.lang.Object invoke(java.lang.Object obj) {
        // Kinds 0 through 13 each have a case. Any other value, including 14 or a negative number,
        // falls to the stack-trace operation, which needs an Exception argument.
        switch (kind) {
            case 0:
            return PttViewsKt$PttSessionScreen$4$2.mapMember((app.quabedex.ptt.PttMember) obj);
            case 1:
            // Kinds 1 and 4 both take a Byte but format it through different classes, so they are
            // not interchangeable.
            return app.quabedex.ptt.PttApi.formatHexByte((java.lang.Byte) obj);
            case 2:
            return app.quabedex.ptt.PttEpochFloorBook.Companion.touchedAtOf((app.quabedex.ptt.PttEpochFloorRecord) obj);
            case 3:
            return app.quabedex.ptt.PttEpochFloorBook.Companion.sessionIdOf((app.quabedex.ptt.PttEpochFloorRecord) obj);
            case 4:
            return app.quabedex.ptt.PttEpochFloorCodec.formatHexByte((java.lang.Byte) obj);
            case 5:
            return app.quabedex.ptt.PttErrorsKt.idOf((java.lang.String) obj);
            case 6:
            return app.quabedex.ptt.PttKeyRefresher.retryDelayFor((ApiResult.Error) obj);
            case 7:
            return app.quabedex.ptt.PttModelsKt.senderIdOf((java.lang.String) obj);
            case 8:
            return app.quabedex.ptt.PttModelsKt.memberUid((app.quabedex.ptt.PttMember) obj);
            case 9:
            return app.quabedex.ptt.PttSessionKeyStore.onMessage((java.lang.String) obj);
            case 10:
            return app.quabedex.ptt.PttSessionKeyStore.scopeFor((kotlin.jvm.functions.Function0) obj);
            case 11:
            return app.quabedex.ptt.PttSessionMgr.acceptLogin((IncomingLogin) obj);
            case 12:
            return app.quabedex.ptt.PttSessionMgr.ringFor((java.lang.Long) obj);
            case 13:
            return app.quabedex.ptt.PttSessionMgr.declineFailure((ApiResult.Error) obj);
            default:
            return app.quabedex.ptt.PttViewsKt.stackTraceOf((java.lang.Exception) obj);
        }
    }

    /**
     * Read on every invoke. Because it is final, one instance always runs the same operation.
     */
    public final int kind;
}
