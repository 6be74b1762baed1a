/*
 * Two members share a key only when version, signPK and encPK all match.
 */
package app.quabedex.security

fun GroupRoster.Member.sameKey(other: GroupRoster.Member): Boolean =
    keyVersion == other.keyVersion && signPK == other.signPK && encPK == other.encPK
