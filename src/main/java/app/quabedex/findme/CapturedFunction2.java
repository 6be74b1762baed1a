/*
 * Two-argument callback that receives a Composer and an Integer flag value and replays one of
 * three composable calls with captured arguments. The two constructors fill the same fields. The
 * first takes a kind with a list, string and distance VM for the member strip or member list. The
 * second fixes kind 2 and stores a text style, alignment and content lambda in the same source,
 * selection and payload slots for a text button. Each branch casts those shared slots back to the
 * types its call needs.
 */
package app.quabedex.findme;

import R.ResolvedTextStyle;

import runtime.Composer;

import runtime.Composables;

import core.UnitValue;

import app.exit.Buttons;

import java.util.List;

import ui.Modifier;

import functions.Action;

import functions.BinaryFunction;

import functions.ComposeLambda3;

import layout.AlignmentSpec;

public final class CapturedFunction2 implements BinaryFunction {

    public final int kind;
    public final Object source;
    public final Object selection;
    public final boolean enabled;
    public final Action onClick;
    public final Modifier modifier;
    public final Object payload;
    /**
     * Flag bits passed on to the replayed call; kind 2 adjusts them before use, while kinds 0 and
     * 1 pass them unchanged.
     */
    public final int changed;
    /**
     * Passed through unchanged as the replayed call's trailing int argument in every branch.
     */
    public final int defaults;

    public CapturedFunction2(List list, String str, boolean enabled, Action action, Modifier modifier, MapDistanceVM mapDistanceVM, int changed, int defaults, int kind) {
        this.kind = kind;
        this.source = list;
        this.selection = str;
        this.enabled = enabled;
        this.onClick = action;
        this.modifier = modifier;
        this.payload = mapDistanceVM;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 forward the caller's int from the second argument as the final
                // argument of their call.
                int intValue = ((Integer) obj2).intValue();
                return FindMeMapScreenKt.recomposeMemberStrip((List) this.source, (String) this.selection, this.enabled, this.onClick, this.modifier, (MapDistanceVM) this.payload, this.changed, this.defaults, (Composer) obj, intValue);
            case 1:
                int flags = ((Integer) obj2).intValue();
                return FindMeMapScreenKt.recomposeMemberList((List) this.source, (String) this.selection, this.enabled, this.onClick, this.modifier, (MapDistanceVM) this.payload, this.changed, this.defaults, (Composer) obj, flags);
            default:
                ((Integer) obj2).intValue();
                Composer composer = (Composer) obj;
                // Kind 2 unboxes the incoming Integer but ignores its value, and derives the flags
                // from the captured value with bit 1 set instead; for example a captured 4 becomes
                // 5 before updateChangedFlags.
                int updateChangedFlags = Composables.updateChangedFlags(this.changed | 1);
                // The Object slots are cast back to the types the second constructor stored there,
                // so a kind-2 instance built through the first constructor would fail these casts.
                Buttons.TextButton(this.onClick, this.modifier, this.enabled, (ResolvedTextStyle) this.source, (AlignmentSpec) this.selection, (ComposeLambda3) this.payload, composer, updateChangedFlags, this.defaults);
                // The button call's result is not passed on; the Unit singleton is returned
                // instead.
                return UnitValue.INSTANCE;
        }
    }

    /**
     * Fixes kind 2 and places the text style, alignment and content lambda in source, selection
     * and payload.
     */
    public CapturedFunction2(Action action, Modifier modifier, boolean enabled, ResolvedTextStyle resolvedTextStyle, AlignmentSpec alignmentSpec, ComposeLambda3 composeLambda3, int changed, int defaults) {
        this.kind = 2;
        this.onClick = action;
        this.modifier = modifier;
        this.enabled = enabled;
        this.source = resolvedTextStyle;
        this.selection = alignmentSpec;
        this.payload = composeLambda3;
        this.changed = changed;
        this.defaults = defaults;
    }
}
