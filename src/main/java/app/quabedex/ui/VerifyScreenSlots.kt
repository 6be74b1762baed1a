/*
 * Holds reusable composable lambdas that callers pass as the inner content of buttons, list
 * headers and notice areas, so each slot draws only its icon and label. The RowScope slots place
 * an optional leading icon and then a text label in a row, and the LazyItemScope slot is drawn as
 * a lazy list item. Labels come either from StringResources.stringResource or from
 * ApiLogger.localizedText, which also takes a modifier and a spacing value. No slot keeps state
 * between calls, so any screen can reuse the same slot.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.codec.KeyCodec
import app.error.ErrorEventFactory
import app.events.EventBase
import app.icons.IconSet
import app.error.StringResources
import app.quabedex.board.ApiLogger
import app.quabedex.findme.LocationPermissionNotice
import app.quabedex.security.OwnIdentityBanner
import app.quabedex.security.OwnKeyAutoResetNotice

// Content slots for the buttons, list headers and notices of the verification screens.
object VerifyScreenSlots {

  /**
   * The icon has a null content description, so screen readers announce only the label. Its size
   * comes from ButtonSpacing.padding and the label's start gap from ButtonSpacing.topPadding, so
   * changing either shared value also resizes this slot.
   */
  val VerifyCodeTextButton: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = IconSet.lockIcon(),
        contentDescription = null,
        modifier = Modifier.size(ButtonSpacing.padding),
    )
    Text(
        text = StringResources.stringResource(resId = "Verify encryption code"),
        modifier = Modifier.padding(start = ButtonSpacing.topPadding),
    )
  }

  /**
   * Uses the same icon and spacing as VerifyCodeTextButton, with only the label changed, so keep
   * the two in step when adjusting the layout.
   */
  val GroupSecurityTextButton: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = IconSet.lockIcon(),
        contentDescription = null,
        modifier = Modifier.size(ButtonSpacing.padding),
    )
    Text(
        text = StringResources.stringResource(resId = "Group security"),
        modifier = Modifier.padding(start = ButtonSpacing.topPadding),
    )
  }

  /**
   * The icon comes from EventBase rather than IconSet, while the size and spacing match the
   * lock-icon slots.
   */
  val ResetPeerEncryptionButton: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = EventBase.resetIcon(),
        contentDescription = null,
        modifier = Modifier.size(ButtonSpacing.padding),
    )
    Text(
        text = StringResources.stringResource(resId = "Reset peer-to-peer encryption"),
        modifier = Modifier.padding(start = ButtonSpacing.topPadding),
    )
  }

  // Draws nothing for the given content.
  val ContentEntryBlock: @Composable (@Composable () -> Unit) -> Unit = {}

  /**
   * Maps a notice kind to the composable that shows it, and the when is evaluated again on each
   * recomposition, so a new kind replaces the shown notice.
   */
  val IdentityNoticeSlot: @Composable (IdentityNoticeKind) -> Unit = { kind ->
    when (kind) {
      IdentityNoticeKind.OWN_OUTDATED_PUBLISH -> OwnIdentityBanner()
      IdentityNoticeKind.FROZEN_OWN_KEY -> OwnKeyAutoResetNotice()
      // This kind reuses the generic error content from ErrorEventFactory instead of a dedicated
      // notice.
      IdentityNoticeKind.REGEX_INVALID -> ErrorEventFactory.ErrorContent()
      IdentityNoticeKind.MISSING_LOCATION_PERMISSION -> LocationPermissionNotice()
      // The remaining kind has no notice.
      else -> {}
    }
  }

  /**
   * Uses a fixed 18.dp icon, and the label comes from ApiLogger.localizedText with 6.dp passed
   * alongside the text.
   */
  val AddReasonOutlinedButton: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = IconSet.addIcon(),
        contentDescription = null,
        modifier = Modifier.size(18.dp),
    )
    Text(text = ApiLogger.localizedText(Modifier, 6.dp, text = "Add reason"))
  }

  /**
   * Uses a 20.dp close icon and a themed text style with an explicit font weight.
   * ExpiredButtonCopy and ExpiredButton repeat this layout with a different label.
   */
  val DeclineButton: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = KeyCodec.closeIcon(),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
    )
    Text(
        text = ApiLogger.localizedText(Modifier, 8.dp, text = "Decline"),
        style = MaterialTheme.typography.h,
        fontWeight = FontWeight.i,
    )
  }

  val ExpiredButtonCopy: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = KeyCodec.closeIcon(),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
    )
    Text(
        text = ApiLogger.localizedText(Modifier, 8.dp, text = "Expired"),
        style = MaterialTheme.typography.h,
        fontWeight = FontWeight.i,
    )
  }

  val ExpiredButton: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = KeyCodec.closeIcon(),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
    )
    Text(
        text = ApiLogger.localizedText(Modifier, 8.dp, text = "Expired"),
        style = MaterialTheme.typography.h,
        fontWeight = FontWeight.i,
    )
  }

  /**
   * A label-only slot with no icon; this slot and RetryTextButton differ only in the resource key.
   */
  val TryAgainTextButton: @Composable RowScope.() -> Unit = {
    Text(text = StringResources.stringResource(resId = "Try Again"))
  }

  val RetryTextButton: @Composable RowScope.() -> Unit = {
    Text(text = StringResources.stringResource(resId = "Retry"))
  }

  /**
   * Both the icon size and the label spacing come from PendingPageComponents rather than fixed dp
   * values.
   */
  val CancelOutlinedButton: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = KeyCodec.closeIcon(),
        contentDescription = null,
        modifier = Modifier.size(PendingPageComponents.paddingLarge),
    )
    Text(
        text =
            ApiLogger.localizedText(
                Modifier,
                PendingPageComponents.paddingSmall,
                text = "Cancel",
            )
    )
  }

  /**
   * fillMaxWidth(1.0f) is applied before the padding, so the 16.dp horizontal and 4.dp vertical
   * insets fall inside the full item width.
   */
  val RecentChangesHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = StringResources.stringResource(resId = "Recent changes"),
        modifier = Modifier.fillMaxWidth(1.0f).padding(horizontal = 16.dp, vertical = 4.dp),
        style = MaterialTheme.typography.i,
    )
  }

  /**
   * Shows the same resource text as VerifyCodeTextButton but without the lock icon.
   */
  val VerifyTextButton: @Composable RowScope.() -> Unit = {
    Text(text = StringResources.stringResource(resId = "Verify encryption code"))
  }

  /**
   * The icon size comes from UnreadablePageUi.mediumPadding, while the label passes a fixed 8.dp
   * spacing.
   */
  val VerifyOutlinedButton: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = IconSet.lockIcon(),
        contentDescription = null,
        modifier = Modifier.size(UnreadablePageUi.mediumPadding),
    )
    Text(text = ApiLogger.localizedText(Modifier, 8.dp, text = "Verify encryption code"))
  }
}
