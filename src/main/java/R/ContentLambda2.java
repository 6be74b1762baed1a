/*
 * Packs up to three captured objects and a boolean into one immutable two-argument composable
 * callback. On invocation it casts the captured objects by kind and forwards them, with the
 * boolean, to a switch control, a page detail row, a quick-reasons section, a cancel-send button,
 * a search-result action, a contact row, a logs consent screen or a selectable chip. Three
 * constructors fix the kind themselves and two take it as an argument, and the field names do not
 * describe what each kind stores.
 */
package R;

import app.quabedex.models.Contact;
import app.quabedex.models.PageDetail;
import app.quabedex.models.PageQuickSettings;
import core.UnitValue;
import functions.Action;
import functions.BinaryFunction;
import functions.ComposableFunction;
import lambda.ComposableLambda;
import app.exit.PagesUiKt;
import app.exit.QuickReasonsSection;
import app.exit.ZoneClaim;
import runtime.Composables;
import runtime.Composer;
import app.quabedex.ui.AlertSendHandler;
import app.quabedex.ui.BoardScreenKt;
import app.quabedex.ui.CancelSendUi;
import app.quabedex.ui.ContactRequestScreensKt;
import screens.ContactRowsKt;
import app.quabedex.ui.DebugLogsKt;
import ui.Modifier2;
import ui.Modifier3;
import vector.IconGraphic;

// Each kind forwards the captured values to a different composable.
public final class ContentLambda2 implements BinaryFunction {
    /**
     * Selects the branch in invoke; values 0 to 6 each have their own case, and any other value
     * falls to the selectable chip.
     */
    public final int kind;

    /**
     * The three object fields are untyped slots whose meaning depends on kind; a constructor must
     * store the types that kind's case casts to, or invocation throws a ClassCastException.
     */
    public final Object callback;
    public final Object navigator;
    public final Object settings;
    public final boolean enabled;

    /**
     * Sets kind 2: settings, callback and navigator become the section's settings, callback and
     * modifier.
     */
    public ContentLambda2(PageQuickSettings settings, ComposableFunction callback, Modifier2 navigator, boolean enabled, int changed) {
        this.kind = 2;
        this.settings = settings;
        this.callback = callback;
        this.navigator = navigator;
        this.enabled = enabled;
    }

    /**
     * Takes the kind from the caller; with kind 1, callback must be a page detail and settings an
     * action, as the row in case 1 reads them.
     */
    public ContentLambda2(Object callback, Object settings, boolean enabled, Action navigator, int changed, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.settings = settings;
        this.enabled = enabled;
        this.navigator = navigator;
    }

    /**
     * Also takes a caller-chosen kind but accepts navigator as any object, which case 3 needs
     * because it reads navigator as a modifier rather than an action.
     */
    public ContentLambda2(Object callback, boolean enabled, Object settings, Object navigator, int changed, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.enabled = enabled;
        this.settings = settings;
        this.navigator = navigator;
    }

    /**
     * Sets kind 6, whose case passes enabled, the two actions and settings as the modifier to the
     * logs consent content.
     */
    public ContentLambda2(boolean enabled, Action callback, Action navigator, Modifier3 settings, int changed) {
        this.kind = 6;
        this.enabled = enabled;
        this.callback = callback;
        this.navigator = navigator;
        this.settings = settings;
    }

    /**
     * Sets kind 0: callback, settings and navigator become the switch's callback, modifier and
     * content.
     */
    public ContentLambda2(boolean enabled, ComposableFunction callback, Modifier3 settings, ComposableLambda navigator, int changed) {
        this.kind = 0;
        this.enabled = enabled;
        this.callback = callback;
        this.settings = settings;
        this.navigator = navigator;
    }

    @Override
    public final Object invoke(Object firstValue, Object secondValue) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) firstValue;
                // Each case derives its flag word from its own constant through Composables.key
                // instead of reading the second argument.
                int updatedFlags = Composables.key(3457);
                ComposableLambda content = (ComposableLambda) this.navigator;
                Switches.switchControl(this.enabled, (ComposableFunction) this.callback, (Modifier3) this.settings, content, composer, updatedFlags);

                return UnitValue.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) firstValue;
                int updatedFlags = Composables.key(385);
                boolean enabled = this.enabled;
                Action onSecondary = (Action) this.navigator;
                PagesUiKt.PageDetailRow((PageDetail) this.callback, (Action) this.settings, enabled, onSecondary, composer, updatedFlags);

                return UnitValue.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) firstValue;
                int updatedFlags = Composables.key(49);
                Modifier2 modifier = (Modifier2) this.navigator;
                boolean enabled = this.enabled;
                QuickReasonsSection.Content((PageQuickSettings) this.settings, (ComposableFunction) this.callback, modifier, enabled, composer, updatedFlags);

                return UnitValue.INSTANCE;
            }
            case 3: {
                Composer composer = (Composer) firstValue;
                int updatedFlags = Composables.key(1);
                AlertSendHandler handler = (AlertSendHandler) this.callback;
                ZoneClaim zoneClaim = (ZoneClaim) this.settings;
                Modifier2 modifier = (Modifier2) this.navigator;
                CancelSendUi.CancelSendButton(handler, this.enabled, zoneClaim, modifier, composer, updatedFlags);
                return UnitValue.INSTANCE;
            }
            case 4: {
                Composer composer = (Composer) firstValue;
                int updatedFlags = Composables.key(1);
                Action firstAction = (Action) this.settings;
                Action secondAction = (Action) this.navigator;

                ContactRequestScreensKt.SearchResultAction((String) this.callback, this.enabled, firstAction, secondAction, composer, updatedFlags);

                return UnitValue.INSTANCE;
            }
            case 5: {
                Composer composer = (Composer) firstValue;
                int updatedFlags = Composables.key(1);
                Contact contact = (Contact) this.callback;
                Action firstAction = (Action) this.settings;
                Action secondAction = (Action) this.navigator;
                ContactRowsKt.ContactRow(contact, this.enabled, firstAction, secondAction, composer, updatedFlags);

                return UnitValue.INSTANCE;
            }
            case 6: {
                Composer composer = (Composer) firstValue;
                int updatedFlags = Composables.key(1);
                Modifier3 modifier = (Modifier3) this.settings;
                DebugLogsKt.LogsConsentContent(this.enabled, (Action) this.callback, (Action) this.navigator, modifier, composer, updatedFlags);

                return UnitValue.INSTANCE;
            }
            default: {
                Composer composer = (Composer) firstValue;
                int updatedFlags = Composables.key(3073);
                // Reached by kind 7 or any other unlisted value, including negatives; callback is
                // the icon and settings the label.
                IconGraphic icon = (IconGraphic) this.callback;
                String label = (String) this.settings;
                boolean enabled = this.enabled;
                Action onClick = (Action) this.navigator;

                BoardScreenKt.SelectableChip(icon, label, enabled, onClick, composer, updatedFlags);

                return UnitValue.INSTANCE;
            }
        }
    }
}
