/*
 * Pairs a read that reports success with a check of whether it still needs retrying.
 */
package app.quabedex.services

internal class AccountReadItem(
    val read: suspend () -> Boolean,
    val stillFailing: () -> Boolean = { true }
)
