/*
 * Restartable wrapper that holds every argument for SendSlideAlert.reasonList and replays that
 * call with the composer it is given. This lets the composable be re-invoked with the same list,
 * style, paddings, pointer events and controller.
 */
package app.exit;

import java.util.List;

public final class BadgeContent implements functions.BinaryFunction {
    public final List items;
    public final HoldState style;
    public final boolean enabled;
    public final HoldController host;
    public final float padStart;
    public final float padEnd;
    public final float padTop;
    public final float padBottom;
    public final input.PointerEvent[] modifiers;
    public final int flags;

    public BadgeContent(List content, HoldState style, boolean isDange, float nowMs, float insetsLast, float when, float breadcrumb, input.PointerEvent[] isBehind, HoldController pages, int index) {
        this.items = content;
        this.style = style;
        this.enabled = isDange;
        this.padStart = nowMs;
        this.padEnd = insetsLast;
        this.padTop = when;
        this.padBottom = breadcrumb;
        this.modifiers = isBehind;
        this.host = pages;
        this.flags = index;
    }

    @Override
    public final Object invoke(Object obj, Object i) {
        runtime.Composer h = (runtime.Composer) obj;
        // The stored flags get their low bit set and pass through updateChangedFlags before being
        // handed on. The second invoke argument is not read.
        int i2 = runtime.Composables.updateChangedFlags(this.flags | 1);
        SendSlideAlert.reasonList(this.items, this.style, this.enabled, this.padStart, this.padEnd, this.padTop, this.padBottom, this.modifiers, this.host, h, i2);
        return base.UnitValue.INSTANCE;
    }
}
