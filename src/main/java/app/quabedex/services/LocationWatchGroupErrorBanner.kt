/*
 * Forwards the given error unchanged to API.showErrorBanner and adds no handling of its own.
 */
package app.quabedex.services

/**
 * 显示群组成员位置共享错误提示。
 */
suspend fun locationWatchGroupErrorBanner(e: ApiResult.Error) {
  API.showErrorBanner(e)
}
