/*
 * Stores drawing styles per token and per tool as JSON in shared preferences, and converts colors
 * between hex and HSV for the palette. Reads go through load, which parses the stored payload or,
 * when parsing fails, copies it to a quarantine key and returns defaults. save reloads first and
 * refuses to write while that copy is unconfirmed. Tokens are hashed before they are used as
 * preference keys.
 */
package app.quabedex.board

import android.content.Context
import android.graphics.Color
import app.quabedex.services.Logger
import com.google.gson.Gson
import app.error.AppContextHolder
import app.error.StringResources
import java.security.MessageDigest
import java.util.Locale

object BoardToolStyleStore {
    private const val PREFS_NAME = "yino_board_tool_styles_v1"
    const val HUE_DEGREES: Float = 360f
    const val PALETTE_MIDPOINT: Float = 0.5f
    const val WIDTH_STEP: Float = 0.5f
    const val HISTORY_LIMIT: Int = 6

    val colors: List<String> = listOf(
        "#000000", "#FFFFFF",
        "#EF4444", "#F97316", "#EAB308", "#10B981", "#06B6D4", "#2563EB", "#7C3AED", "#EC4899", "#78716C", "#92400E",
    )
    val widths: List<Float> = listOf(2f, 4f, 8f, 16f)
    private val gson = Gson()
    /**
     * Tokens whose unreadable payload could not be copied; it lives only in memory, so it starts
     * empty in each new process.
     */
    private val recoveryFailed = mutableSetOf<String>()

    val widthRange: ClosedFloatingPointRange<Float>
        get() = widths.first()..widths.last()
    /**
     * With widths 2 to 16 and a step of 0.5, this gives (16 - 2) / 0.5 - 1 = 27.
     */
    val widthSteps: Int
        get() = ((widths.last() - widths.first()) / WIDTH_STEP).toInt() - 1

    /**
     * Clamps each component, then masks off alpha so the result is always six uppercase hex
     * digits; for example, hue 0, saturation 1 and brightness 1 give #FF0000.
     */
    fun color(hsv: BoardStyleHSV): String {
        val color = Color.HSVToColor(
            floatArrayOf(
                hsv.hue.coerceIn(0f, HUE_DEGREES),
                hsv.saturation.coerceIn(0f, 1f),
                hsv.brightness.coerceIn(0f, 1f),
            ),
        )
        return String.format("#%06X", color and 0xFFFFFF)
    }

    /**
     * Uppercasing lets lowercase input match; any hex not in the table is returned unchanged.
     */
    fun colorName(hex: String): String = when (hex.uppercase(Locale.ROOT)) {
        "#000000" -> "Black".localized()
        "#FFFFFF" -> "White".localized()
        "#EF4444" -> "Red".localized()
        "#F97316" -> "Orange".localized()
        "#EAB308" -> "Yellow".localized()
        "#10B981" -> "Green".localized()
        "#06B6D4" -> "Cyan".localized()
        "#2563EB" -> "Blue".localized()
        "#7C3AED" -> "Purple".localized()
        "#EC4899" -> "Pink".localized()
        "#78716C" -> "Gray".localized()
        "#92400E" -> "Brown".localized()
        else -> hex
    }

    // Falls back to the untranslated name while no context is available.
    private inline fun String.localized(): String {
        val context = AppContextHolder.context
        return if (context != null) StringResources.localize(context, this) else this
    }

    fun hsv(color: String): BoardStyleHSV {
        val values = FloatArray(3)
        // Color.parseColor throws IllegalArgumentException if the canonicalized string is not a
        // parseable color.
        Color.colorToHSV(Color.parseColor(boardCanonicalHex(color)), values)
        return BoardStyleHSV(
            hue = values[0],
            saturation = values[1],
            brightness = values[2],
        )
    }

    /**
     * Below the midpoint, brightness rises from 0 to 1 at full saturation; above it, saturation
     * falls to 0 while brightness stays 1. Position 0.25 gives saturation 1 and brightness 0.5;
     * position 0.75 gives saturation 0.5 and brightness 1.
     */
    fun paletteValue(hue: Float, position: Float): BoardStyleHSV {
        val brightness = position.coerceIn(0f, 1f)
        val boundary = brightness / PALETTE_MIDPOINT
        return BoardStyleHSV(
            hue = hue,
            saturation = if (brightness <= PALETTE_MIDPOINT) {
                1f
            } else {
                (1f - brightness) / PALETTE_MIDPOINT
            },
            brightness = if (boundary > 1f) 1f else boundary,
        )
    }

