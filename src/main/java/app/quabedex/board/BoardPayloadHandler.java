/*
 * Combines a captured payload, label and extra object with one call argument. Kind 0 calls
 * installKeyFailure with a share-draft response. Kind 1 calls applyHistoryCellSemantics with a
 * T0.B_2.
 */
package app.quabedex.board;

import app.quabedex.services.AuthSession;

import java.io.Serializable;

// The constructor used fixes which lambda body runs.
public final class BoardPayloadHandler implements m4.c_2 {
    public final int kind;
    /**
     * Typed Serializable so it can hold either a byte array (kind 0) or a BoardStyleTool (kind 1);
     * invoke casts it back according to kind.
     */
    public final Serializable payload;
    public final Object extra;
    public final String label;

    public BoardPayloadHandler(byte[] payload, String label, AuthSession session) {
        this.kind = 0;
        this.payload = payload;
        this.label = label;
        this.extra = session;
    }

    /**
     * Label-first argument order selects kind 1. The label is passed third to
     * applyHistoryCellSemantics, after the tool and the style.
     */
    public BoardPayloadHandler(String label, BoardStyleTool payload, BoardToolStyle extra) {
        this.kind = 1;
        this.payload = payload;
        this.extra = extra;
        this.label = label;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                BoardShareDraftResponse response = (BoardShareDraftResponse) value;
                return BoardApi$shareDraft$shared$2.installKeyFailure((byte[]) payload, label, (AuthSession) extra, response);
            default:
                T0.B_2 status = (T0.B_2) value;
                BoardToolStyle extra = (BoardToolStyle) this.extra;
                return BoardToolbarViewsKt.applyHistoryCellSemantics((BoardStyleTool) payload, extra, label, status);
        }
    }
}
