package app.quabedex.contacts

import app.quabedex.services.API

/** Loads the detail of one support ticket. */
class TicketDetailFetcher(private val ticketId: String) {
    /**
     * No result is cached here; every call goes to API.getTixDetail.
     */
    suspend fun fetch() = API.getTixDetail(ticketId)
}
