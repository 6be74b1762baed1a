/*
 * Listens to the shared websocket event stream for one group and mirrors remote changes into the
 * page's Compose state. SettingUpdated events for this group are routed by setting key: a String
 * value updates the name, an Int updates the mode, and a Boolean updates one quick setting, each
 * followed by a haptic and a toast. The local helpers all read the event's target and its "all"
 * flag. Any other event type asks the refresh request to reload the group with source WS_SYNC.
 */
package app.quabedex.ui

import app.quabedex.models.Group
import app.quabedex.models.PageQuickSettings
import app.quabedex.services.PageRefreshRequest
import app.quabedex.services.WsClient
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Applies group setting changes pushed over the websocket; any other event triggers a page refresh.
private suspend fun EventsCollector(
  group: Group,
  scope: CoroutineScope,
  request: app.quabedex.services.PageRefreshRequest,
  nameState: MutableState<String>,
  modeState: MutableState<Int>,
  settingsState: MutableState<PageQuickSettings>,
) {
  WsClient.events.collect { event ->
    when (event) {
      is app.quabedex.services.WsEvent.SettingUpdated -> {
        // Events for other groups are skipped; return@collect ends only this event, so collection
        // continues.
        if (event.groupId != group.id) return@collect
        // Passed on as applyScope when a Boolean setting is applied.
        val isAllSetting = event.settingKey == "all"
        val target = event.target

        fun setNameSuccess(value: String) {
          nameState.value = value
          Haptics.light()
          // The toast is launched on the scope, so the collector does not wait for it.
          scope.launch { Toasts.i("Name changed to $value") }
        }

        fun setModeSuccess(value: Int) {
          modeState.value = value
          // For example, 2 shows "Serial" and an unknown 5 shows "Mode 5".
          val modeName = when (value) {
            0 -> "Off"
            1 -> "On"
            2 -> "Serial"
            else -> "Mode $value"
          }
          Haptics.light()
          scope.launch { Toasts.i("Page Mode changed to $modeName") }
        }

        fun setSettingSuccess(key: String, value: Boolean, isApplyScope: Boolean) {
          // The old value is read before the state is replaced, so the haptic and toast fire only
          // on a real change, while the state is still reassigned when values match.
          val currentValue = key.getBoolUpdatedValue(settingsState.value)
          val didUpdate = currentValue != value

          // Any target other than "receiver", including "all", is labelled Sender.
          val entityLabel = when (target) {
            "receiver" -> "Receivers"
            else -> "Sender"
          }

          settingsState.value = key.applyBoolSetting(
            current = settingsState.value,
            value = value,
            applyScope = isApplyScope,
            sourceLabel = entityLabel,
            sourceLowercase = entityLabel.lowercase(),
          )

          if (didUpdate) {
            Haptics.light()
            val message = AppLocalizer.phraseSettingChangedByTarget(key, target, value)
            scope.launch { Toasts.i(message) }
          }
        }

        fun isTarget(t: String): Boolean = t == "all" || t == "receiver" || t == "sender"

        fun setSetting(key: String, value: Any) {
          // Events with any other target are dropped without changing state.
          if (!isTarget(target)) return
          // A non-String name or non-Int mode is ignored; other keys act only on Boolean values.
          when (key) {
            "name" -> (value as? String)?.let(::setNameSuccess)
            "mode" -> setModeSuccess(value as? Int ?: return)
            else -> when (value) {
              is Boolean -> setSettingSuccess(key, value, isAllSetting)
            }
          }
        }

        // A null settingValue skips the event entirely.
        setSetting(event.settingKey, event.settingValue ?: return@collect)
      }

      else -> request.request(group.id, RefreshSource.WS_SYNC)
    }
  }
}
