/*
 * Calls the row loader only if the provider still returns this exact session instance; otherwise
 * returns an empty list.
 */
package app.quabedex.ui

import app.quabedex.services.AuthSession

internal suspend fun sessionRowsFetch(
    sessionProvider: () -> AuthSession?,
    authSession: AuthSession,
    rowsLoader: suspend (String) -> List<Map<String, String?>>,
    query: String
): List<Map<String, String?>> = if (sessionProvider() !== authSession) emptyList() else rowsLoader(query)
