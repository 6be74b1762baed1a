/*
 * Decides whether page history rows and page-detail responses belong to a requested scope
 * (unscoped, a two-party contact, or a group), and labels the ones that are kept. pagePlacement is
 * the core: it classifies the row with pageRowClass, reads the group and envelope metadata, and
 * returns DROP, SHOW or SHOW_GROUP_UNVERIFIED. pageHistoryInScope and pageDetailChecked apply that
 * verdict. They report each drop and return copies made by _labelled, so that
 * local_group_unverified matches the verdict. pageGroupLabel turns a verdict back into display
 * state for raw rows, Page models or PageDetail.
 */
@file:JvmName("PageHistoryScopeKt")

package app.quabedex.services

import app.quabedex.models.Page
import app.quabedex.models.PageDetail
import app.quabedex.security.E2EEEnvelopeException

/**
 * This value never matches a scope. Contact scopes need 0, and group scope ids must be at least 1.
 */
private const val GROUP_ID_MALFORMED = -1L

private const val MODE_DIRECT = 0L

private const val BOUND_KIND_FIELDS = 6

private const val BOUND_KIND_MODE_INDEX = 5

private const val BOUND_KIND_V2_SUFFIX = "_v2"

/**
 * Only these three mode strings are recognised; any other text makes pageBoundMode return null.
 */
private val BOUND_KIND_MODES: Map<String, Long> = mapOf(
    "0" to MODE_DIRECT,
    "1" to 1L,
    "2" to 2L
)

/**
 * A missing group_id counts as flat group 0, while a value that PageWireDecoder.protocol rejects
 * becomes -1, so it fails every scope check.
 */
private fun Any?._flatGroup(): Long = when (this) {
    null -> 0L // group_id なし = フラットグループ
    else -> PageWireDecoder.protocol(this) ?: GROUP_ID_MALFORMED
}

/**
 * local_bound_kind (":" 区切り 6 要素、先頭が "_v2" で終わる) から mode を取り出す。
 * 形式外・未知の mode は null。
 */
fun Any?.pageBoundMode(): Long? {
    if (this is String) {
        val parts = split(":")
        // For example, "x_v2:a:b:c:d:1" splits into six parts with a prefix ending in _v2, so
        // field 5 ("1") yields mode 1; five parts, or a prefix "x_v1", yields null.
        if (parts.size == BOUND_KIND_FIELDS && parts[0].endsWith(BOUND_KIND_V2_SUFFIX)) {
            return BOUND_KIND_MODES[parts[BOUND_KIND_MODE_INDEX]]
        }
    }
    return null
}

/**
 * ページ詳細のレスポンス → チェック済み Map。期待と一致しなければ report を呼び
 * invalid_e2ee_envelope エラーを返す。
 */
fun pageDetailChecked(
    decoded: Map<String, Any?>,
    expect: PageDetailExpectation,
    scopePageId: Int,
    report: (String) -> Unit = { Logger.warning(it, "PageSecureAPI") }
): ApiResult<Map<String, Any?>> {
    // A page id mismatch drops the response before its body is read, so a response for a different
    // page is never judged.
    val placement = if (expect.pageId != scopePageId.toLong()) PagePlacement.DROP else pageDetailVerdict(decoded, expect)
    if (placement == PagePlacement.DROP) {
        report("Page detail does not match the expanded row: page=$scopePageId scope=${expect.scope::class.java.simpleName}")
        return ApiResult.Error(
            "invalid_e2ee_envelope",
            pageContentErrorMessage("invalid_e2ee_envelope")
        )
    }
    // Only kept responses are returned, as a labelled copy rather than the decoded map itself.
    return ApiResult.Success(decoded._labelled(placement))
}

/**
 * ページ詳細の判定 (副作用なし)。id 不在 = DROP。
 */
fun pageDetailVerdict(decoded: Map<String, Any?>, expect: PageDetailExpectation): PagePlacement {
    // A missing or malformed id decodes to null, which never equals the expected id, so the result
    // is DROP.
    if (PageWireDecoder.protocol(decoded["id"]) != expect.pageId.toLong()) return PagePlacement.DROP
    // 行種別と内容の同一性は呼び出し側が期待として渡す。
    if (expect.rowClass == PageRowClass.OPENED && pageRowClass(decoded) != PageRowClass.OPENED) {
        return PagePlacement.DROP
    }
    if (expect.contentIdentity != null &&
        decoded["local_content_identity"] != expect.contentIdentity) {
        return PagePlacement.DROP
    }
    // 送信者の期待が空なら照合しない。
    if (!expect.sender.isNullOrEmpty() && pageRowAuthor(decoded) != expect.sender) {
        return PagePlacement.DROP
    }
    // Unscoped expectations skip pagePlacement; every other scope still runs the full row
    // placement after the expectation checks pass.
    return if (expect.scope == PageHistoryScope.Unscoped) PagePlacement.SHOW
           else pagePlacement(decoded, expect.scope)
}

