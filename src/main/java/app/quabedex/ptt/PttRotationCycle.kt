package app.quabedex.ptt

import app.quabedex.services.ApiResult

/**
 * Чистое ядро цикла ротации ключа PTT: каждое событие цикла переводится
 * ровно в одно действие.
 */
internal object PttRotationCycle {

    internal const val ROTATION_PROTO = 2

    /** Код ошибки: эпоха ключа не совпала. */
    internal const val EPOCH_MISMATCH_CODE = "ptt_key_epoch_mismatch"

    /** Код ошибки: автор ротации сменился. */
    internal const val SUPERSEDED_CODE = "ptt_rotation_author_superseded"

    const val EXPIRED_CODE = "ptt_rotation_expired"

    const val KEY_ANOMALY_REASON = "key_anomaly"

    const val NO_AUTHOR_REASON = "key_rotation_no_author"

    const val CLIENT_MARGIN_MS = 5_000L

    const val REESTABLISHING_AFTER_MS = 10_000L

    /** Жёсткий потолок (мс). */
    const val HARD_CAP_MS = 60_000L

    /**
     * Общий потолок цикла (мс): начиная с него [decide] на любое событие
     * отвечает завершением сессии.
     */
    internal const val TOTAL_CAP_MS = 65_000L

    /**
     * Событие цикла → единственное действие.
     *
     * @param elapsedMs сколько прошло с начала цикла (мс); при
     * [TOTAL_CAP_MS] и дольше результат — [Action.END_SESSION].
     * @param event событие текущей фазы.
     */
    fun decide(elapsedMs: Long, event: Event): Action {
        // The cap is checked before the event, so it overrides even KEY_READY. For example,
        // elapsedMs 65_000 with KEY_READY gives END_SESSION, while 64_999 gives INSTALL_KEY.
        if (event == Event.SESSION_ENDED || elapsedMs >= TOTAL_CAP_MS) return Action.END_SESSION
        return when (event) {
            Event.POLL_PENDING -> Action.KEEP_POLLING
            Event.KEY_READY -> Action.INSTALL_KEY
            Event.REKEY_SUPERSEDED -> Action.DISCARD_CANDIDATE_KEEP_POLLING
            Event.REKEY_EPOCH_MISMATCH -> Action.REREAD_KEY
            Event.REKEY_FATAL -> Action.FAIL_REKEY
            Event.SESSION_ENDED -> Action.END_SESSION
        }
    }

    /** Событие цикла по коду ошибки переустановки ключа. */
    fun rekeyEvent(error: ApiResult.Error): Event = when (error.code) {
        SUPERSEDED_CODE -> Event.REKEY_SUPERSEDED
        EPOCH_MISMATCH_CODE -> Event.REKEY_EPOCH_MISMATCH
        "session_ended", "not_in_session", "session_not_found" -> Event.SESSION_ENDED
        else -> Event.REKEY_FATAL
    }

    internal enum class Event {
        POLL_PENDING,
        KEY_READY,
        SESSION_ENDED,
        REKEY_SUPERSEDED,
        REKEY_EPOCH_MISMATCH,
        REKEY_FATAL,
    }

    internal enum class Action {
        KEEP_POLLING,

        /** Отбросить кандидата и продолжить поллинг. */
        DISCARD_CANDIDATE_KEEP_POLLING,

        /** Перечитать ключ. */
        REREAD_KEY,
        INSTALL_KEY,

        /** Завершить сессию. */
        END_SESSION,

        /** Переустановка ключа не удалась. */
        FAIL_REKEY,
    }
}
