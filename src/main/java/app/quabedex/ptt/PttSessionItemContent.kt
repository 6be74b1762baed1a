/*
 * Composes one member row per index. The member is read from items and marked active when its
 * safeId is in the set read from activeSpeakers.
 */
package app.quabedex.ptt

import V.J_2
import V.Z0_2
import V.l_2

import v.c_2

class PttSessionItemContent(
	private val items: List<PttMember>,
	private val activeSpeakers: Z0_2,
) : (c_2, Int, l_2, Int) -> Unit {
	override operator fun invoke(
		itemScope: c_2,
		index: Int,
		composer: l_2,
		changed: Int,
	) {
		var dirty: Int
		if (changed and 6 == 0) {
			dirty = (if ((composer as J_2).g(itemScope)) 4 else 2) or changed
		} else {
			dirty = changed
		}
		if (changed and 48 == 0) {
			val previous = dirty
			val indexBits: Int
			if ((composer as J_2).e(index)) {
				indexBits = 32
			} else {
				indexBits = 16
			}
			dirty = previous or indexBits
		}
		// For example, changed=128 with both checks false gives dirty 130, then 146; since 146 and
		// 147 equals 146, shouldCompose is false and T(0, false) decides whether W() runs instead.
		val shouldCompose = dirty and 147 != 146
		val impl = composer as J_2
		if (impl.T(dirty and 1, shouldCompose)) {
			val member = items.get(index)
			impl.c0(-481493986)
			PttViewsKt.PttMemberRow(member, PttViewsKt.`PttSessionScreen$lambda$7`(activeSpeakers).contains(member.safeId), composer, 0)
			impl.q(false)
			return
		}
		impl.W()
	}
}
