/*
 * Holds a package's name, version name, version code and signer hashes.
 */
package app.quabedex.services

internal data class UpdatePackageIdentity(val name: String, val version: String?, val code: Long, val signers: List<String>)
