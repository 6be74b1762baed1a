/*
 * Renders one text tag with a composable picked by kind: 0 a settings section title, 1 an alert
 * message, 2 list item text, any other value a list header.
 */
package app.quabedex.ui2;

public final class DispatchActionLambda implements l4.e_2 {
    public final int kind;
    public final String tag;
    public DispatchActionLambda(String tag, int i, int dispatch) { this.kind = dispatch; this.tag = tag; }

    @Override public Object invoke(Object composerArg, Object changedArg) {
        // Each branch only null-checks the Integer flags through getClass and passes V.r_2.I(1) on
        // in their place.
        switch (kind) { case 0: { V.l_2 composer = (V.l_2) composerArg; ((Integer) changedArg).getClass(); int changed = V.r_2.I(1);
SettingsKt.SectionTitle(tag, composer, changed); return X3.p_2.a; }
case 1: { V.l_2 composer = (V.l_2) composerArg; ((Integer) changedArg).getClass(); int changed = V.r_2.I(1);
AlertDialogKt.AlertMessage(tag, composer, changed); return X3.p_2.a; }
case 2: { V.l_2 composer = (V.l_2) composerArg; ((Integer) changedArg).getClass(); int changed = V.r_2.I(1);
TixListKt.ListItemText(tag, composer, changed); return X3.p_2.a; }
default: { V.l_2 composer = (V.l_2) composerArg; ((Integer) changedArg).getClass(); int changed = V.r_2.I(1);
TixListKt.ListHeader(tag, composer, changed); return X3.p_2.a; } }
    }
}
