/*
 * Holds the editable state of a delivery choice. A name starts as an empty string and a mode
 * starts at PageDelivery.CALL, each in a MutableState with structural equality. A caller-supplied
 * condition is evaluated only on demand.
 */
package app.quabedex.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import app.quabedex.models.PageDelivery;
import kotlin.jvm.functions.Function0;

public final class DeliveryModeState {
    public final Function0 condition;
    public final MutableState nameState;
    public final MutableState modeState;

    public DeliveryModeState(Function0 action) {
        this.condition = action;
        this.nameState = SnapshotStateKt.mutableStateOf("", SnapshotStateKt.structuralEqualityPolicy());
        this.modeState = SnapshotStateKt.mutableStateOf(PageDelivery.CALL, SnapshotStateKt.structuralEqualityPolicy());
    }

    /**
     * The condition is invoked on every call, and its result is cast to Boolean, so a non-Boolean
     * result fails here.
     */
    public final boolean isConditionMet() {
        return ((Boolean) this.condition.invoke()).booleanValue();
    }
}
