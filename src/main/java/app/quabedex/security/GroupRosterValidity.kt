/*
 * Property spelling of isValid() on roster nodes and contexts, the form most roster readers use.
 */
package app.quabedex.security

val GroupRoster.isValid: Boolean get() = isValid()

val GroupRosterContext.isValid: Boolean get() = isValid()
val GroupRosterCheckpoint.isValid: Boolean get() = isValid()