/**
 * 判定に合わせて local_group_unverified を付けた / 外したコピー。
 */
private fun Map<String, Any?>._labelled(verdict: PagePlacement): Map<String, Any?> =
    if (verdict == PagePlacement.SHOW_GROUP_UNVERIFIED)
        /**
         * Map plus and minus build new maps, so the caller's row keeps whatever flag it had.
         */
        this + ("local_group_unverified" to true)
    else this - "local_group_unverified"

/**
 * 履歴の行を scope で絞り込む。捨てた行は report に渡す。
 */
fun pageHistoryInScope(
    rows: List<Map<String, Any?>>,
    scope: PageHistoryScope,
    report: (String) -> Unit = { Logger.warning(it, "PageSecureAPI") }
): List<Map<String, Any?>> = rows.mapNotNull { row ->
    val placement = pagePlacement(row, scope)
    // Kept rows keep their input order; dropped rows become null, and mapNotNull removes them.
    if (placement != PagePlacement.DROP) {
        row._labelled(placement)
    } else {
        report(
            "History row outside the requested conversation dropped: " +
                "page=${PageWireDecoder.protocol(row["id"])} scope=${scope::class.java.simpleName}"
        )
        null
    }
}

fun pageInHistoryScope(row: Map<String, Any?>, scope: PageHistoryScope): Boolean =
    pagePlacement(row, scope) != PagePlacement.DROP

/**
 * 行の居場所判定。接触先スコープはフラットグループ (group_id = 0・group 表現なし・
 * ロスターメタなし・scope_conflict / nested_group / proof_group_hint なし・bound-kind が
 * direct か不明) で、発信者/受信者が二者と一致する行のみ。
 * グループスコープは group_id = スコープ id の行のみ。
 */
fun pagePlacement(row: Map<String, Any?>, scope: PageHistoryScope): PagePlacement {
    // This early return comes before envelope parsing, so unscoped requests show even rows whose
    // parties would fail to parse.
    if (scope == PageHistoryScope.Unscoped) return PagePlacement.SHOW

    // Sender and recipient validation is shared by all row classes. A malformed envelope
    // must not be classified merely because board/admin metadata is plausible.
    val parties = try {
        // If either party fails to parse, the row is dropped for every scoped request, whatever
        // its row class.
        pageSenderOf(row) to pageRecipientOf(row)
    } catch (_: E2EEEnvelopeException) {
        return PagePlacement.DROP
    }

    val rowClass = pageRowClass(row)
    val flatGroup = row["group_id"]._flatGroup()
    val hasNestedGroup = row.containsKey("group")
    val rosterGroup = if (row.containsKey("local_roster_group_id"))
        PageWireDecoder.protocol(row["local_roster_group_id"]) ?: GROUP_ID_MALFORMED else null
    // The conflict, nested-group and proof-hint markers only count on LOCKED rows and are ignored
    // on other classes.
    val scopeConflict = rowClass == PageRowClass.LOCKED && row["local_scope_conflict"] == true
    val nestedGroup = rowClass == PageRowClass.LOCKED && row["local_nested_group"] == true
    val proofGroup = if (rowClass == PageRowClass.LOCKED && row.containsKey("local_proof_group_hint"))
        PageWireDecoder.protocol(row["local_proof_group_hint"]) ?: GROUP_ID_MALFORMED else null
    // bound-kind は OPENED 行でのみ判定に使う。
    val boundMode = if (rowClass == PageRowClass.OPENED) row["local_bound_kind"].pageBoundMode() else null

    return when (scope) {
        PageHistoryScope.Unscoped -> PagePlacement.SHOW
        is PageHistoryScope.Contact -> {
            // A row is flat only if group_id is missing or 0 and it has no group object, no roster
            // id and no LOCKED markers; a roster id of any value breaks flatness.
            val flat = flatGroup == 0L && !hasNestedGroup && rosterGroup == null &&
                !scopeConflict && !nestedGroup && proofGroup == null
            val directMode = boundMode == null || boundMode == MODE_DIRECT
            // Either direction is accepted; a null sender makes partiesMatch false.
            val partiesMatch = parties.first?.let { from ->
                from == scope.me && parties.second == scope.contact ||
                from == scope.contact && parties.second == scope.me
            } ?: false
            // An empty me or contact id always drops the row, so empty ids can never match rows
            // with empty parties.
            if (scope.me.isNotEmpty() && scope.contact.isNotEmpty() &&
                flat && directMode && partiesMatch) PagePlacement.SHOW else PagePlacement.DROP
        }
        is PageHistoryScope.Group -> {
            val scopeId = scope.groupId
            // group 表現があれば、その id もスコープ id と一致しなければならない。
            val groupIdsMatch = !hasNestedGroup ||
                (row["group"] as? Map<*, *>)?.let { PageWireDecoder.protocol(it["id"]) == scopeId } ?: false
            // スコープ id は 1 以上 2^53 未満。
            val serverEcho = scopeId >= 1L && scopeId < (1L shl 53) &&
                flatGroup == scopeId && !scopeConflict && groupIdsMatch
            when {
                !serverEcho -> PagePlacement.DROP
                // When present, the roster id alone decides, whatever the row class.
                rosterGroup != null -> if (rosterGroup == scopeId)
                    PagePlacement.SHOW else PagePlacement.DROP
                rowClass == PageRowClass.OPENED ->
                    when (boundMode) {
                        // A direct-mode binding contradicts a group scope; a missing or unknown
                        // mode is still shown, but marked unverified.
                        MODE_DIRECT -> PagePlacement.DROP
                        else -> PagePlacement.SHOW_GROUP_UNVERIFIED
                    }
                // PLAIN rows carry no group proof, so they are marked unverified; BOARD rows fall
                // through to the last branch and are shown unlabelled.
                rowClass == PageRowClass.PLAIN -> PagePlacement.SHOW_GROUP_UNVERIFIED
                // A malformed proof hint is -1, so it always differs from the scope id and drops
                // the row.
                rowClass == PageRowClass.LOCKED -> if (proofGroup != null && proofGroup != scopeId)
                    PagePlacement.DROP else PagePlacement.SHOW
                else -> PagePlacement.SHOW
            }
        }
    }
}

