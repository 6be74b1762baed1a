package app.exit

import androidx.compose.runtime.MutableState
import app.quabedex.models.PageQuickSettings

/** Drops the reason at [index] and passes the updated settings to [onChange]. */
fun fn(onChange: (PageQuickSettings) -> Unit, index: Int, state: PageQuickSettings): () -> Unit =
    {
        onChange(state.copy(reasons = state.reasons.filterIndexed { i, _ -> i != index }))
    }

/** Clears [myGroups] and passes [index] to [onChange]. */
fun fn(onChange: (Int) -> Unit, index: Int, myGroups: MutableState<Boolean>): () -> Unit =
    {
        myGroups.value = false
        onChange(index)
    }
