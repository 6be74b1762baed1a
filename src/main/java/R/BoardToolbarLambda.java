/*
 * Two-argument composable closure whose mode picks one of three renderers: a card, the tool style
 * editor or the board session view. The constructors fill six untyped slots plus two int flag
 * words, and invoke casts the slots back to the types the chosen renderer needs. Each mode's slot
 * layout must therefore match what its constructor stored. The first constructor always fixes mode
 * 1, while the second takes the mode and arguments from the caller.
 */
package R;

import app.quabedex.board.BoardDraftRecord;
import app.quabedex.board.BoardStyleTool;
import app.quabedex.board.BoardToolStyle;
import app.quabedex.board.BoardToolbarViewsKt;
import app.quabedex.board.BoardViewsKt;
import app.quabedex.services.ServerEnv;

import java.util.List;

public final class BoardToolbarLambda implements l4.BinaryFunction {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * Typed as FunctionBase because every mode keeps its function argument here: the card content,
     * the editor's binary function or the session's composable function.
     */
    public final X3.FunctionBase fifth;
    public final Object sixth;
    public final int flags;
    public final int extraFlags;

    public BoardToolbarLambda(BoardStyleTool boardStyleTool, BoardToolStyle boardToolStyle, List list, l4.Action action, l4.BinaryFunction binaryFunction, l0.Modifier3 modifier, int flags, int extraFlags) {
        this.mode = 1;
        this.first = boardStyleTool;
        this.second = boardToolStyle;
        this.third = list;
        this.fourth = action;
        this.fifth = binaryFunction;
        this.sixth = modifier;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        int extra = this.extraFlags;
        int changedFlags = this.flags;
        V.Composer composer = (V.Composer) composerObject;
        // Any mode other than 0 or 1 falls through to the board session case.
        switch (this.mode) {
            case 0:
                Integer num = (Integer) changedObject;
                // getClass only forces a NullPointerException for a null argument. The card
                // ignores the incoming int and derives its flags from the stored ones with bit 0
                // set.
                num.getClass();
                f0.ComposableLambda content = (f0.ComposableLambda) this.fifth;
                ComposeFactoryUtil.card((l0.Modifier3) this.sixth, (s0.Shape) this.first, (ContainerColors) this.second, (ContainerElevation) this.third, (o.BorderStroke) this.fourth, content, composer, V.Composables.updateChangedFlags(changedFlags | 1), extra);
                return X3.UnitValue.INSTANCE;
            case 1:
                Integer num2 = (Integer) changedObject;
                BoardStyleTool boardStyleTool = (BoardStyleTool) this.first;
                BoardToolStyle boardToolStyle = (BoardToolStyle) this.second;
                List list = (List) this.third;
                l4.Action action = (l4.Action) this.fourth;
                l4.BinaryFunction binaryFunction = (l4.BinaryFunction) this.fifth;
                l0.Modifier3 modifier = (l0.Modifier3) this.sixth;
                // Mode 1 passes the stored flags through unchanged and the incoming int as the
                // last argument, and it returns the editor's own result instead of UnitValue.
                return BoardToolbarViewsKt.renderToolStyleEditor(boardStyleTool, boardToolStyle, list, action, binaryFunction, modifier, changedFlags, extra, composer, num2.intValue());
            default:
                Integer num3 = (Integer) changedObject;
                l4.Action sessionAction = (l4.Action) this.fourth;
                return BoardViewsKt.showBoardSession((Long) this.sixth, (BoardDraftRecord) this.first, (String) this.second, (ServerEnv) this.third, sessionAction, (l4.ComposableFunction) this.fifth, changedFlags, extra, composer, num3.intValue());
        }
    }

    /**
     * Stores sixthValue first to match the callers' argument order; in mode 0 that slot is the
     * card modifier, and in the default mode it is the session's Long.
     */
    public BoardToolbarLambda(Object sixthValue, Object firstValue, Object secondValue, Object thirdValue, Object fourthValue, X3.FunctionBase function, int flags, int extraFlags, int mode) {
        this.mode = mode;
        this.sixth = sixthValue;
        this.first = firstValue;
        this.second = secondValue;
        this.third = thirdValue;
        this.fourth = fourthValue;
        this.fifth = function;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }
}
