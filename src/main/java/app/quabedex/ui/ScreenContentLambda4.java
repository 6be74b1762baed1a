/*
 * Holds two composable bodies in one Function2, chosen by id, that build a screen around a
 * FeedbackViewModel, an item list, an onClose action and seven MutableState values. The default
 * body passes a colour read through the composer to R.k4_2.a and nests a fresh
 * ScreenContentLambda4 with id 0 as its content. Id 0 then builds a top bar from
 * RequestDialogContent and a body from ContactSheetContent. Constructing with any id other than 0
 * gives the outer layer, and the inner layer is always created with id 0.
 */
package app.quabedex.ui;

import app.quabedex.contacts.FeedbackViewModel;
import java.util.List;

public final class ScreenContentLambda4 implements l4.Function2 {
    public final int id;
    public final V.MutableState $busyState;
    public final V.MutableState $codeState;
    public final V.MutableState $dialogState;
    public final V.MutableState $emailState;
    public final V.MutableState $nameState;
    public final V.MutableState $phoneState;
    public final V.MutableState $sheetState;
    public final List $items;
    public final l4.Function0 $onClose;
    public final FeedbackViewModel $viewModel;

    /**
     * Parameter order differs from field order: the seven states arrive as name, email, phone,
     * code, busy, dialog and sheet, with id last. All states share one type, so a nested creation
     * that swaps two of them still compiles.
     */
    public ScreenContentLambda4(l4.Function0 action, FeedbackViewModel feedbackViewModel, List list, V.MutableState mutableState, V.MutableState mutableState2, V.MutableState mutableState3, V.MutableState mutableState4, V.MutableState mutableState5,
                         V.MutableState mutableState6, V.MutableState mutableState7, int id) {
        this.id = id;
        this.$onClose = action;
        this.$viewModel = feedbackViewModel;
        this.$items = list;
        this.$nameState = mutableState;
        this.$emailState = mutableState2;
        this.$phoneState = mutableState3;
        this.$codeState = mutableState4;
        this.$busyState = mutableState5;
        this.$dialogState = mutableState6;
        this.$sheetState = mutableState7;
    }

    @Override // l4.Function2
    public final Object invoke(Object obj, Object obj2) {
        // id selects which of the merged composable bodies runs
        switch (this.id) {
            case 0: {
                V.Composer composer = (V.Composer) obj;
                V.ComposerImpl skipComposer;
                // skip recomposition when nothing changed and skipping is allowed
                if ((((Number) obj2).intValue() & 3) == 2 && (skipComposer = (V.ComposerImpl) composer).F()) {
                    skipComposer.W();
                } else {
                    // The top bar receives only $onClose, under RequestDialogContent's id 10.
                    f0.e_2 topBar = f0.j_2.d(1270348482, new RequestDialogContent(10, this.$onClose), composer);
                    R.l3_2.a(null, topBar, null, null, null, 0, 0L, 0L, null,
                            f0.j_2.d(-2023953011, new ContactSheetContent(
                                    this.$viewModel,
                                    this.$onClose,
                                    this.$items,
                                    this.$nameState,
                                    this.$emailState,
                                    this.$phoneState,
                                    this.$codeState,
                                    this.$busyState,
                                    this.$dialogState,
                                    this.$sheetState), composer), composer, 805306416, 509);
                }
                return X3.Unit.INSTANCE;
            }
            default: {
                V.Composer composer = (V.Composer) obj;
                V.ComposerImpl skipComposer;
                if ((((Number) obj2).intValue() & 3) == 2 && (skipComposer = (V.ComposerImpl) composer).F()) {
                    skipComposer.W();
                } else {
                    t.D_2 fillMaxSize = t.l0_2.c;
                    V.ComposerImpl composerImpl = (V.ComposerImpl) composer;
                    long backgroundColor = ((R.b0_2) composerImpl.k(R.c0_2.a)).n;
                    R.k4_2.a(fillMaxSize, null, backgroundColor, 0L, 0.0F, 0.0F, null,
                            f0.j_2.d(1370600958, new ScreenContentLambda4(
                                    this.$onClose,
                                    this.$viewModel,
                                    this.$items,
                                    this.$nameState,
                                    this.$emailState,
                                    this.$phoneState,
                                    this.$codeState,
                                    this.$busyState,
                                    this.$dialogState,
                                    this.$sheetState,
                                    0), composerImpl), composerImpl, 12582918, 122);
                }
                return X3.Unit.INSTANCE;
            }
        }
    }
}
