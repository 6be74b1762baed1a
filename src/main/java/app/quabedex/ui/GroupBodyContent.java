/*
 * Draws a group screen's top bar. When not skipped, it wraps a header title and a header actions
 * piece into composable lambdas and hands both to TopBar.render. The unread count, style, group
 * state, callbacks and scroll state captured at construction flow only into those two lambdas.
 */
package app.quabedex.ui;

import functions.BinaryFunction;
import lambdas.ComposableLambda;
import lambdas.ComposableLambdaKt;
import runtime.ColorState;
import runtime.Composer;
import runtime.ComposerImpl;
import runtime.MutableState2;
import units.UnitValue;
import widgets.TopBar;

public final class GroupBodyContent implements BinaryFunction {
    public final MutableState2 $groupState;
    public final PageGroupCallbacks $callbacks;
    public final ColorState $scrollState;
    public final int $style;
    public final int $unreadCount;

    /**
     * The ints arrive as unread count first and style second, so callers must keep that order.
     */
    public GroupBodyContent(int i, int i2, MutableState2 mutableState2, PageGroupCallbacks pageGroupCallbacks, ColorState colorState) {
        this.$unreadCount = i;
        this.$style = i2;
        this.$groupState = mutableState2;
        this.$callbacks = pageGroupCallbacks;
        this.$scrollState = colorState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The body runs unless the low two flag bits equal 2 and the composer is skipping, in
        // which case it jumps to the group end.
        if ((((Number) obj2).intValue() & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
            int hashCode = this.$unreadCount;
            int style = this.$style;
            MutableState2 group = this.$groupState;
            Composer composer2 = composer;
            // The title lambda gets the unread count (held in the local named hashCode), the style
            // and the group state, and is keyed by the given constant.
            ComposableLambda callbacks = ComposableLambdaKt.composableLambda(
                    -426925271,
                    new GroupHeaderTitle(hashCode, style, group),
                    composer2
            );
            // The actions lambda also gets the unread count (in style2), together with the
            // callbacks and the scroll state.
            int style2 = this.$unreadCount;
            PageGroupCallbacks callbacks2 = this.$callbacks;
            ColorState scrollState = this.$scrollState;
            // Title lambda first, null in the second slot, actions lambda third.
            TopBar.render(
                    callbacks,
                    null,
                    ComposableLambdaKt.composableLambda(
                            -1190730649,
                            new GroupHeaderActions(style2, callbacks2, scrollState),
                            composer2
                    ),
                    composer2,
                    390
            );
        } else {
            ((ComposerImpl) composer).skipToGroupEnd();
        }
        return UnitValue.instance;
    }
}
