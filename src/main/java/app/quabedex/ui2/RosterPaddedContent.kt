/*
 * Supplies the padded body of a roster screen. Given PaddingValues, it builds a full-size padded
 * modifier and a remembered RosterPageListContent that receives the screen's state holders, then
 * passes both on. The composer skips the body when the padding is unchanged and skipping is
 * allowed, so the list builder is rebuilt only when one of its remember keys changes.
 */
package app.quabedex.ui2

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.quabedex.contacts.PresenterHost
import kotlinx.coroutines.CoroutineScope

internal class RosterPaddedContent(private val queryText: MutableState<*>, private val allContacts: MutableState<*>, private val groupState: MutableState<*>, private val activeSubscriptions: MutableState<*>, private val rosterError: MutableState<*>, private val rosterBusy: MutableState<*>, private val rosterChecklist: MutableState<*>, private val comparisonPair: MutableState<*>, private val groupAchievement: MutableState<*>, private val pages: MutableState<*>, private val addListener: MutableState<*>, private val adminState: Context, private val rosterSnapshot: PresenterHost, private val presenter: CoroutineScope, private val totalMembers: Boolean) : Function3<PaddingValues, Composer, Int, Unit> {
    override fun invoke(paddingValues: PaddingValues, composer: Composer, changed: Int) {
        // When the caller left the padding bits at zero, the composer compares the padding itself
        // and records 4 for changed or 2 for unchanged.
        val dirty = if ((changed and 6) == 0) changed or (if (composer.changed(paddingValues)) 4 else 2) else changed
        // The body is skipped only if the padding was reported unchanged and the composer is in a
        // skipping pass.
        if ((dirty and 0x13) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val modifier = Modifier.fillMaxSize().padding(paddingValues)
            composer.startReplaceGroup(-1224400529)
            // The builder is rebuilt when the query, contacts, snapshot host, group state,
            // context, totalMembers flag, coroutine scope or subscriptions change. The other state
            // holders are passed in but are not keys, so a new instance of one of them alone keeps
            // the old builder.
            val invalid = composer.changed(queryText) or composer.changed(allContacts) or composer.changedInstance(rosterSnapshot) or
                composer.changed(groupState) or composer.changedInstance(adminState) or composer.changed(totalMembers) or
                composer.changedInstance(presenter) or composer.changed(activeSubscriptions)
            var listContent = composer.rememberedValue()
            if (invalid || listContent == Composer.Empty) {
                listContent = RosterPageListContent(queryText, allContacts, rosterError, rosterBusy, groupState, rosterChecklist, comparisonPair, groupAchievement, pages, activeSubscriptions, addListener, adminState, rosterSnapshot, presenter, totalMembers)
                composer.updateRememberedValue(listContent)
            }
            composer.endReplaceGroup()
            r0.i_2.a(modifier, null, null, null, null, null, false, null, listContent as (LazyListScope) -> Unit, composer, 0, 0x1FE)
        }
    }
}
