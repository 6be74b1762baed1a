/*
 * Lays out one of two composable contents from a single object, picked by an integer kind set by
 * the chosen constructor. Kind 0 measures a safe id and a middle dot, then puts id and details on
 * one row or stacks them. Kind 1 works out role flags for the current user and opens the group
 * settings sheet with callbacks that switch sheet and dialog states.
 */
package app.exit

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.quabedex.models.Group
import app.quabedex.models.GroupRole
import app.quabedex.ui.showGroupSettings
import app.quabedex.contacts.GroupsViewModel

/**
 * Fields are untyped and keep their meaning only by position: for kind 0, payload is the measurer,
 * content the safe id, subtitle the nickname and hint the optional subtitle text; kind 1 fills
 * them in the order of the second constructor.
 */
internal class PageLayoutLambda private constructor(
	private val kind: Int,
	private val payload: Any?,
	private val content: Any?,
	private val subtitle: Any?,
	private val hint: Any?,
	private val style: Any?,
	private val secondaryStyle: Any?
) {
	/**
	 * Kind 0 constructor; invoke must then be given a BoxWithConstraintsScope, or the cast fails.
	 */
	constructor(measurer: TextMeasurer, safeId: String, style: TextStyle, dotStyle: TextStyle, nickname: String, subtitle: String?) : this(0, measurer, safeId, nickname, subtitle, style, dotStyle)
	/**
	 * Kind 1 constructor; invoke casts the value of members to a list of GroupInvite.
	 */
	constructor(group: Group, viewModel: GroupsViewModel, members: MutableState<*>, showSheet: MutableState<Boolean>, firstDialog: MutableState<Boolean>, secondDialog: MutableState<Boolean>) : this(1, group, viewModel, members, showSheet, firstDialog, secondDialog)

	@Suppress("UNCHECKED_CAST")
	@Composable operator fun invoke(scope: Any) {
		// Any kind other than 0 takes the group branch, and that branch ignores the scope
		// argument.
		if (kind == 0) {
			val boxScope = scope as BoxWithConstraintsScope
			val density = LocalDensity.current
			val measurer = payload as TextMeasurer
			val safeId = content as String
			val idStyle = style as TextStyle
			val dotStyle = secondaryStyle as TextStyle
			val nickname = subtitle as String
			val detail = hint as String?
			val idWidth = measurer.measure(safeId, idStyle).size.width
			// The middle dot is measured in its own style, so the one-line width estimate includes
			// the separator.
			val dotWidth = measurer.measure("\u00b7", dotStyle).size.width
			val fontScale = density.fontScale
			val spacingPx = with(density) { Spacing.roundToPx() }
			val iconPx = with(density) { IconSize.roundToPx() }
			val maxWidth = boxScope.constraints.maxWidth
			// With details the needed width is two spacings plus the id, the dot and the icon
			// size; at density 2 that is 12*2+300+10+128=462px for a 300px id and 10px dot, which
			// stacks in a 400px box. Without details only the id width is compared.
			val hasDetails = nickname.length > 0 || !detail.isNullOrEmpty()
			// Stack the parts for large fonts or when a single line would not fit
			val stacked = fontScale >= 1.3f || (if (hasDetails) spacingPx * 2 + (idWidth + dotWidth) + iconPx else idWidth) > maxWidth
			val idText: @Composable () -> Unit = {
				Text(text = safeId, style = idStyle)
			}
			val details: @Composable (Modifier) -> Unit = { detailsModifier ->
				Column(modifier = detailsModifier) {
					if (nickname.isNotEmpty()) {
						Text(text = nickname, maxLines = 1, overflow = TextOverflow.Ellipsis)
					}
					if (!detail.isNullOrEmpty()) {
						Text(text = detail, maxLines = 1, overflow = TextOverflow.Ellipsis)
					}
				}
			}
			// When stacked, the id gets its own horizontally scrollable row, so a long id can be
			// scrolled instead of cut off, and the details go below it.
			if (stacked) {
				Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
					Row(modifier = Modifier.horizontalScroll(rememberScrollState())) {
						idText()
					}
					details(Modifier)
				}
			} else {
				Row(
					horizontalArrangement = Arrangement.spacedBy(Spacing),
					verticalAlignment = Alignment.CenterVertically
				) {
					idText()
					if (nickname.length > 0 || !detail.isNullOrEmpty()) {
						Text(text = "\u00b7", color = MaterialTheme.colorScheme.onSurfaceVariant, style = dotStyle)
						// Weight 1 gives the details only the width left after the id and the dot,
						// where long lines are ellipsized.
						details(Modifier.weight(1f))
					}
				}
			}
		} else {
			val members = (subtitle as MutableState<*>).value
			val vm = content as GroupsViewModel
			val role = vm.currentUserRole()
			// Admin rights hold for any role whose value is at least ADMIN's, while both ownership
			// flags need exactly OWNER.
			val isAdmin = role != null && role.value >= GroupRole.ADMIN.value
			val isOwner = vm.currentUserRole() == GroupRole.OWNER
			val canManageOwnership = vm.currentUserRole() == GroupRole.OWNER
			val showSheet = hint as MutableState<Boolean>
			val firstDialog = style as MutableState<Boolean>
			val secondDialog = secondaryStyle as MutableState<Boolean>
			// Each action closes the sheet before opening its dialog; remember has no keys, so the
			// first lambdas are kept across recompositions.
			val onFirstAction = remember { { showSheet.value = false; firstDialog.value = true } }
			val onSecondAction = remember { { showSheet.value = false; secondDialog.value = true } }
			val onDismiss = remember { { showSheet.value = false } }
			showGroupSettings(payload as Group, members as List<GroupInvite>, vm, isAdmin, isOwner, canManageOwnership, onFirstAction, onSecondAction, onDismiss)
		}
	}
}
