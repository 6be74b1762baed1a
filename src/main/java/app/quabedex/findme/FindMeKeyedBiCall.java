/*
 * Binds a key name and index to one of two composable rerun functions, each also given the
 * Composer and int passed to invoke(). Kind 0 reruns the policy picker and any other kind reruns
 * the identity key card.
 */
package app.quabedex.findme;

import androidx.compose.runtime.Composer;

import app.quabedex.security.IdentityKeyViewsKt;

import kotlin.jvm.functions.Function2;

public final class FindMeKeyedBiCall implements Function2 {
    public final int keyIndex;

    public final String keyName;

    // Selects the lambda body that invoke() runs.
    public final int kind;

    /**
     * keyName comes before keyIndex, the same order both rerun targets receive them in.
     */
    public FindMeKeyedBiCall(String keyName, int keyIndex, int kind) {
        this.kind = kind;
        this.keyName = keyName;
        this.keyIndex = keyIndex;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
        return FindMePolicyPickerKt.rerunFindMePolicyPicker(this.keyName, this.keyIndex, (Composer) p1, ((Number) p2).intValue());
            default:
        return IdentityKeyViewsKt.rerunIdentityKeyCard(this.keyName, this.keyIndex, (Composer) p1, ((Number) p2).intValue());
        }
    }
}
