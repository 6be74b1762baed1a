/*
 * Provides one function object with two behaviours, chosen by the kind that each constructor sets.
 * Kind 0 takes layout coordinates and stores them on the subject. While selecting, it also
 * recomputes the selection values from the holder and pushes fresh geometry to the active session.
 * Kind 1 fills a lazy list scope in a fixed order: an optional loading item, then a sessions
 * header, rows and footer, then either an empty state or one row per subject entry. Both
 * constructors keep their arguments as Any, and invoke casts them back to the types used by the
 * constructor that set kind.
 */
package app.main

import components.ItemContentType
import components.ItemRowContent
import components.SectionContent
import app.quabedex.pages2.GroupSelectionState
import screens.ItemKeySelector
import screens.SecurityScreenSingletons
import screens.SecurityScreenState
import viewmodels.SecurityViewModel

class ListSelectionLambda : (Any?) -> Any? {

    /**
     * Only the constructors set kind: the first sets 0 and the second sets 1, which runs the else
     * branch of invoke.
     */
    val kind: Int
    val subject: Any
    val selecting: Boolean

    /**
     * These four fields are cast back in invoke to the types of the matching constructor, so a
     * kind paired with the other constructor's arguments throws ClassCastException.
     */
    val owner: Any
    val holder: Any
    val stateHolder: Any
    val resolver: Any

    constructor(
        subject: A.y0_2,
        selecting: Boolean,
        owner: M0.c1_2,
        holder: L.N0,
        stateHolder: b1.w_2,
        resolver: b1.q_2
    ) {
        this.kind = 0
        this.subject = subject
        this.selecting = selecting
        this.owner = owner
        this.holder = holder
        this.stateHolder = stateHolder
        this.resolver = resolver
    }

    constructor(
        selecting: Boolean,
        subject: List<*>,
        owner: SecurityViewModel,
        holder: V.d0_2<*>,
        stateHolder: V.d0_2<*>,
        resolver: GroupSelectionState
    ) {
        this.kind = 1
        this.selecting = selecting
        this.subject = subject
        this.owner = owner
        this.holder = holder
        this.stateHolder = stateHolder
        this.resolver = resolver
    }

    override fun invoke(p1: Any?): Any {
        val u = Unit
        when (kind) {
            0 -> {
                // Kind 0 stores the coordinates on subject.h and on the anchor position even when
                // selecting is false.
                val coordinates = p1 as J0.u_2
                val subject = this.subject as A.y0_2
                subject.h = coordinates
                val anchorPos = subject.d()
                if (anchorPos != null) anchorPos.b = coordinates
                // All selection and geometry work below is skipped when selecting is false.
                if (selecting) {
                    val mode = subject.a()
                    val selection = A.k0_2.Selection
                    val repo = this.holder as L.N0
                    val stored = this.stateHolder as b1.w_2
                    val keys = subject.o
                    // In Selection mode, repo.r() runs only when subject.l and the owner's a flag
                    // are both true; otherwise repo.o() runs. The selected and unselected values
                    // are then read back from repo.
                    if (mode == selection) {
                        if ((subject.l.value as Boolean) && ((this.owner as M0.F0_2).a.value as Boolean)) {
                            repo.r()
                        } else {
                            repo.o()
                        }
                        val selected = L.u0_2.v(repo, true)
                        subject.m.value = selected
                        val unselected = L.u0_2.v(repo, false)
                        subject.n.value = unselected
                        keys.value = W0.O.c(stored.b)
                    } else if (subject.a() == A.k0_2.Cursor) {
                        keys.value = L.u0_2.v(repo, true)
                    }
                    val mapping = this.resolver as b1.q_2
                    // This runs for every mode once selecting is true, after the keys have been
                    // updated.
                    A.u0_2.z(subject, stored, mapping)
                    val layout = subject.d()
                    if (layout != null) {
                        val session = subject.e
                        // Geometry is pushed only when every piece exists: layout, session,
                        // subject.b() true, coordinates present with e0() true, and a decoration.
                        // A missing piece skips the push without error.
                        if (session != null && subject.b()) {
                            val coords = layout.b
                            if (coords != null && coords.e0()) {
                                val decoration = layout.c
                                if (decoration != null) {
                                    val transform = A.Q0_2(0, coords)
                                    val textBounds = L.u0_2.z(coords)
                                    val decorationBounds = coords.s(decoration, false)
                                    // only a session that is still the active one gets the new geometry
                                    if ((session.a.b.get() as b1.B_2?) == session) {
                                        val layoutResult = layout.a
                                        session.b.d(stored, mapping, layoutResult, transform, textBounds, decorationBounds)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                val scope = p1 as v.p_2
                val owner = this.owner as SecurityViewModel
                if (selecting) {
                    // The loading item goes in first, under the key "security_loading", so it
                    // comes before every other item.
                    val loadingContent = SectionContent(owner, this.holder as V.d0_2<*>, 7)
                    v.p_2.a(scope, "security_loading", f0.e_2(-1454721492, loadingContent, true), 2)
                }
                val stability = SecurityScreenState.stability
                val sel = this.stateHolder as V.d0_2<*>
                // The sessions header, one row per session and the footer are added only when the
                // stateHolder's list is non-empty.
                if ((sel.value as List<*>).isNotEmpty()) {
                    v.p_2.a(scope, null, SecurityScreenSingletons.sessionsHeader, 3)
                    val sessions = sel.value as List<*>
                    val keySelector = Y1.a_2(29)
                    val size = sessions.size
                    val keyFactory = A.h0_2(keySelector, sessions, 20)
                    val contentTypes = ItemContentType(11, sessions)
                    val rowContent = ItemRowContent(sessions, owner, 2)
                    val itemContent = f0.e_2(802480018, rowContent, true)
                    (scope as v.g_2).b(size, keyFactory, contentTypes, itemContent)
                    v.p_2.a(scope, null, SecurityScreenSingletons.sessionsFooter, 3)
                }
                val subjectData = this.subject as List<*>
                // The empty state appears only when the subject list is empty and nothing is being
                // selected. An empty list while selecting goes to the else branch and adds zero
                // rows, so only the loading item shows.
                if (subjectData.isEmpty() && !selecting) {
                    v.p_2.a(scope, null, SecurityScreenSingletons.emptyState, 3)
                } else {
                    val keySelector = ItemKeySelector(0)
                    val size = subjectData.size
                    val keyFactory = A.h0_2(keySelector, subjectData, 21)
                    val contentTypes = ItemContentType(12, subjectData)
                    val rowContent = ItemRowContent(subjectData, this.resolver as GroupSelectionState, 3)
                    val itemContent = f0.e_2(802480018, rowContent, true)
                    (scope as v.g_2).b(size, keyFactory, contentTypes, itemContent)
                }
            }
        }
        // Both kinds return Unit.
        return u
    }
}
