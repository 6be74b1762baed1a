package app.quabedex.contacts

import androidx.lifecycle.viewModelScope
import app.quabedex.services.keptAfterRetention
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * variant selects the behaviour. Variant 0 prunes the page lists by the emitted retention value.
 * Any other variant reloads when the emitted value is nonzero.
 */
class RetentionCollector(private val owner: PagesViewModel, private val variant: Int) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        if (variant == 0) {
            // pages and userPagesFlow are pruned with the same value, so the two lists agree.
            owner.pages.value = owner.pages.value.keptAfterRetention(value)
            owner.userPagesFlow.value = owner.userPagesFlow.value.keptAfterRetention(value)
            return
        }
        // Zero triggers nothing. Neither lists nor the current page are reloaded.
        if (value == 0L) return
        if (owner.pagesRefreshing) {
            owner.pagesRefreshing = true
            owner.viewModelScope.launch { SentHistoryRefresh(owner).run() }
        }
        if (owner.userPagesRefreshing) {
            owner.userPagesRefreshing = true
            owner.viewModelScope.launch(block = ReceivedHistoryLoader(owner))
        }
        // A null currentPageId means there is no open page to reload.
        owner.currentPageId?.let { owner.loadPage(it, null) }
    }
}
