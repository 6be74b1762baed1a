/*
 * Builds one of two action-sheet rows when invoked with a composer. The constructor that gets a
 * String description sets variant 1, and the one that gets an extra Function0 sets variant 0.
 * invoke then picks ActionSheetWithAction or ActionSheetWithDescription by variant and passes
 * along the label, click, dismiss and separator values.
 */
package app.quabedex.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import sheets.ActionSheetKt;

public final class ActionSheetContent implements Function2 {
    /**
     * Only 0 or 1 is ever set; invoke sends 0 to the action variant and any other value to the
     * description variant.
     */
    public final int variant;
    public final String label;
    // A String description for variant 1, an extra action for variant 0.
    public final Object detail;
    public final Function1 $onClick;
    public final Function0 $onDismiss;
    public final boolean $showSeparator;

    public ActionSheetContent(String str, String str2, Function1 function1, Function0 function0, boolean z, int flags) {
        this.variant = 1;
        this.label = str;
        this.detail = str2;
        this.$onClick = function1;
        this.$onDismiss = function0;
        this.$showSeparator = z;
    }

    /**
     * The extra Function0 goes into detail, and variant 0 makes invoke cast it back to Function0.
     */
    public ActionSheetContent(String str, Function1 function1, Function0 function0, Function0 function02, boolean z, int flags) {
        this.variant = 0;
        this.label = str;
        this.$onClick = function1;
        this.$onDismiss = function0;
        this.detail = function02;
        this.$showSeparator = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj2 is not read; the changed value is always computed by V.r_2.I(1).
        switch (this.variant) {
            case 0: {
                V.l_2 composer = (V.l_2) obj;
                int changed = V.r_2.I(1);
                ActionSheetKt.ActionSheetWithAction(this.label, this.$onClick, this.$onDismiss, (Function0) this.detail, this.$showSeparator, composer, changed);
                return Unit.INSTANCE;
            }
            default: {
                V.l_2 composer = (V.l_2) obj;
                int changed = V.r_2.I(1);
                ActionSheetKt.ActionSheetWithDescription(this.label, (String) this.detail, this.$onClick, this.$onDismiss, this.$showSeparator, composer, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