/**
 * local_content_error / local_bound_kind / local_unencrypted / message_type から行クラスを導出する。
 */
fun pageRowClass(row: Map<String, Any?>): PageRowClass = when {
    // The order sets precedence: a row with both a content error and a bound kind is LOCKED, and a
    // missing message_type counts as PLAIN.
    row["local_content_error"] is String -> PageRowClass.LOCKED
    row["local_bound_kind"] is String -> PageRowClass.OPENED
    row["local_unencrypted"] == true || row["message_type"] != "board_snapshot" -> PageRowClass.PLAIN
    else -> PageRowClass.BOARD
}

/**
 * This uses the same precedence as the map version, applied to a Page model.
 */
fun pageRowClass(page: Page): PageRowClass = when {
    page.contentError != null -> PageRowClass.LOCKED
    page.boundKind != null -> PageRowClass.OPENED
    !page.legacyUnencrypted && page.messageType == "board_snapshot" -> PageRowClass.BOARD
    else -> PageRowClass.PLAIN
}

/**
 * グループ未検証ラベルの表示状態。送信者 id は OPENED 行で空でない場合のみ付ける。
 */
fun pageGroupLabel(rowClass: PageRowClass, fromId: Any?, verdict: PagePlacement): PageGroupLabel =
    if (verdict != PagePlacement.SHOW_GROUP_UNVERIFIED) PageGroupLabel.NONE
    else PageGroupLabel(true, (fromId as? String)?.takeIf { rowClass == PageRowClass.OPENED && it.isNotEmpty() })

/**
 * Page stores only a Boolean flag, so the verdict is rebuilt here: true means
 * SHOW_GROUP_UNVERIFIED, false means SHOW.
 */
fun pageGroupLabel(page: Page): PageGroupLabel =
    pageGroupLabel(pageRowClass(page), page.fromId, page.groupUnverified._verdictOf())

/**
 * verifiedEnvelope takes the place of the OPENED class, so a sender id is attached only for
 * verified envelopes.
 */
fun pageGroupLabel(detail: PageDetail): PageGroupLabel =
    pageGroupLabel(
        if (detail.verifiedEnvelope) PageRowClass.OPENED else PageRowClass.PLAIN,
        detail.from.safeId, detail.groupUnverified._verdictOf()
    )

private fun Boolean._verdictOf() =
    if (this) PagePlacement.SHOW_GROUP_UNVERIFIED else PagePlacement.SHOW
