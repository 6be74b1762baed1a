/*
 * Chooses the own-identity banner for a key state: OwnIdentityBannerKind.of picks the kind,
 * holder.banner refines a MISSING key, and the publish failure refines UNAVAILABLE or FAILED.
 * Results differ by body text and action. Missing and replaced keys share one title and offer
 * RESET. Failure cases share another title and offer UPDATE, RETRY or NONE.
 */
package app.quabedex.security

import app.quabedex.R
import app.error.ErrorClass

internal fun ownIdentityBannerModel(
    state: IdentityKeyState,
    holder: OwnKeyHolderView,
    failure: PublishFailure?,
): OwnIdentityBannerModel? {
    // A state that maps to no kind yields a null model, so the caller gets no banner at all.
    val kind = OwnIdentityBannerKind.of(state) ?: return null
    return when (kind) {
        OwnIdentityBannerKind.MISSING ->
            when (holder.banner) {
                // Only this branch passes holders into the model; the other MISSING bodies carry
                // none.
                OwnKeyBanner.HOLDERS_SOME ->
                    OwnIdentityBannerModel(
                        kind = kind,
                        titleRes = R.string.ownkey_banner_title,
                        bodyRes = R.string.ownkey_banner_holders_known,
                        holders = holder.holders,
                        action = OwnBannerAction.RESET,
                    )

                OwnKeyBanner.HOLDERS_UNKNOWN ->
                    OwnIdentityBannerModel(
                        kind = kind,
                        titleRes = R.string.ownkey_banner_title,
                        bodyRes = R.string.ownkey_banner_holders_unknown,
                        action = OwnBannerAction.RESET,
                    )

                else ->
                    OwnIdentityBannerModel(
                        kind = kind,
                        titleRes = R.string.ownkey_banner_title,
                        bodyRes = R.string.ownkey_banner_no_holders,
                        action = OwnBannerAction.RESET,
                    )
            }

        OwnIdentityBannerKind.REPLACED ->
            OwnIdentityBannerModel(
                kind = kind,
                titleRes = R.string.ownkey_banner_title,
                bodyRes = R.string.ownkey_banner_replaced,
                action = OwnBannerAction.RESET,
            )

        OwnIdentityBannerKind.UNAVAILABLE,
        OwnIdentityBannerKind.FAILED,
        -> when {
            // Checks run in order and the first match wins. For example, a failure with both
            // requiresUpdate and isLocalStorage true gets UPDATE, not RETRY. A null failure fails
            // all three checks and falls through to the kind test.
            failure?.requiresUpdate == true ->
                OwnIdentityBannerModel(
                    kind = kind,
                    titleRes = R.string.identity_unavailable_title,
                    bodyRes = R.string.identity_update_body,
                    action = OwnBannerAction.UPDATE,
                )

            failure?.isLocalStorage == true ->
                OwnIdentityBannerModel(
                    kind = kind,
                    titleRes = R.string.identity_unavailable_title,
                    bodyRes = R.string.identity_local_storage_body,
                    action = OwnBannerAction.RETRY,
                )

            // A WAIT-class failure is the one case that offers no action.
            failure?.cls == ErrorClass.WAIT ->
                OwnIdentityBannerModel(
                    kind = kind,
                    titleRes = R.string.identity_unavailable_title,
                    bodyRes = R.string.identity_retry_later_body,
                    action = OwnBannerAction.NONE,
                )

            // Reached with a null failure or one matching none of the above: FAILED gets the
            // generic body and UNAVAILABLE the temporary one, both with RETRY.
            kind == OwnIdentityBannerKind.FAILED ->
                OwnIdentityBannerModel(
                    kind = kind,
                    titleRes = R.string.identity_unavailable_title,
                    bodyRes = R.string.identity_generic_problem,
                    action = OwnBannerAction.RETRY,
                )

            else ->
                OwnIdentityBannerModel(
                    kind = kind,
                    titleRes = R.string.identity_unavailable_title,
                    bodyRes = R.string.identity_temporary_problem,
                    action = OwnBannerAction.RETRY,
                )
        }
    }
}
