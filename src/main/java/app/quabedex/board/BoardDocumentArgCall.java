/*
 * Binds one shared d0_2 holder to one of thirteen no-argument actions chosen by kind, so a screen
 * can hand out different callbacks over the same state. invoke only dispatches and returns
 * whatever the selected function returns.
 */
package app.quabedex.board;

import V.d0_2;

import l4.a_2;

// Zero-argument callback bound to a state holder; kind selects which lambda body runs.
public final class BoardDocumentArgCall implements a_2 {
    /**
     * Read on every invoke. Values 0 to 11 pick a case, and any other value, for example 12 or -1,
     * runs hideDeleteDraftConfirm.
     */
    public final int kind;

    public final d0_2 document;

    public BoardDocumentArgCall(d0_2 document, int kind) {
        this.kind = kind;
        this.document = document;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return BoardHistoryCardsKt$BoardSnapshotCard$6.invoke(document);
            case 1:
                return BoardViewsKt$BoardSessionScreen$12.invoke(document);
            case 2:
                return BoardViewsKt$BoardSessionScreen$16.invoke(document);
            case 3:
                // Cases 3 and 4 form a show/hide pair over the same holder, as do 7 and 8. Which
                // one a button gets depends only on the kind passed at construction.
                return BoardViewsKt$BoardSessionScreen$8$1$1.showMenu(document);
            case 4:
                return BoardViewsKt$BoardSessionScreen$8$1$1.hideMenu(document);
            case 5:
                return BoardViewsKt$BoardSessionScreen$8$1$3.invoke(document);
            case 6:
                return BoardViewsKt$BoardSessionScreen$8$2.invoke(document);
            case 7:
                return BoardHistoryCardsKt.showConfirm(document);
            case 8:
                return BoardHistoryCardsKt.hideConfirm(document);
            case 9:
                return BoardViewsKt.hideShareTargets(document);
            case 10:
                return BoardViewsKt.clearStyleTool(document);
            case 11:
                return BoardViewsKt.hideClearConfirm(document);
            default:
                return BoardViewsKt.hideDeleteDraftConfirm(document);
        }
    }
}
