/*
 * Suspends to fetch the tix list from API and returns it untyped.
 */
package app.quabedex.contacts

import app.quabedex.services.API

suspend fun fetchTixList(): Any? = API.getTixList()
