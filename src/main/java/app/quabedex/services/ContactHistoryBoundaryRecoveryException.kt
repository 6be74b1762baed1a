/*
 * Thrown when both a boundary write and its rollback fail, wrapping the write's exception.
 */
package app.quabedex.services

class ContactHistoryBoundaryRecoveryException(cause: Exception) : IllegalStateException(cause)
