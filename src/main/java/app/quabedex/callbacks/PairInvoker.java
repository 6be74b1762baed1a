package app.quabedex.callbacks;

import runtime.Composer;
import runtime.Composables;

import core.UnitValue;

import ui.Modifier;

import functions.BinaryFunction;

import layout.BoxLayout;

/**
 * Composable lambda with two shapes. kind 0 renders HandleComposable content. kind 1 renders a
 * Box. Each constructor fixes the kind.
 */
public final class PairInvoker implements BinaryFunction {
    public final int kind;
    public final Modifier modifier;
    public final int flags;

    /**
     * The i10 argument is not stored; only the modifier and i11 are kept.
     */
    public PairInvoker(Modifier modifier, int i10, int i11) {
        this.kind = 0;
        this.modifier = modifier;
        this.flags = i11;
    }

    @Override // functions.BinaryFunction
    public final Object invoke(Object obj, Object obj2) {
        int i10 = this.kind;
        Composer composer = (Composer) obj;
        switch (i10) {
            case 0:
                HandleComposable.content(this.modifier, composer, Composables.changedFlags(1), this.flags);
                break;
            default:
                // The stored flags are ORed into the changed mask here, while kind 0 passes them
                // separately as a default mask.
                BoxLayout.box(this.modifier, composer, Composables.changedFlags(1 | this.flags));
                break;
        }
        return UnitValue.INSTANCE;
    }

    public PairInvoker(Modifier modifier, int i10) {
        this.kind = 1;
        this.modifier = modifier;
        this.flags = i10;
    }
}
