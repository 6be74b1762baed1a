/*
 * Builds button and list-item label content from one function class that takes a scope, a composer
 * and a changed-flags number. An integer kind chooses the label, the icon and the styling. Every
 * branch follows the same path. It first checks whether the composer may skip the group, then
 * draws through Icon, spacer and AlertDialogFn.button, passing the composer along to each. The
 * companion holds one shared instance per kind, so callers pass those constants. Any kind outside
 * 0 to 12 falls to the final branch.
 */
package app.exit

import about.AboutSectionContent
import app.feedback.Haptics
import app.fonts.FontWeight
import colors.ButtonColorDefaults
import icons.IconLibrary
import layout.ButtonScope
import layout.SizeModifiers
import layout.padding
import layout.paddingWith
import layout.spacer
import lists.LazyItemScope
import R.AlertDialogFn
import R.BoardTypography
import R.Icon
import R.LocalBoardTheme
import runtime.Composer
import runtime.ComposerImpl
import ui.Modifier2
import vectors.DismissIcons

/**
 * The kind is fixed at construction and selects the branch on every invoke. Instances hold no
 * other state, so one instance can be shared by any number of callers.
 */
class ButtonContent(private val kind: Int) : (Any?, Any?, Any?) -> Any? {
    /**
     * p1 must be the scope type its branch casts to (LazyItemScope for kind 1, ButtonScope
     * otherwise), p2 must be a Composer and p3 a Number, or the casts throw ClassCastException.
     */
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?
    ): Any? {
        when (kind) {
            0 -> {
                val scope = p1 as ButtonScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // The group is skipped and nothing is emitted only when changed masked with 0x11
                // equals 16 and the composer reports skipping. For example, changed 16 masks to 16
                // and may skip, while changed 17 masks to 17 and changed 0 masks to 0, so both of
                // those draw.
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) composer.skipCurrentGroup()
                else AlertDialogFn.button(
                    Haptics.localizeComposable("Cancel", composer),
                    null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                    null, composer, 0, 0, 262142
                )
            }
            // Unlike the other text-only kinds, this one passes a modifier padded by 16 and
            // ButtonColorDefaults.contentColor. Its flag and mask values change to 432 and 262136
            // to match those arguments.
            1 -> {
                val scope = p1 as LazyItemScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) composer.skipCurrentGroup()
                else AlertDialogFn.button(
                    Haptics.localizeComposable("Verified", composer),
                    padding(Modifier2.empty, 16), ButtonColorDefaults.contentColor, 0L,
                    null, null, null, 0L, null, 0L, 0, false, 0, 0,
                    null, composer, 432, 0, 262136
                )
            }
            // Emits the same Cancel label with the same arguments as kind 0, so the two render
            // identically.
            2 -> {
                val scope = p1 as ButtonScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) composer.skipCurrentGroup()
                else AlertDialogFn.button(
                    Haptics.localizeComposable("Cancel", composer),
                    null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                    null, composer, 0, 0, 262142
                )
            }
            // Kinds 3 through 8 repeat the plain text layout of kind 0 and change only the label
            // text.
            3 -> {
                val scope = p1 as ButtonScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) composer.skipCurrentGroup()
                else AlertDialogFn.button(
                    Haptics.localizeComposable("Accept security reset", composer),
                    null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                    null, composer, 0, 0, 262142
                )
            }
            4 -> {
                val scope = p1 as ButtonScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) composer.skipCurrentGroup()
                else AlertDialogFn.button(
                    Haptics.localizeComposable("Rebuild group trust", composer),
                    null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                    null, composer, 0, 0, 262142
                )
            }
            5 -> {
                val scope = p1 as ButtonScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) composer.skipCurrentGroup()
                else AlertDialogFn.button(
                    Haptics.localizeComposable("Continue syncing", composer),
                    null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                    null, composer, 0, 0, 262142
                )
            }
            6 -> {
                val scope = p1 as ButtonScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) composer.skipCurrentGroup()
                else AlertDialogFn.button(
                    Haptics.localizeComposable("Retry", composer),
                    null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                    null, composer, 0, 0, 262142
                )
            }
            7 -> {
                val scope = p1 as ButtonScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) composer.skipCurrentGroup()
                else AlertDialogFn.button(
                    Haptics.localizeComposable("Review member list", composer),
                    null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                    null, composer, 0, 0, 262142
                )
            }
            8 -> {
                val scope = p1 as ButtonScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) composer.skipCurrentGroup()
                else AlertDialogFn.button(
                    Haptics.localizeComposable("Try Again", composer),
                    null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                    null, composer, 0, 0, 262142
                )
            }
            9 -> {
                val scope = p1 as ButtonScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) composer.skipCurrentGroup()
                else {
                    // Kinds 9 and 10 share this layout: a dismiss icon sized 20, then a spacer of
                    // height 8, then a label.
                    Icon(
                        DismissIcons.dismissIcon(),
                        null, SizeModifiers.size(Modifier2.empty, 20), 0.toLong(),
                        composer, 432, 8
                    )
                    spacer(composer, SizeModifiers.height(Modifier2.empty, 8))
                    // This label sets FontWeight.Medium and the headlineSmall style, read from the
                    // theme typography through the composer. The flag and mask values differ from
                    // the plain kinds to match those two extra arguments.
                    AlertDialogFn.button(
                        Haptics.localizeComposable("Decline", composer),
                        null, 0L, 0L,
                        null,
                        FontWeight.Medium, null, 0L,
                        null, 0L, 0, false,
                        0, 0,
                        ((composer as ComposerImpl).consume(LocalBoardTheme.localTypography) as BoardTypography).headlineSmall,
                        composer, 1572864,
                        0, 131006
                    )
                }
            }
            10 -> {
                val scope = p1 as ButtonScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) composer.skipCurrentGroup()
                else {
                    Icon(
                        DismissIcons.dismissIcon(),
                        null, SizeModifiers.size(Modifier2.empty, 20), 0.toLong(),
                        composer, 432, 8
                    )
                    spacer(composer, SizeModifiers.height(Modifier2.empty, 8))
                    AlertDialogFn.button(
                        Haptics.localizeComposable("Expired", composer),
                        null, 0L, 0L,
                        null,
                        FontWeight.Medium, null, 0L,
                        null, 0L, 0, false,
                        0, 0,
                        ((composer as ComposerImpl).consume(LocalBoardTheme.localTypography) as BoardTypography).headlineSmall,
                        composer, 1572864,
                        0, 131006
                    )
                }
            }
            11 -> {
                val scope = p1 as ButtonScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) composer.skipCurrentGroup()
                else {
                    // Uses smaller measures than kinds 9 and 10: an add icon sized 18 and a spacer
                    // of height 6, followed by a plainly styled label.
                    Icon(
                        AboutSectionContent.addIcon(),
                        null, SizeModifiers.size(Modifier2.empty, 18), 0.toLong(),
                        composer, 432, 8
                    )
                    spacer(composer, SizeModifiers.height(Modifier2.empty, 6))
                    AlertDialogFn.button(
                        Haptics.localizeComposable("Add reason", composer),
                        null, 0L, 0L,
                        null, null, null, 0L,
                        null, 0L, 0, false,
                        0, 0, null, composer, 0, 0, 262142
                    )
                }
            }
            12 -> {
                val scope = p1 as ButtonScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) composer.skipCurrentGroup()
                else {
                    // Kind 12 and the final branch share this layout. A shield icon sized by
                    // UnreadableContent.contentPadding is followed directly, with no spacer, by a
                    // label whose modifier paddingWith builds from UnreadableContent.smallSpacing.
                    Icon(
                        IconLibrary.shieldIcon(),
                        null,
                        SizeModifiers.size(Modifier2.empty, UnreadableContent.contentPadding), 0.toLong(),
                        composer, 432, 8
                    )
                    AlertDialogFn.button(
                        Haptics.localizeComposable("Group security", composer),
                        paddingWith(
                            Modifier2.empty, UnreadableContent.smallSpacing, 0f, 0f,
                            0f, 14
                        ), 0L, 0L,
                        null, null, null, 0L,
                        null, 0L, 0, false,
                        0, 0, null, composer, 48, 0, 262140
                    )
                }
            }
            else -> {
                // Reached for kind 13 and for any other unmatched value, negatives included. It
                // differs from kind 12 only in its label text.
                val scope = p1 as ButtonScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) composer.skipCurrentGroup()
                else {
                    Icon(
                        IconLibrary.shieldIcon(),
                        null,
                        SizeModifiers.size(Modifier2.empty, UnreadableContent.contentPadding), 0.toLong(),
                        composer, 432, 8
                    )
                    AlertDialogFn.button(
                        Haptics.localizeComposable("Verify encryption code", composer),
                        paddingWith(
                            Modifier2.empty, UnreadableContent.smallSpacing, 0f, 0f,
                            0f, 14
                        ), 0L, 0L,
                        null, null, null, 0L,
                        null, 0L, 0, false,
                        0, 0, null, composer, 48, 0, 262140
                    )
                }
            }
        }
        // Every branch falls through to here, so the result is Unit whether the group was skipped
        // or drawn.
        return Unit
    }

    /**
     * Holds one preallocated instance for each kind from 0 to 13. Only the kind number decides the
     * output, so CancelTextButton and CancelDialogButton render identically.
     */
    companion object {
        val CancelTextButton = ButtonContent(0)
        val VerifiedText = ButtonContent(1)
        val CancelDialogButton = ButtonContent(2)
        val AcceptResetButton = ButtonContent(3)
        val RebuildTrustButton = ButtonContent(4)
        val ContinueSyncButton = ButtonContent(5)
        val RetryTextButton = ButtonContent(6)
        val ReviewMembersButton = ButtonContent(7)
        val TryAgainButton = ButtonContent(8)
        val DeclineButton = ButtonContent(9)
        val ExpiredButton = ButtonContent(10)
        val AddReasonButton = ButtonContent(11)
        val GroupSecurityButton = ButtonContent(12)
        val VerifyEncryptionButton = ButtonContent(13)
    }
}
