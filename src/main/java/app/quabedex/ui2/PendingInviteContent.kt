/*
 * Renders one text line of a pending group invite. Kind 0 shows the group name at the header title
 * size, using the line limits from ContactHeader_Layout. Any other kind shows the localized
 * "Invited by" label, a space and the inviter's nickname, in the color and style read from the
 * composer.
 */
package app.quabedex.ui2

import app.quabedex.models.PendingGroupInvite
import app.error.StringResources
import app.quabedex.ui.ContactHeaderKt
import ui.ContactHeader_Layout

class PendingInviteContent(val invite: PendingGroupInvite, val kind: Int) : (Any?, Any?) -> Any? {
	override operator fun invoke(composerArg: Any?, changed: Any?): Any? {
		when (kind) {
			0 -> {
				val composer = composerArg as V.l_2
				// Drawing is skipped, with W() called instead, only when the low two bits of
				// changed equal 2 and F() returns true.
				if ((((changed as Number).toInt() and 3) != 2 || !(composer as V.J_2).F())) {
					val textLimits = ContactHeader_Layout(composer)
					val groupName = invite.groupName
					val fontWeight = a1.k_2.h
					val fontSize = ContactHeaderKt.titleFontSize
					R.S4_2.b(
						groupName,
						M0.M.w(l0.n_2.a, "group.invite.name"),
						0L,
						fontSize,
						null,
						fontWeight,
						null,
						0L,
						null,
						0L,
						textLimits.overflow,
						false,
						textLimits.maxLines,
						0,
						null,
						composer,
						1597488,
						0,
						241580
					)
				} else {
					(composer as V.J_2).W()
				}

				return Unit
			}

			else -> {
				val composer = composerArg as V.l_2
				if ((((changed as Number).toInt() and 3) != 2 || !(composer as V.J_2).F())) {
					// Only the label is localized; the nickname is appended unchanged after a
					// single space.
					val text = StringResources.localize("Invited by", composer) + " " + invite.inviterNickname
					val typographyKey = R.n5.a
					val composerImpl = composer as V.J_2
					val style = (composerImpl.k(typographyKey) as R.m5).l
					R.S4_2.b(
						text,
						null,
						(composerImpl.k(R.c0_2.a) as R.b0_2).s,
						0L,
						null,
						null,
						null,
						0L,
						null,
						0L,
						0,
						false,
						0,
						0,
						style,
						composerImpl,
						0,
						0,
						131066
					)
				} else {
					(composer as V.J_2).W()
				}

				return Unit
			}
		}
	}
}
