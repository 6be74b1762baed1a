package app.quabedex.contacts

import app.quabedex.services.API

/** Runs the contact block command. */
class ContactBlockJob(
    private val safeId: String,
) { suspend fun run() = API.contactBlock(safeId) }
