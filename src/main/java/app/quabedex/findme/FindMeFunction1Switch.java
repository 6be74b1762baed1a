/*
 * Maps a captured kind number to one of thirty static functions and applies it to the single value
 * given to invoke. Nothing but the kind is stored, so all input comes from the argument. That
 * argument is cast to the type the chosen target takes, such as a String id, a LatLng, a Byte, a
 * Map or a Boolean.
 */
package app.quabedex.findme;

import T0.B_2;

import app.quabedex.services.IncomingLogin;

import com.google.android.gms.maps.model.LatLng;

import java.util.Map;

public final class FindMeFunction1Switch implements l4.c_2 {
    public final int kind;

    public FindMeFunction1Switch(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        // Kinds 2 to 5, 7, 8, 19 to 21, 26 and 27 all take a String. A String argument given to
        // the wrong one of these kinds therefore passes the cast and simply reaches a different
        // function.
        switch (this.kind) {
            case 0:
                return AlertLocationMapKt$AlertLocationMap$8.onMarkerClick((S2.d_2) value);
            case 1:
                return FindMeMapScreenKt$FindMeMapMemberStrip$2.targetKey((WatchTarget) value);
            case 2:
                return FindMePolicyPickerKt$FindMeRestoreCard$1$1.checkLocationConsent((String) value);
            case 3:
                return FindMePolicyPickerKt$FindMeRestoreCard$optIn$2$1$1.checkLocationConsentForOptIn((String) value);
            case 4:
                return FindMePolicyPickerKt$FindMeRestoreCard$optIn$2$1$1.grantLocationConsent((String) value);
            case 5:
                return FindMePolicyPickerKt$FindMeRestoreCard$optIn$2$1$1.isBlockedWithoutRecord((String) value);
            case 6:
                return FindMeSessionMgr$init$1$1.onStoredSessionsLoaded((Map) value);
            case 7:
                return LocationMgr$authorizationChanged$1.isDenied((String) value);
            case 8:
                return LocationMgr$sendEncryptedReport$1.sendEnvelope((String) value);
            case 9:
                // Kinds 9 and 10 both touch PingHistoryWrites but differ in argument type: a Write
                // for kind 9 and an Exception for kind 10.
                return PingHistoryWrites.rejectRetired((PingHistoryWrites.Write) value);
            case 10:
                return PingHistoryWrites.Write.ignoreFailure((Exception) value);
            case 11:
                return AlertLocationMapKt.applyMapSemantics((B_2) value);
            case 12:
                return AlertLocationMapKt.applyMarkerSemantics((B_2) value);
            case 13:
                return AlertLocationMapKt.onMapClick((LatLng) value);
            case 14:
                return AlertLocationMapKt.onMapLongClick((LatLng) value);
            case 15:
                return AlertLocationMapKt.onInfoWindowClick((S2.f_2) value);
            case 16:
                return BackgroundLocationDisclosureKt.onDeclineReasonSelected((OptInDeclineReason) value);
            case 17:
                return FindMeMapScreenKt.initCameraPosition((V3.c_2) value);
            case 18:
                return FindMePolicyPickerKt.isRestoreOptInActive((OptInTarget) value);
            case 19:
                return FindMeRequestFix.allowsCommunication((String) value);
            case 20:
                return FindMeRestore.denyRestoreAfterOptIn((String) value);
            case 21:
                return FindMeRestore.denyRestorable((String) value);
            case 22:
                return FindMeSessionMgr.isIncomingLoginCurrent((IncomingLogin) value);
            // Kinds 23, 24, 25 and 28 each take a single boxed Byte. A null argument passes the
            // cast and reaches the target as null.
            case 23:
                return FindMeWatchStore.formatWatchIdByte((Byte) value);
            case 24:
                return FindMeWatchStore.formatContactIdByte((Byte) value);
            case 25:
                return FindMeWatchStore.formatKeyByte((Byte) value);
            case 26:
                return LocationConsent.consentEntryFor((String) value);
            case 27:
                return LocationConsentLedger.logFailure((String) value);
            case 28:
                return LocationPeerProtocol.formatPeerByte((Byte) value);
            // Every kind from 29 upward, and every negative kind, ends here and needs a Boolean
            // argument.
            default:
                return LocationPermissionNoticeKt.refreshAfterPermissionResult((Boolean) value);
        }
    }
}
