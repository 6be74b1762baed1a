package app.quabedex.services

import app.quabedex.security.PageBinding

/**
 * 转交 [PageBinding.expectedKind] 计算期望的 kind。
 */
internal fun expectedKind(
    envKind: String,
    boundKind: String,
): String = PageBinding.expectedKind(envKind, boundKind)
