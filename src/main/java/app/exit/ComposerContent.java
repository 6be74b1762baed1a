/*
 * Holds every argument for one SendSlideAlert.slideToSendAlert call and replays them when invoked.
 * The constructor only stores the fifteen values. invoke forwards them unchanged, together with
 * the composer it receives and freshly computed flags, so each call draws with the same captured
 * settings.
 */
package app.exit;

import java.util.List;

public final class ComposerContent implements l4.e_2 {
    public final HoldController colors;
    public final List items;
    public final boolean enabled;
    public final l0.n_2 modifier;
    public final float horizontalPadding;
    public final float verticalPadding;
    public final float startPadding;
    public final float endPadding;
    public final boolean expanded;
    public final ZoneClaim shape;
    public final l4.a_2 onClick;
    public final l4.a_2 onLongClick;
    public final l4.c_2 onValueChange;
    public final l4.a_2 onAction;
    public final l4.c_2 onDismiss;

    public ComposerContent(HoldController colors, List items, boolean enabled, l0.n_2 modifier, float horizontalPadding, float verticalPadding, float startPadding, float endPadding, boolean expanded, ZoneClaim shape, l4.a_2 onClick,
            l4.a_2 onLongClick, l4.c_2 onValueChange, l4.a_2 onAction, l4.c_2 onDismiss, int changed) {
        this.colors = colors;
        this.items = items;
        this.enabled = enabled;
        this.modifier = modifier;
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
        this.startPadding = startPadding;
        this.endPadding = endPadding;
        this.expanded = expanded;
        this.shape = shape;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onValueChange = onValueChange;
        this.onAction = onAction;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object target, Object changed) {
        V.l_2 composer = (V.l_2) target;
        ((Integer) changed).getClass();
        // Flags come from V.r_2.I(1) on every call, not from the changed argument.
        int flags = V.r_2.I(1);
        HoldController colors = this.colors;
        l4.a_2 onAction = this.onAction;
        l4.c_2 onDismiss = this.onDismiss;
        // target has already been cast to V.l_2 and is passed just before flags, after all fifteen
        // captured values in field order.
        SendSlideAlert.slideToSendAlert(colors, items, enabled, modifier, horizontalPadding, this.verticalPadding, startPadding, endPadding, expanded, shape, onClick, this.onLongClick, onValueChange, onAction, onDismiss, composer, flags);
        return X3.p_2.a;
    }
}
