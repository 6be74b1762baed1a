/*
 * Captures the full argument set of SendAlertKt.SlideToSend so that it can be re-invoked as a
 * two-argument function of a composer. invoke forwards every field in constructor order and
 * returns Unit.
 */
package app.quabedex.ui;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ItemListLambda implements Function2 {
    public final HoldController state;
    public final List items;
    public final boolean enabled;
    public final l0.n_2 modifier;
    public final float width;
    public final float spacing;
    public final float padding;
    public final float radius;
    public final boolean selected;
    public final ErrorOrigin shape;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final Function1 onChange;
    public final Function0 onDismiss;
    public final Function1 onValueChange;

    /**
     * The changed parameter is accepted but not stored. invoke always passes V.r_2.I(1), whatever
     * value changed had.
     */
    public ItemListLambda(HoldController state, List items, boolean enabled, l0.n_2 modifier,
                          float width, float spacing, float padding, float radius,
                          boolean selected, ErrorOrigin shape, Function0 onClick,
                          Function0 onLongClick, Function1 onChange, Function0 onDismiss,
                          Function1 onValueChange, int changed) {
        this.state = state;
        this.items = items;
        this.enabled = enabled;
        this.modifier = modifier;
        this.width = width;
        this.spacing = spacing;
        this.padding = padding;
        this.radius = radius;
        this.selected = selected;
        this.shape = shape;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onChange = onChange;
        this.onDismiss = onDismiss;
        this.onValueChange = onValueChange;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.l_2 composer = (V.l_2) obj;

        // Argument order must match SlideToSend's parameter order exactly. Several neighbouring
        // arguments share a type: four floats (width, spacing, padding, radius), three Function0
        // values and two Function1 values, so swapping two of them would still compile. obj2 is
        // not read.
        SendAlertKt.SlideToSend(this.state, this.items, this.enabled, this.modifier, this.width, this.spacing, this.padding, this.radius, this.selected, this.shape, this.onClick, this.onLongClick, this.onChange, this.onDismiss, this.onValueChange, composer, V.r_2.I(1));

        return Unit.INSTANCE;
    }
}
