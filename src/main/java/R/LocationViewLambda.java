/*
 * Captures button or overlay arguments once and replays them into a composable when invoked with a
 * composer. Kinds 0, 1 and 2 call three different button functions, which differ in whether the
 * onAction slot is read as a shape, a spacing value or a border, and return the unit value. Any
 * other kind re-enters the find-me ping overlay with the stored request and actions and returns
 * whatever that call returns. Two constructors fix the kind at 3 and 0, and one takes it from the
 * caller.
 */
package R;

import app.quabedex.findme.FindMePingOverlayKt;
import app.quabedex.findme.LocationViewRequest;
import core.FunctionMarker;
import core.UnitValue;
import foundation.BorderSpec;
import functions.Action;
import functions.BinaryFunction;
import functions.ComposeLambda3;
import graphics.ShapeSpec;
import app.exit.Buttons;
import runtime.Composables;
import runtime.Composer;
import spacing.AlignmentSpec;
import ui.Modifier3;

public final class LocationViewLambda implements BinaryFunction {
    /**
     * Values 0, 1 and 2 pick a button; 3 and every other value take the overlay branch.
     */
    public final int kind;

    public final boolean enabled;
    /**
     * Both flag words are stored as given. The button branches set the low bit of the first before
     * passing it through Composables.key and pass the second untouched, while the overlay branch
     * forwards both raw together with the integer second argument.
     */
    public final int changedFlags;
    public final int changedFlags2;
    public final Object request;
    public final Action onDismiss;
    public final Object onAction;
    public final Object onMarker;
    public final Object onShare;
    /**
     * Declared as a function marker so it can hold either an action for the overlay or a
     * three-argument composable for the buttons; each branch casts it to what it needs.
     */
    public final FunctionMarker onNavigate;

    /**
     * Kind 3 constructor: all five callbacks are actions, and request holds the location view
     * request read by the overlay branch.
     */
    public LocationViewLambda(LocationViewRequest request, Action onDismiss, Action onAction, Action onMarker, Action onShare, Action onNavigate, boolean enabled, int changedFlags, int changedFlags2) {
        this.kind = 3;
        this.request = request;
        this.onDismiss = onDismiss;
        this.onAction = onAction;
        this.onMarker = onMarker;
        this.onShare = onShare;
        this.onNavigate = onNavigate;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    /**
     * Caller-chosen kind with onAction left untyped; kind 1 reads it as a spacing value and kind 2
     * as a border, so the argument must match the kind passed.
     */
    public LocationViewLambda(Action onDismiss, Modifier3 request, boolean enabled, ButtonPalette onMarker, Object onAction, AlignmentSpec onShare, ComposeLambda3 onNavigate, int changedFlags, int changedFlags2, int kind) {
        this.kind = kind;
        this.onDismiss = onDismiss;
        this.request = request;
        this.enabled = enabled;
        this.onMarker = onMarker;
        this.onAction = onAction;
        this.onShare = onShare;
        this.onNavigate = onNavigate;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    /**
     * Kind 0 constructor, typing onAction as the shape the kind 0 button expects.
     */
    public LocationViewLambda(Action onDismiss, Modifier3 request, boolean enabled, ShapeSpec onAction, ButtonPalette onMarker, AlignmentSpec onShare, ComposeLambda3 onNavigate, int changedFlags, int changedFlags2) {
        this.kind = 0;
        this.onDismiss = onDismiss;
        this.request = request;
        this.enabled = enabled;
        this.onAction = onAction;
        this.onMarker = onMarker;
        this.onShare = onShare;
        this.onNavigate = onNavigate;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public final Object invoke(Object firstValue, Object secondValue) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) firstValue;
                // Example: changedFlags 6 becomes key(7), while a value that already has the low
                // bit set, such as 5, is passed as key(5).
                int updatedFlags = Composables.key(this.changedFlags | 1);
                Action onDismiss = this.onDismiss;
                Modifier3 request = (Modifier3) this.request;
                boolean enabled = this.enabled;
                ShapeSpec shape = (ShapeSpec) this.onAction;
                ButtonPalette palette = (ButtonPalette) this.onMarker;
                AlignmentSpec padding = (AlignmentSpec) this.onShare;
                ComposeLambda3 content = (ComposeLambda3) this.onNavigate;
                ComposeFactoryUtil.button(onDismiss, request, enabled, shape, palette, padding, content, composer, updatedFlags, this.changedFlags2);

                return UnitValue.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) firstValue;
                int updatedFlags = Composables.key(this.changedFlags | 1);
                Action onDismiss = this.onDismiss;
                Modifier3 request = (Modifier3) this.request;
                boolean enabled = this.enabled;
                ButtonPalette palette = (ButtonPalette) this.onMarker;
                FourFloatSpacing spacing = (FourFloatSpacing) this.onAction;
                AlignmentSpec padding = (AlignmentSpec) this.onShare;
                ComposeLambda3 content = (ComposeLambda3) this.onNavigate;
                Buttons.Button(onDismiss, request, enabled, palette, spacing, padding, content, composer, updatedFlags, this.changedFlags2);

                return UnitValue.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) firstValue;
                int updatedFlags = Composables.key(this.changedFlags | 1);
                Action onDismiss = this.onDismiss;
                Modifier3 request = (Modifier3) this.request;
                boolean enabled = this.enabled;
                ButtonPalette palette = (ButtonPalette) this.onMarker;
                BorderSpec border = (BorderSpec) this.onAction;
                AlignmentSpec padding = (AlignmentSpec) this.onShare;
                ComposeLambda3 content = (ComposeLambda3) this.onNavigate;
                Buttons.ElevatedButton(onDismiss, request, enabled, palette, border, padding, content, composer, updatedFlags, this.changedFlags2);

                return UnitValue.INSTANCE;
            }
            default: {
                Composer composer = (Composer) firstValue;
                // Unlike the other branches, the overlay branch needs the second argument and
                // requires it to be an Integer.
                int intValue = (Integer) secondValue;
                LocationViewRequest request = (LocationViewRequest) this.request;
                Action onDismiss = this.onDismiss;
                Action onAction = (Action) this.onAction;
                Action onMarker = (Action) this.onMarker;
                Action onShare = (Action) this.onShare;
                Action onNavigate = (Action) this.onNavigate;
                boolean enabled = this.enabled;
                int changedFlags = this.changedFlags;
                int changedFlags2 = this.changedFlags2;

                // Returns the overlay call's own result rather than the unit value.
                return FindMePingOverlayKt.recomposeFindMePingOverlay(request, onDismiss, onAction, onMarker, onShare, onNavigate, enabled, changedFlags, changedFlags2, composer, intValue);
            }
        }
    }
}
