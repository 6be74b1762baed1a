/*
 * Restartable content lambda with three shapes chosen by kind. Kind 0 replays
 * AboutSectionContent.Content with a label, dismiss action, readable state and serializable
 * content. Kind 1 replays Buttons.ButtonBase, and kind 2 replays Buttons.ThemedButton with a
 * composable lambda. Fields are typed as Object so one class can hold each shape's arguments, and
 * invoke casts them back according to kind.
 */
package app.exit;

import java.io.Serializable;

import about.AboutSectionContent;

/**
 * Content lambdas that forward to the about section and button composables.
 */
public final class ContentWrapper implements functions.BinaryFunction {
    public final functions.Action onDismiss;
    /**
     * Holds the label string for kind 0 and the Modifier3 for kinds 1 and 2. The cast in invoke
     * relies on kind matching the constructor that was used.
     */
    public final Object loc;
    public final boolean dismissable;
    /**
     * Holds a ReadableState for kind 0 and a ButtonStyle for kinds 1 and 2.
     */
    public final Object state;
    /**
     * Holds a Serializable for kind 0, a BinaryFunction for kind 1 and a ComposableLambda for kind
     * 2.
     */
    public final Object content;
    /**
     * Kinds 0 and 2 store their last constructor argument here and pass it as the trailing mask.
     * Kind 1 stores its changed flags here instead.
     */
    public final int flags;
    public final int kind;

    /**
     * Builds the about-section shape: the label goes into loc and the dismiss state into state.
     */
    public ContentWrapper(String label, functions.Action onDismiss, flow.ReadableState dismiss, Serializable content, boolean drawColor, int currentPage, int size) {
        kind = 0;
        this.loc = label;
        this.onDismiss = onDismiss;
        this.state = dismiss;
        this.content = content;
        this.dismissable = drawColor;
        this.flags = size;
    }

    /**
     * Builds the ButtonBase shape; its last argument becomes the flags, which invoke ORs with 1
     * before updateChangedFlags.
     */
    public ContentWrapper(functions.Action onDismiss, modifiers.Modifier3 onClick, boolean requireLocation, material.ButtonStyle all, functions.BinaryFunction isDange, int content) {
        this.kind = 1;
        this.onDismiss = onDismiss;
        this.loc = onClick;
        this.dismissable = requireLocation;
        this.state = all;
        this.content = isDange;
        this.flags = content;
    }

    /**
     * Builds the ThemedButton shape; size is stored as the mask that invoke passes after the
     * changed value.
     */
    public ContentWrapper(functions.Action onDismiss, modifiers.Modifier3 onClick, boolean requireLocation, material.ButtonStyle all, composelambda.ComposableLambda isDange, int content, int size) {
        this.onDismiss = onDismiss;
        this.loc = onClick;
        this.dismissable = requireLocation;
        this.state = all;
        this.content = isDange;
        this.flags = size;
        this.kind = 2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                runtime.Composer composer = (runtime.Composer) obj;
                int changed = runtime.Composables.updateChangedFlags(1);
                AboutSectionContent.Content((String) this.loc, this.onDismiss, (flow.ReadableState) this.state, (Serializable) this.content, this.dismissable, composer, changed, this.flags);
                return base.UnitValue.INSTANCE;
            case 1:
                runtime.Composer composer2 = (runtime.Composer) obj;
                int changed2 = runtime.Composables.updateChangedFlags(this.flags | 1);
                Buttons.ButtonBase(this.onDismiss, (modifiers.Modifier3) this.loc, this.dismissable, (material.ButtonStyle) this.state, (functions.BinaryFunction) this.content, composer2, changed2);
                return base.UnitValue.INSTANCE;
            default:
                runtime.Composer composer3 = (runtime.Composer) obj;
                // Kind 2 does not derive its changed value from the stored flags. It passes a
                // fixed constant through updateChangedFlags instead.
                int changed3 = runtime.Composables.updateChangedFlags(196657);
                Buttons.ThemedButton(this.onDismiss, (modifiers.Modifier3) this.loc, this.dismissable, (material.ButtonStyle) this.state, (composelambda.ComposableLambda) this.content, composer3, changed3, this.flags);
                return base.UnitValue.INSTANCE;
        }
    }
}
