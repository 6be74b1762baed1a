/*
 * Single-argument function that routes its argument, together with the stored target as context,
 * to one of eight handlers chosen by kind. The handlers cover download progress, decoded-string
 * handling with a fallback, alert results, invite receipts, page loading, roster stamps, history
 * cipher selection and match formatting. Kinds 0 to 6 are explicit, and any other value falls
 * through to the formatting case.
 */
package app.quabedex.services;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Dispatches this SAM's work through its wrapped lambda.
 */
public final class DispatchingFunction implements Function1 {
    /**
     * What the wrapped lambda expects.
     */
    public final Object target;
    /**
     * Selects the case in invoke, so the creator must pair it with a target of the type that case
     * casts to, or invoke throws ClassCastException.
     */
    public final int kind;

    /**
     * Creates the dispatcher for one wrapped lambda.
     */
    public DispatchingFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Delegates to the wrapped lambda when this SAM method is entered.
     */
    @Override
    public final Object invoke(Object arg0) {
        switch (kind) {
        case 0:{
            // The boxed progress value is unboxed here, so a null argument throws before the
            // updater is reached.
            int progress = (Integer) arg0;
            return DirectApkUpdater$download$2$hash$1$1.reportProgress(
                    (DirectApkUpdater) target,
                    progress
            );
        }
        case 1:{
            Function0 fallback = (Function0) target;
            return PageSecureAPI$decodeIncoming$3.handleDecoded(
                    (String) arg0,
                    fallback
            );
        }
        case 2:{
            int result = (Integer) arg0;
            return AlertService.handleAlertResult(
                    (AlertService) target,
                    result
            );
        }
        case 3:{
            return FcmService.completeInviteDelivery(
                    (FcmService) target,
                    (InviteDeliveryJob.Receipt) arg0
            );
        }
        case 4:{
            return ((GroupPageActions.Companion) null).loadPage(
                    (Long) arg0,
                    (GroupRosterLogin) target
            );
        }
        case 5:{
            return GroupRosterPageReads.acceptStamp(
                    (GroupRosterPageReads) target,
                    (GroupRosterPageReader.Stamp) arg0
            );
        }
        case 6:{
            boolean enabled = (Boolean) arg0;
            return LocalHistoryCipher.cipherFor(
                    (String) target,
                    enabled
            );
        }
        default:{
            return RelationshipNotificationKt.formatMatch(
                    (List) target,
                    (t4.c_2) arg0
            );
        }
        }
    }
}
