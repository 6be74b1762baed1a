/*
 * Pairs a pending identity record with its reset metadata.
 */
package app.quabedex.security

data class PendingIdentityEntry(val record: PendingIdentityRecord, val meta: PendingResetMeta)
