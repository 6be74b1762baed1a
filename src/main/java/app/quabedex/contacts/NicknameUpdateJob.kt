package app.quabedex.contacts

import androidx.compose.runtime.mutableStateOf
import app.exit.saveNicknameJob

/**
 * PresenterHost's save step for the nickname edit: saves the draft through saveNicknameJob
 * (API.userUpdate, then AuthMgr.updateNickname) and answers the error message, or null once saved.
 */
class NicknameUpdateJob : suspend (String) -> String? {
    override suspend fun invoke(nickname: String): String? {
        val error = mutableStateOf<String?>(null)
        saveNicknameJob(mutableStateOf(false), error, mutableStateOf(nickname)) {}
        return error.value
    }
}
