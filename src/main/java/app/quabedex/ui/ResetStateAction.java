/*
 * Click handler that updates two captured state holders according to variant. Variant 0 clears the
 * first holder and opens a dialog through the second. Variant 1 sets the second to false only when
 * the first is false, and variant 2 clears the second only when the first is true. Variants 4 and
 * 5 hide a menu in the first holder and show a sheet or a dialog in the second. Variants 3, 6, 7
 * and any other value set the first to false and clear the second.
 */
package app.quabedex.ui;

public final class ResetStateAction implements l4.a_2 {

    public final int variant;
    public final V.d0_2 firstState;
    public final V.d0_2 secondState;

    public ResetStateAction(V.d0_2 firstState, V.d0_2 secondState, int variant) {
        this.variant = variant;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke() {
        final X3.p_2 unit = X3.p_2.a;

        final V.d0_2 second = this.secondState;
        final V.d0_2 first = this.firstState;
        switch (this.variant) {
            case 0:
                first.setValue((Object) null);
                ContactDetailScreenKt.setDialogOpen(second, true);
                break;
            case 1:
                // The first holder must contain a non-null Boolean here and in variant 2, because
                // unboxing null throws.
                if (!(Boolean) first.getValue()) {
                    second.setValue((Object) false);
                }
                break;
            case 2: {
                int defaultFlags = ContactCardScreens.DEFAULT_FLAGS;
                if ((Boolean) first.getValue()) {
                    second.setValue((Object) null);
                }
                break;
            }
            // Variants 3, 6, 7 and the default all make the same two writes in the same order: the
            // first holder to false, then the second to null.
            case 3:
                first.setValue((Object) false);
                second.setValue((Object) null);
                break;
            case 4:
                GroupScreenKt.setMenuVisible(first, false);
                GroupScreenKt.setSheetVisible(second, true);
                break;
            case 5:
                GroupScreenKt.setMenuVisible(first, false);
                GroupScreenKt.setDialogVisible(second, true);
                break;
            case 6: {
                int defaultFlags = GroupScreenKt.DEFAULT_FLAGS;
                first.setValue((Object) false);
                second.setValue((Object) null);
                break;
            }
            case 7:
                first.setValue((Object) false);
                second.setValue((Object) null);
                break;
            default: {
                int defaultFlags = GroupDialogsKt.noFlags;
                first.setValue((Object) false);
                second.setValue((Object) null);
                break;
            }
        }

        return unit;
    }
}
