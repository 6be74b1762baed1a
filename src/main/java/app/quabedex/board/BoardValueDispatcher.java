/*
 * This Function1 captures no state: kind alone picks one of twenty-three single-argument targets,
 * and the argument is cast to that target's parameter type. The targets fall into groups:
 * session-preparation mappers, share-dialog key selectors for contacts and groups, snapshot
 * gesture handlers, draft and tool-style store byte decoders, history readers, text parsers and
 * session manager event handlers.
 */
package app.quabedex.board;

/**
 * Coalesces one-argument lambdas that forward to an existing implementation method.
 * kind selects the target.
 */
public final class BoardValueDispatcher implements kotlin.jvm.functions.Function1 {
  public final int kind;

  public BoardValueDispatcher(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object invoke(Object p1) {
    // Each case expects its own argument type, and a mismatch throws ClassCastException. For
    // example, kind 8 given a String fails. Kinds 8, 12, 20 and 21 take a Byte; 11, 15 and 19 take
    // a String; 4 to 7 take an r0.d_2; 9 and 10 take a LocalHistoryRoot.
    switch (this.kind) {
      case 0:
        return app.quabedex.board.BoardApi$shareDraft$shared$2.mapPreparation((app.quabedex.security.SessionPreparation) p1);
      case 1:
        return app.quabedex.board.BoardApi$start$started$2.mapPreparation((app.quabedex.security.SessionPreparation) p1);
      case 2:
        return app.quabedex.board.BoardShareTargetDialogKt$BoardShareTargetDialog$3.contactKey((app.quabedex.models.Contact) p1);
      case 3:
        return app.quabedex.board.BoardShareTargetDialogKt$BoardShareTargetDialog$3.groupKey((app.quabedex.models.Group) p1);
      case 4:
        return app.quabedex.board.BoardViewsKt$BoardSnapshotScreen$2$2$1$1$2$1.onTap((r0.d_2) p1);
      case 5:
        return app.quabedex.board.BoardViewsKt$BoardSnapshotScreen$2$2$1$1$2$1.onDoubleTap((r0.d_2) p1);
      case 6:
        return app.quabedex.board.BoardViewsKt$BoardSnapshotScreen$2$2$1$1$2$1.onLongPress((r0.d_2) p1);
      case 7:
        return app.quabedex.board.BoardViewsKt$BoardSnapshotScreen$2$2$1$1$2$1.onPress((r0.d_2) p1);
      case 8:
        return app.quabedex.board.BoardDraftStore.decodeByte((java.lang.Byte) p1);
      case 9:
        return app.quabedex.board.BoardDraftStore.readHistory((app.quabedex.services.LocalHistoryRoot) p1);
      case 10:
        return app.quabedex.board.BoardDraftStore.selectHistory((app.quabedex.services.LocalHistoryRoot) p1);
      case 11:
        return app.quabedex.board.BoardDraftStore.parseText((java.lang.String) p1);
      case 12:
        return app.quabedex.board.BoardDraftStore.mapByte((java.lang.Byte) p1);
      case 13:
        return app.quabedex.board.BoardIncomingBoundary.fromMap((java.util.Map) p1);
      case 14:
        return app.quabedex.board.BoardMemberStripKt.memberKey((app.quabedex.board.BoardMember) p1);
      case 15:
        return app.quabedex.board.BoardModelsKt.fromText((java.lang.String) p1);
      case 16:
        return app.quabedex.board.BoardSessionMgr.onError((app.quabedex.services.ApiResult.Error) p1);
      case 17:
        return app.quabedex.board.BoardSessionMgr.onIncomingLogin((app.quabedex.services.IncomingLogin) p1);
      case 18:
        return app.quabedex.board.BoardSessionMgr.onActiveSession((app.quabedex.board.BoardActiveSession) p1);
      case 19:
        return app.quabedex.board.BoardSessionMgrKt.fromText((java.lang.String) p1);
      case 20:
        return app.quabedex.board.BoardToolStyleStore.decodeByte((java.lang.Byte) p1);
      case 21:
        return app.quabedex.board.BoardToolStyleStore.mapByte((java.lang.Byte) p1);
      default:
        // Kind 22, and any value above 21 or below 0, maps a Long. The cast itself lets null
        // through, since nothing is unboxed here.
        return app.quabedex.board.BoardViewsKt.mapLong((java.lang.Long) p1);
    }
  }
}