    /**
     * Computes HSL lightness from HSV, so for palette values it returns the position again;
     * saturation 0.5 with brightness 1 gives 0.75.
     */
    fun paletteLightness(value: BoardStyleHSV): Float =
        value.brightness * (1f - value.saturation * PALETTE_MIDPOINT)

    /**
     * Uses the default when the token is blank, the stored map is null, or the tool has no entry.
     */
    fun style(token: String?, tool: BoardStyleTool): BoardToolStyle =
        if (token.isNullOrBlank()) defaultStyle(tool)
        else load(token).styles?.get(tool.name) ?: defaultStyle(tool)

    fun history(token: String?, tool: BoardStyleTool): List<BoardToolStyle> =
        if (token.isNullOrBlank()) emptyList() else load(token).history?.get(tool.name).orEmpty()

    fun save(token: String?, tool: BoardStyleTool, newStyle: BoardToolStyle) {
        if (token.isNullOrBlank()) return
        // load must run before the check below, because load is what adds the token to
        // recoveryFailed or removes it.
        val current = load(token)
        // Writing now would replace the unreadable payload, which could not be copied.
        if (token in recoveryFailed) {
            Logger.warning("Original style preservation unconfirmed; refusing overwrite", "BoardToolStyleStore")
            return
        }
        // Width is clamped to 2..16, and filled is kept only for RECT.
        val committed = BoardToolStyle(
            color = boardCanonicalHex(newStyle.color),
            width = newStyle.width.coerceIn(widths.first(), widths.last()),
            filled = tool == BoardStyleTool.RECT && newStyle.filled,
        )
        val styles = (current.styles ?: emptyMap()).toMutableMap().apply {
            this[tool.name] = committed
        }
        val history = (current.history ?: emptyMap()).toMutableMap().apply {
            this[tool.name] = boardStyleHistoryAfterCommit(committed, this[tool.name].orEmpty())
        }
        // apply() writes asynchronously, so no write failure is reported here.
        prefs().edit().putString(key(token), gson.toJson(BoardToolStylePreferences(styles, history))).apply()
    }

    private fun load(token: String): BoardToolStylePreferences {
        val raw = prefs().getString(key(token), null) ?: return BoardToolStylePreferences()
        return try {
            // requireNotNull sends a null parse result, such as from an empty string, down the
            // same recovery path as a syntax error.
            requireNotNull(gson.fromJson(raw, BoardToolStylePreferences::class.java))
        } catch (error: Exception) {
            // Keep the unreadable payload under a content-addressed key before falling back to defaults.
            val digest = MessageDigest.getInstance("SHA-256").digest(raw.toByteArray(Charsets.UTF_8))
            val fingerprint = digest.joinToString(separator = "") { it.toHexByteLoad() }
            // Hashing the payload maps the same bad content to the same quarantine key, so
            // repeated loads overwrite one copy instead of adding more.
            val quarantineKey = "${key(token)}.quarantine.$fingerprint"
            // commit() is synchronous, so its result plus the read-back can confirm the copy
            // before the token is cleared from recoveryFailed.
            val quarantined = prefs().edit().putString(quarantineKey, raw).commit()
            val preserved = quarantined && prefs().getString(quarantineKey, null) == raw
            if (preserved) {
                recoveryFailed -= token
                Logger.warning("Invalid style preserved type=${error.javaClass.simpleName}", "BoardToolStyleStore")
            } else {
                recoveryFailed += token
                Logger.warning("Invalid style preservation failed; original remains unchanged", "BoardToolStyleStore")
            }
            // The unreadable original stays under its key, so every later load of this token takes
            // this path again.
            BoardToolStylePreferences()
        }
    }

    /**
     * Any tool not listed gets #10B981 at width 4.
     */
    private fun defaultStyle(tool: BoardStyleTool): BoardToolStyle = when (tool) {
        BoardStyleTool.HIGHLIGHTER -> BoardToolStyle("#EAB308", 16f)
        BoardStyleTool.ERASER -> BoardToolStyle("#FFFFFF", 16f)
        BoardStyleTool.TEXT -> BoardToolStyle("#000000", 8f)
        else -> BoardToolStyle("#10B981", 4f)
    }

    /**
     * Data is stored under the 64-character lowercase SHA-256 hex of the token, not the token
     * itself.
     */
    private fun key(token: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(token.toByteArray(Charsets.UTF_8))
        return digest.joinToString(separator = "") { it.toHexByteKey() }
    }

    /**
     * Masking with 0xff keeps negative bytes to two digits; for example, -1 becomes ff.
     */
    private fun Byte.toHexByteKey(): String = "%02x".format(toInt() and 0xff)
    private fun Byte.toHexByteLoad(): String = "%02x".format(toInt() and 0xff)

    private fun prefs() = AppContextHolder.applicationContext()
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
