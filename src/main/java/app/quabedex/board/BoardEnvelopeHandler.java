/*
 * Forwards a one-argument call plus two captured Objects to one of five targets: installSessionKey
 * with a start response, selectStyleTool, applyToBox with a SodiumBox, createSodiumBox from raw
 * bytes, or drawToolGlyph. The types expected for first, second and the argument all change with
 * kind, and a mismatch fails at the casts.
 */
package app.quabedex.board;

import app.quabedex.security.IdentityPublicKey;
import app.quabedex.security.SodiumBox;
import app.quabedex.services.AuthSession;

public final class BoardEnvelopeHandler implements m4.c_2 {
    public final int kind;
    public final Object first;
    public final Object second;

    public BoardEnvelopeHandler(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                {
                    BoardStartResponse response = (BoardStartResponse) value;
                    return BoardApi$start$started$2.installSessionKey((byte[]) first, (AuthSession) second, response);
                }
            case 1:
                {
                    BoardStyleTool tool = (BoardStyleTool) value;
                    return BoardViewsKt$BoardSessionScreen$8$2.selectStyleTool((BoardSessionVM) first, (V.d0_2) second, tool);
                }
            case 2:
                {
                    // In kinds 2 and 3 the captured IdentityPublicKey sits in second, while the
                    // argument supplies the box or the raw bytes.
                    IdentityPublicKey key = (IdentityPublicKey) second;
                    SodiumBox box = (SodiumBox) value;
                    return BoardKeyEnvelope.applyToBox((m4.e_2) first, key, box);
                }
            case 3:
                {
                    IdentityPublicKey key = (IdentityPublicKey) second;
                    byte[] bytes = (byte[]) value;
                    return BoardRekeyWriter.createSodiumBox((BoardRekeyBoundary) first, key, bytes);
                }
            default:
                {
                    // Here first holds the BoardToolStyle and second the BoardStyleTool, and
                    // drawToolGlyph takes the style, then the tool, then the argument cast to
                    // u0.d_2.
                    BoardStyleTool style = (BoardStyleTool) second;
                    u0.d_2 color = (u0.d_2) value;
                    return BoardStyleLivePreviewKt.drawToolGlyph((BoardToolStyle) first, style, color);
                }
        }
    }
}
