/*
 * Two-argument composable closure that, by mode, renders one of six views from a single payload or
 * one item of a lazy list. Modes 0 to 2 recompute their flags from the stored ones with bit 0 set
 * and return UnitValue. Modes 3 to 5 pass the stored flags and the incoming int straight to the
 * callee and return its result.
 */
package R;

import app.quabedex.board.BoardMemberStripKt;
import app.quabedex.findme.FindMePolicyPickerKt;
import app.quabedex.security.IdentityKeyViewsKt;
import app.quabedex.security.IdentityPublicKey;

import java.util.List;

public final class ContactSectionLambda implements l4.BinaryFunction {
    public final int mode;
    public final Object payload;
    public final int flags;

    /**
     * Parameter order is flags, mode, payload; in the default mode flags holds the absolute item
     * index, not composer flags.
     */
    public ContactSectionLambda(int flags, int mode, Object payload) {
        this.mode = mode;
        this.payload = payload;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        int i = this.mode;
        V.Composer composer = (V.Composer) composerObject;
        Integer num = (Integer) changedObject;
        switch (i) {
            case 0:
                // Only a null check: in modes 0 to 2 the incoming int is otherwise unused.
                num.getClass();
                ComposeFactoryUtil.actionButton((l4.Action) this.payload, composer, V.Composables.updateChangedFlags(this.flags | 1));
                return X3.UnitValue.INSTANCE;
            case 1:
                num.intValue();
                R2.IconCache.render((t.LayoutScope) this.payload, composer, V.Composables.updateChangedFlags(this.flags | 1));
                return X3.UnitValue.INSTANCE;
            case 2:
                num.intValue();
                app.quabedex.ui.LocationShareComposables.LocationStatusContent((Z1.LocationShareState) this.payload, composer, V.Composables.updateChangedFlags(this.flags | 1));
                return X3.UnitValue.INSTANCE;
            case 3:
                return BoardMemberStripKt.boardMemberStripUpdate((List) this.payload, this.flags, composer, ((Integer) changedObject).intValue());
            case 4:
                return FindMePolicyPickerKt.showFindMePolicyPicker((String) this.payload, this.flags, composer, ((Integer) changedObject).intValue());
            case 5:
                return IdentityKeyViewsKt.renderKeyMaterial((IdentityPublicKey) this.payload, this.flags, composer, ((Integer) changedObject).intValue());
            default:
                int changed = num.intValue();
                // Low two bits equal to 2 count as no change, so changed 2 gives false while 0 or
                // 3 gives true; both that result and bit 0 go to shouldExecute.
                boolean hasChanges = (changed & 3) != 2;
                V.ComposerImpl composerImpl = (V.ComposerImpl) composer;
                if (composerImpl.shouldExecute(changed & 1, hasChanges)) {
                    v.LazyItemProvider provider = (v.LazyItemProvider) this.payload;
                    // The interval is looked up by the absolute index; for example, index 7 in an
                    // interval starting at 5 yields local index 2.
                    w.Interval interval = provider.content.intervals.get(this.flags);
                    // Item content receives the index relative to its interval.
                    ((f0.ComposableLambda) interval.value.itemContent).invoke(provider.itemScope, Integer.valueOf(this.flags - interval.startIndex), composer, 0);
                } else {
                    // When shouldExecute returns false the item content is not invoked and the
                    // composer skips to the end of the group.
                    composerImpl.skipToGroupEnd();
                }
                return X3.UnitValue.INSTANCE;
        }
    }
}
