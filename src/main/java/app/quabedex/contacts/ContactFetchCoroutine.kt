/*
 * Suspends on op.fetch() and returns whatever it yields, typed as Any?.
 */
package app.quabedex.contacts

internal suspend fun contactFetch(op: FetchTask): Any? = op.fetch()
