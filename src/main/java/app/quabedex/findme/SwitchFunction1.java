/*
 * Stateless single-argument callback that routes its argument to one of twenty-four static
 * handlers by kind and casts it to the type that handler takes. Nothing is captured, so instances
 * differ only in their kind and the argument carries all the data.
 */
package app.quabedex.findme;

import maps.CommentSink;

import maps.MapState;

import semantics.SemanticsScope;

import com.google.android.gms.maps.model.LatLng;

import content.ContentScope;

import java.util.Map;

import functions.ComposableFunction;

import result.PermissionResult;

public final class SwitchFunction1 implements ComposableFunction {

    public final int kind;

    /**
     * Any int is accepted; values outside 0 to 22 select the history message handler.
     */
    public SwitchFunction1(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // The per-branch cast is the only type check, so each kind must get its matching argument;
        // for example kind 9 needs a LatLng and kind 13 a Byte.
        switch (this.kind) {
            case 0:
                return AlertLocationMapKt$AlertLocationMap$8.onMapState((MapState) obj);
            case 1:
                return FindMeMapScreenKt$FindMeMapMemberStrip$2.targetKey((WatchTarget) obj);
            case 2:
                return FindMeSessionMgr$init$1$1.onStoredEntries((Map) obj);
            case 3:
                return LocationMgr$authorizationChanged$1.authorizationMessage((String) obj);
            case 4:
                return LocationMgr$sendEncryptedReport$1.reportMessage((String) obj);
            case 5:
                // Kind 5 applies a PingHistoryWrites.Write, and kind 6 passes an Exception to the
                // nested Write class's error handler.
                return PingHistoryWrites.applyWrite((PingHistoryWrites.Write) obj);
            case 6:
                return PingHistoryWrites.Write.onWriteError((Exception) obj);
            case 7:
                return AlertLocationMapKt.mapSemantics((SemanticsScope) obj);
            case 8:
                return AlertLocationMapKt.pinSemantics((SemanticsScope) obj);
            case 9:
                return AlertLocationMapKt.onMapClick((LatLng) obj);
            case 10:
                return AlertLocationMapKt.onMapLongClick((LatLng) obj);
            case 11:
                return AlertLocationMapKt.attachSink((CommentSink) obj);
            case 12:
                return FindMeMapScreenKt.mapContent((ContentScope) obj);
            case 13:
                // Kinds 13 to 15 and 18 all take a boxed Byte but send it to different formatters.
                return FindMeWatchStore.formatByte((Byte) obj);
            case 14:
                return FindMeWatchStore.formatKeyByte((Byte) obj);
            case 15:
                return FindMeWatchStore.formatTagByte((Byte) obj);
            case 16:
                return LocationConsent.consentMessage((String) obj);
            case 17:
                return LocationConsentLedger.ledgerMessage((String) obj);
            case 18:
                return LocationPeerProtocol.formatByte((Byte) obj);
            case 19:
                // Kinds 19 to 21 hand the permission notice three result shapes: a
                // PermissionResult, a Boolean and a Map.
                return LocationPermissionNoticeKt.onForegroundPermissionResult((PermissionResult) obj);
            case 20:
                return LocationPermissionNoticeKt.onBackgroundPermissionResult((Boolean) obj);
            case 21:
                return LocationPermissionNoticeKt.onPermissionsResult((Map) obj);
            case 22:
                return LocationPublishService.onPublishFailure((RuntimeException) obj);
            // Kind 23 and every other value outside 0 to 22 are treated as a String for the
            // history message.
            default:
                return PingHistoryStore.historyMessage((String) obj);
        }
    }
}
