package app.exit

import options.Option
import runtime.MutableState

/** Stores the chosen option in [state] and persists it under the preference selected by [index]. */
class ValueChangeHandler(
    private val model: SettingsViewModel,
    private val state: MutableState<Option>,
    private val index: Int,
) : Function1<Option, Unit> {
    override fun invoke(p0: Option) {
        when (index) {
            0 -> {
                // The state is updated before persisting, so the UI shows the choice even if the
                // store write runs later.
                this.state.value = p0
                this.model.preferences.put(PrimaryOptionPreference.key, toStoredValue(p0))
            }
            else -> {
                this.state.value = p0
                this.model.preferences.put(SecondaryOptionPreference.key, toStoredValue(p0))
            }
        }
    }
}
