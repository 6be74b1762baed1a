/*
 * Runs the contact loader only while the provider still returns this exact session instance,
 * otherwise returning an empty list.
 */
package app.quabedex.ui2

import app.quabedex.models.Contact
import app.quabedex.services.AuthSession

/**
 * The check is by identity, so an equal but different session object still yields an empty list.
 */
private suspend fun loadSessionList(
    sessionProvider: () -> AuthSession?,
    session: AuthSession,
    loader: suspend (String) -> List<Contact>,
    resultHolder: String
): List<Contact> = if (sessionProvider() === session) loader(resultHolder) else emptyList()
