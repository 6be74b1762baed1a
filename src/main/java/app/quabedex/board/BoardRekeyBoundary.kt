/*
 * Bundles the replaceable functions a rekey step calls: the current identity key, a login check,
 * roster key loading, trust observation, per-recipient boxing, signing and random bytes, plus an
 * optional transport. Defaults bind to IdentityKeyMgr, SessionRosterKeys, PeerKeyTrust and
 * SodiumCrypto, so any single dependency can be swapped alone. The default observe runs
 * PeerKeyTrust over the roster under the "session" context.
 */
package app.quabedex.board

import okhttp3.OkHttpClient
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityPublicKey
import app.quabedex.security.PeerKeyTrust
import app.quabedex.security.RosterEntry
import app.quabedex.security.SessionRosterKeys
import app.quabedex.security.SodiumBox
import app.quabedex.security.SodiumCrypto
import app.quabedex.services.AuthSession
import app.quabedex.services.GroupRosterLogin

/**
 * 重发密钥所需的边缘依赖：身份公钥、登录状态、名册密钥加载、对端密钥观察、
 * 逐接收方编码（[box]）、签名（[sign]）与随机数（[random]），均可替换；
 * [transport] 可为空。
 */
class BoardRekeyBoundary(
    val identity: () -> IdentityPublicKey? = { IdentityKeyMgr.publicKey.value },
    val loginCurrent: (GroupRosterLogin) -> Boolean = { it.current() },
    val load: suspend (Int, AuthSession, () -> Unit) -> SessionRosterKeys =
        SessionRosterKeys.Companion::load,
    val observe: (List<IdentityPublicKey>, AuthSession, () -> Boolean) -> List<RosterEntry> =
        { roster, auth, current ->
            // 密钥事实由 PeerKeyTrust 给出，本处不复算；封禁原因非空的公钥记为名册排除项
            val observations = PeerKeyTrust.observe(roster, "session", auth, current)
            roster.mapNotNull { key ->
                val exclusionReason =
                    observations[key.safeId]?.verdict
                        ?.groupExclusionReason
                        ?: return@mapNotNull null
                // A key with no observation, no verdict or a null reason is dropped, so the result
                // lists only excluded keys, keyed by safeId.
                RosterEntry(key.safeId, exclusionReason)
            }
        },
    val box: (ByteArray, IdentityPublicKey) -> SodiumBox = IdentityKeyMgr::box,
    val sign: (ByteArray) -> ByteArray = IdentityKeyMgr::sign,
    val random: (Int) -> ByteArray = SodiumCrypto::random,
    val transport: OkHttpClient? = null,
)
