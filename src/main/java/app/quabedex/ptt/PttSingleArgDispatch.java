/*
 * A capture-free one-argument callable that casts its argument to the type the chosen kind needs
 * and returns the matching helper's result. Seven kinds cover members, bytes, strings, logins,
 * ids, errors and exceptions.
 */
package app.quabedex.ptt;

import app.quabedex.services.ApiResult;
import app.quabedex.services.IncomingLogin;

public final class PttSingleArgDispatch implements l4.Function1 {
    public final int $switch_field$0;

    public PttSingleArgDispatch(int kind) {
        this.$switch_field$0 = kind;
    }

    /**
     * A mistyped argument throws ClassCastException, while a null passes the cast and reaches the
     * helper as null.
     */
    @Override // l4.Function1
    public final Object invoke(Object arg) {
        switch (this.$switch_field$0) {
            case 0:
                return PttViewsKt$PttSessionScreen$4$2.invoke$lambda2((PttMember) arg);
            case 1:
                return PttApi.formatByte$lambda0((Byte) arg);
            case 2:
                return PttErrorsKt.specialForHelper$lambda1((String) arg);
            case 3:
                return PttSessionMgr.capture$lambda1((IncomingLogin) arg);
            case 4:
                return PttSessionMgr.leave$lambda0((Long) arg);
            case 5:
                return PttSessionMgr.openFallback$lambda12((ApiResult.Error) arg);
            default:
                return PttViewsKt.PttSessionScreen$lambda4((Exception) arg);
        }
    }
}
