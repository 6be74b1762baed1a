/*
 * Composable content that draws one label string through one of five label composables chosen by
 * kind. Kind 0 is the section title, 1 the board title, 2 the detail status badge and 3 the list
 * status badge; any other value gives the category label. Every branch passes the same label with
 * changed flags derived from 1, and the second invoke argument is ignored.
 */
package app.exit;

import app.quabedex.ui.BoardScreenKt;
import app.quabedex.ui.TixDetailScreensKt;
import app.quabedex.ui.TixScreensKt;

/** Label content lambdas. */
public final class LabelContent implements functions.BinaryFunction {
    /**
     * Any value outside 0 to 3 selects the category label.
     */
    public final int kind;
    public final String label;
    public LabelContent(String label, int unused, int kind) {
        this.kind = kind;
        this.label = label;
    }
    @Override public final Object invoke(Object obj, Object i) {
        int kind = this.kind;
        runtime.Composer h = (runtime.Composer) obj;
        switch (kind) {
            case 0: {
                int changed = runtime.Composables.updateChangedFlags(1);
                GroupRosterKt.SectionTitle(label, h, changed);
                break;
            }
            case 1: {
                int changed = runtime.Composables.updateChangedFlags(1);
                BoardScreenKt.TitleText(label, h, changed);
                break;
            }
            case 2: {
                int changed = runtime.Composables.updateChangedFlags(1);
                TixDetailScreensKt.showStatusBadge(label, h, changed);
                break;
            }
            case 3: {
                int changed = runtime.Composables.updateChangedFlags(1);
                TixScreensKt.StatusBadge(label, h, changed);
                break;
            }
            default: {
                int changed = runtime.Composables.updateChangedFlags(1);
                TixScreensKt.TixCategoryLabel(label, h, changed);
                break;
            }
        }
        return base.UnitValue.INSTANCE;
    }
}
