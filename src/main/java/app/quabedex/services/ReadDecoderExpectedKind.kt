/*
 * Function reference that maps two strings to PageBinding's expected kind.
 */
package app.quabedex.services

import app.quabedex.security.PageBinding

private val readDecoderExpectedKind: (String, String) -> String = PageBinding.Companion::expectedKind
