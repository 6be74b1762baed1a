/*
 * Turns API error codes into displayable text and UiError values. resourceFor picks a
 * StringResource in priority order: a named variant, a rate-limit wait, the classifier's message,
 * then a generic fallback. formatMessage renders it through the shared, replaceable
 * stringResolver. messageFor and uiErrorFor first let RosterContractErrors claim a code, and then
 * show the server's own message.
 */
package app.error

import app.quabedex.R
import app.api.errors.ErrorClassifier
import app.quabedex.services.ApiResult
import app.quabedex.services.RosterContractErrors

object ErrorMapper {
	/**
	 * Only codes made of lowercase letters, digits and underscores, 1 to 64 characters long, are
	 * kept as a note on the fallback text.
	 */
	val CODE_PATTERN = Regex("[a-z0-9_]{1,64}")

	// Resolves a string resource id and its format arguments to text; null when no text is available.
	@Volatile
	var stringResolver: (Int, Array<out Any?>) -> String? = { id, args -> AppContextHolder.context?.getString(id, *args) }

	fun resourceFor(code: String, formatArgs: Map<String, Any?>): StringResource {
		val name =
			(formatArgs["name"] as String?)
				?.takeIf { !it.isBlank() }
		val res =
			if (name != null) {
				when (ErrorClassifier.normalizeCode(code)) {
					"recipient_identity_key_required" -> R.string.err_named_recipient_identity_key_required
					"key_unverified" -> R.string.err_named_key_unverified
					else -> null
				}
			} else null

		if (name != null && res != null) {
			return StringResource(
				resId = res,
				resName = "err_named_${ErrorClassifier.normalizeCode(code)}",
				formatArgs = listOf(name),
			)
		}

		RetryAfterParser.parse(code)?.waitMs?.let { waitMs ->
			val waitSeconds = ((waitMs + 999L) / 1000L).coerceAtLeast(1L)
			return StringResource(
				resId = R.string.err_rate_wait,
				resName = "err_rate_wait",
				formatArgs = listOf(waitSeconds.toInt()),
			)
		}

		// Codes the classifier has no message for get the fallback, which carries the raw code as
		// a note only when it matches CODE_PATTERN.
		return ErrorClassifier.messageResId(code)?.let { res ->
			StringResource(res, "err_${ErrorClassifier.normalizeCode(code)}")
		} ?: StringResource(
			resId = R.string.err_fallback,
			resName = "err_fallback",
			fallback = true,
			note = code.takeIf { CODE_PATTERN.matches(it) },
		)
	}

	fun messageFor(error: ApiResult.Error): String {
		if (RosterContractErrors.handles(error.code)) return error.message
		val r = resourceFor(error.code, emptyMap())
		var message = formatMessage(r)
		// The note is appended after a space, localized when the resolver returns text and raw
		// otherwise.
		r.note?.let { note ->
			val localized =
				stringResolver(R.string.err_code_note, arrayOf(note)) ?: note
			message += " $localized"
		}
		return message
	}

	/**
	 * When no text is resolved, for example when no context is held, the resource name itself is
	 * returned.
	 */
	fun formatMessage(r: StringResource): String =
		stringResolver(r.resId, r.formatArgs.toTypedArray()) ?: r.resName

	fun messageForCode(code: String): String =
		formatMessage(resourceFor(code, emptyMap()))

	// Bit 4 of flags attributes the error to the local side, otherwise to the server.
	fun uiErrorForCode(flags: Int, code: String): UiError {
		val origin = if ((flags and 4) != 0) {
			ErrorSource.LOCAL
		} else {
			ErrorSource.SERVER
		}
		val r = resourceFor(code, emptyMap())
		return UiError(
			code = code,
			cls = ErrorClassifier.kindOf(code),
			text = formatMessage(r),
			args = emptyMap(),
			origin = origin,
			note = r.note,
		)
	}

	fun uiErrorFor(error: ApiResult.Error): UiError {
		val errorArgs = emptyMap<String, Any?>()
		RosterContractErrors.describe(error.code, error.payload) { it }?.let { contract ->
			return UiError(
				code = error.code,
				cls = when (contract.retry) {
					RosterContractErrors.Retry.TERMINAL -> ErrorClass.TERMINAL
					RosterContractErrors.Retry.RETRYABLE,
					RosterContractErrors.Retry.AUTO -> ErrorClass.RETRYABLE

					RosterContractErrors.Retry.WAIT -> ErrorClass.WAIT
				},
				text = error.message,
				args = errorArgs,
				origin = ErrorSource.SERVER,
			)
		}
		val r = resourceFor(error.code, errorArgs)
		return UiError(
			code = error.code,
			cls = ErrorClassifier.kindOf(error.code),
			text = formatMessage(r),
			args = errorArgs,
			origin = ErrorSource.SERVER,
			note = r.note,
		)
	}
}
