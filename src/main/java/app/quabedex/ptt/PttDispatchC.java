/*
 * Wraps one captured object and a kind into a no-argument callable. Invoke casts the object to the
 * type the selected case needs and passes it to one of five ptt helpers.
 */
package app.quabedex.ptt;

import android.content.Context;

import java.util.Map;

public final class PttDispatchC implements l4.Function0 {
    public final int $switch_field$0;

    public final Object F$0;

    /**
     * Kind comes first here, unlike most sibling dispatchers. The target's runtime type must fit
     * its case, or the cast throws.
     */
    public PttDispatchC(int kind, Object target) {
        this.$switch_field$0 = kind;
        this.F$0 = target;
    }

    @Override // l4.Function0
    public final Object invoke() {
        int kind = this.$switch_field$0;
        Object target = this.F$0;
        switch (kind) {
            case 0:
                return PttApi$_authorRekey$anomalies$2.invoke$lambda1((l4.Function0) target);
            case 1:
                return PttAudioEngine.Run.publishPairSessionChanges$lambda2((PttAudioEngine.Run) target);
            case 2:
                return PttSessionMgr.installSessionKey$lambda1((Map) target);
            case 3:
                return PttViewsKt.PttSessionScreen$lambda1((d.k_2) target);
            default:
                return PttViewsKt.PttSessionScreen$lambda2((Context) target);
        }
    }
}
