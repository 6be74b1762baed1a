/*
 * Forwards the given error unchanged to API.showErrorBanner, the same call the group variant
 * makes.
 */
package app.quabedex.services

/**
 * 显示广场位置共享错误提示。
 */
suspend fun locationWatchPlazaErrorBanner(e: ApiResult.Error) {
  API.showErrorBanner(e)
}
