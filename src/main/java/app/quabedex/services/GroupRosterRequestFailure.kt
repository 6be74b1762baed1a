/*
 * Wraps a refused API error so it can be thrown, with the error code in its message.
 */
package app.quabedex.services

class GroupRosterRequestFailure(val error: ApiResult.Error) : Exception(
    "Group roster request refused: ${error.code}"
)
