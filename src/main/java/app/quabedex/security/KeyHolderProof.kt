/*
 * Builds the domain-tagged UTF-8 bytes used for a key-holder proof and checks that a challenge has
 * the expected format.
 */
package app.quabedex.security

/** key holder 증명에 쓰는 캐노니컬 바이트와 challenge 형식 검사. */
object KeyHolderProof {
    /** 캐노니컬 바이트 맨 앞에 붙는 도메인 태그. */
    const val DOMAIN = "yino-key-holder-v1"

    /**
     * This pattern accepts exactly 64 lowercase hex characters, so an uppercase or 63-character
     * string fails.
     */
    private val CHALLENGE = Regex("^[0-9a-f]{64}$")

    /** 도메인 태그와 각 필드를 NUL 구분자로 이어 UTF-8 바이트로 만든다. */
    fun canonical(safeId: String, counter: Long, challenge: String, platform: String): ByteArray =
        "$DOMAIN\u0000$safeId\u0000$counter\u0000$challenge\u0000$platform".toByteArray(Charsets.UTF_8)

    /** challenge 가 소문자 64자리 hex 인지 검사한다. */
    fun validChallenge(hex: String?): Boolean = hex != null && CHALLENGE.matches(hex)
}
