/*
 * A decoded page row as PageSecureAPI keeps it: the decoded map, or for a row that cannot be read
 * the metadata-only placeholder carrying local_content_error (PageWireDecoder.historyPlaceholder).
 * Live rows (just delivered) also run the decoder's peer check.
 */
package app.quabedex.services

internal suspend fun PageWireDecoder.row(map: Map<String, Any?>, live: Boolean = false): Map<String, Any?> =
    when (val result = decode(map, live)) {
        is ApiResult.Success -> result.data
        is ApiResult.Error -> PageWireDecoder.historyPlaceholder(map, result.code)
    }
