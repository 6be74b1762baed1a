/*
 * Composes the contacts screen in two layers, chosen by mode. The default mode fills the available
 * space with a surface in the theme's n colour and builds a mode 0 copy of itself, with the same
 * callbacks and states, as the surface's content. Mode 0 composes a top bar from onClick and
 * query, and a TixDetailPanel body that receives the view model and the dialog, selection, query,
 * loading, error and scroll states.
 */
package app.quabedex.ui2;

import app.quabedex.contacts.FeedbackViewModel;
import app.quabedex.ui.TixDetailPanel;

public final class ContactsScreenContent implements l4.e_2 {
    public final int mode;
    public final l4.a_2 onClick;
    public final V.d0_2 query;
    public final FeedbackViewModel viewModel;
    public final V.d0_2 showAddDialog;
    public final V.d0_2 selectedContact;
    public final V.d0_2 isLoading;
    public final V.d0_2 errorMessage;
    public final V.d0_2 scrollPosition;

    /**
     * mode is the last constructor argument, and any value other than 0 selects the outer surface
     * layer.
     */
    public ContactsScreenContent(l4.a_2 onClick, V.d0_2 query, FeedbackViewModel feedbackViewModel, V.d0_2 showAddDialog, V.d0_2 selectedContact, V.d0_2 isLoading, V.d0_2 errorMessage, V.d0_2 scrollPosition, int mode) {
        this.mode = mode;
        this.onClick = onClick;
        this.query = query;
        this.viewModel = feedbackViewModel;
        this.showAddDialog = showAddDialog;
        this.selectedContact = selectedContact;
        this.isLoading = isLoading;
        this.errorMessage = errorMessage;
        this.scrollPosition = scrollPosition;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0: {
                V.l_2 composer = (V.l_2) obj;
                V.J_2 skippingComposer;
                // When the low two bits of the flags are 2 and F() is true, W() is called and this
                // layer composes nothing.
                if ((((Number) obj2).intValue() & 3) == 2 && (skippingComposer = (V.J_2) composer).F()) {
                    skippingComposer.W();
                } else {
                    // query is handed to both the top bar and the panel, so both see one shared
                    // state holder.
                    f0.e_2 topBar = f0.j_2.d(-691538092, new R.L_2(this.onClick, this.query, 15), composer);
                    R.k3_2.a(null, topBar, null, null, null, 0, 0L, 0L, null, f0.j_2.d(398469215, new TixDetailPanel(this.viewModel, this.showAddDialog, this.selectedContact, this.query, this.isLoading, this.errorMessage, this.scrollPosition), composer), composer, 805306416, 509);
                }
                return X3.p_2.a;
            }
            default: {
                V.l_2 composer2 = (V.l_2) obj;
                V.J_2 skippingComposer2;
                if ((((Number) obj2).intValue() & 3) == 2 && (skippingComposer2 = (V.J_2) composer2).F()) {
                    skippingComposer2.W();
                } else {
                    t.H_2 fillModifier = t.E0_2.c;
                    V.a1_2 localColors = R.c0_2.a;
                    V.J_2 composerImpl = (V.J_2) composer2;
                    long surfaceColor = ((R.b0_2) composerImpl.k(localColors)).n;
                    // The inner copy is built with mode 0, so the nesting stops after one level.
                    R.u4_2.a(fillModifier, null, surfaceColor, 0L, 0.0F, 0.0F, null, f0.j_2.d(1840109456, new ContactsScreenContent(this.onClick, this.query, this.viewModel, this.showAddDialog, this.selectedContact, this.isLoading, this.errorMessage, this.scrollPosition, 0), composerImpl), composerImpl, 12582918, 122);
                }
                return X3.p_2.a;
            }
        }
    }
}
