/*
 * Sends the typed nickname through API.userUpdate while the saving flag is raised. On success it
 * stores the returned nickname and calls onNicknameSaved; on failure it records the error message.
 */
package app.exit

import androidx.compose.runtime.MutableState
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.UserUpdateResponse

internal suspend fun saveNicknameJob(
        savingState: MutableState<Boolean>,
        errorState: MutableState<String?>,
        nicknameState: MutableState<String>,
        onNicknameSaved: () -> Unit,
    ) {
        savingState.value = true
        // Clears any earlier error so only this attempt's outcome shows.
        errorState.value = null

        when (val result = API.userUpdate(nicknameState.value)) {
            is ApiResult.Success -> {
                // Uses the nickname from the server response, not the typed value.
                AuthMgr.updateNickname((result.data as UserUpdateResponse).nickname)
                savingState.value = false
                onNicknameSaved()
            }

            is ApiResult.Error -> {
                errorState.value = result.message
                savingState.value = false
            }
        }
    }
