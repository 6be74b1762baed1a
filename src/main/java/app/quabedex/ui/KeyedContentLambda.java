/*
 * Stores the arguments for one of three composable calls and replays the chosen call when invoked
 * with a composer. Each constructor fixes mode: 0 for KeyedContentKt.KeyedContent, 1 for
 * ActionButtonsKt.ContentActionButton and 2 for ActionButtonsKt.ComposableActionButton. The Object
 * fields target, source and content change type with mode, and invoke casts them back according to
 * mode.
 */
package app.quabedex.ui;

import java.io.Serializable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import widgets.KeyedContentKt;

public final class KeyedContentLambda implements Function2 {
    // Selects which composable is recomposed by invoke.
    public final int mode;
    /**
     * target is the image extension String in mode 0 and an l0.q_2 modifier in modes 1 and 2.
     */
    public final Object target;
    public final Function0 action;
    /**
     * source is a y4.G_2 in mode 0 and an R.g1_2 in modes 1 and 2. content is a Serializable in
     * mode 0, a Function2 in mode 1 and an f0.e_2 in mode 2.
     */
    public final Object source;
    public final Object content;
    public final boolean enabled;
    public final int changed;

    /**
     * The flags argument is not stored. changed becomes the trailing argument of KeyedContent.
     */
    public KeyedContentLambda(String imageExt, Function0 function0, y4.G_2 imagePath,
                              Serializable serialIdx, boolean flag, int flags,
                              int changed) {
        this.mode = 0;
        this.target = imageExt;
        this.action = function0;
        this.source = imagePath;
        this.content = serialIdx;
        this.enabled = flag;
        this.changed = changed;
    }

    public KeyedContentLambda(Function0 function0, l0.q_2 modifier,
                              boolean enabled, R.g1_2 selectedState,
                              Function2 content, int changed) {
        this.mode = 1;
        this.target = modifier;
        this.action = function0;
        this.enabled = enabled;
        this.source = selectedState;
        this.content = content;
        this.changed = changed;
    }

    /**
     * Works like the mode 1 constructor except that content is an f0.e_2. flags is again dropped.
     */
    public KeyedContentLambda(Function0 function0, l0.q_2 modifier, boolean flag,
                              R.g1_2 selectedState, f0.e_2 content, int flags,
                              int changed) {
        this.mode = 2;
        this.action = function0;
        this.target = modifier;
        this.enabled = flag;
        this.source = selectedState;
        this.content = content;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0: {
                V.l_2 composer = (V.l_2) obj;
                // Mode 0 passes a constant V.r_2.I(1) and passes changed separately as the last
                // argument.
                KeyedContentKt.KeyedContent((String) this.target, this.action, (y4.G_2) this.source,
                        (Serializable) this.content, this.enabled, composer, V.r_2.I(1), this.changed);
                return Unit.INSTANCE;
            }
            case 1: {
                V.l_2 composer = (V.l_2) obj;
                // Mode 1 is the only mode that folds changed into the V.r_2.I argument, as changed
                // | 1.
                ActionButtonsKt.ContentActionButton(this.action, (l0.q_2) this.target, this.enabled,
                        (R.g1_2) this.source, (Function2) this.content, composer, V.r_2.I(this.changed | 1));
                return Unit.INSTANCE;
            }
            default: {
                V.l_2 composer = (V.l_2) obj;
                // Mode 2 passes the fixed constant 196657 to V.r_2.I and passes changed as the
                // final argument.
                ActionButtonsKt.ComposableActionButton(this.action, (l0.q_2) this.target, this.enabled,
                        (R.g1_2) this.source, (f0.e_2) this.content, composer, V.r_2.I(196657), this.changed);
                return Unit.INSTANCE;
            }
        }
    }
}
