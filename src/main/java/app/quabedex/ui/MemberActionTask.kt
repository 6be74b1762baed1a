/*
 * Runs one of three member actions, chosen by which secondary constructor built the object. Each
 * constructor fixes a mode number and stores its typed arguments in untyped fields, which invoke
 * casts back to their types. The shared stateHolder carries a different kind of state in each
 * mode: entered text, a boolean that the ownership action resets, or a busy flag for the launched
 * cancel coroutine.
 */
package app.quabedex.ui

import androidx.compose.runtime.MutableState
import app.quabedex.models.GroupMember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import screens.pageCancelCoroutine
import app.quabedex.contacts.GroupsViewModel

/**
 * A mode outside 0..2 makes invoke do nothing.
 */
class MemberActionTask private constructor(
  private val mode: Int,
  private val owner: Any,
  private val actionType: Int,
  private val target: Any,
  private val onDone: () -> Unit,
  private val stateHolder: MutableState<Any?>,
) : () -> Unit {

  /** Mode 0 -- set priority. */
  @Suppress("UNCHECKED_CAST")
  constructor(
    owner: GroupsViewModel,
    actionType: Int,
    target: GroupMember,
    stateHolder: MutableState<String>,
    onDone: () -> Unit,
  ) : this(0, owner, actionType, target, onDone, stateHolder as MutableState<Any?>)

  /** Mode 1 -- transfer ownership. */
  @Suppress("UNCHECKED_CAST")
  constructor(
    owner: GroupsViewModel,
    actionType: Int,
    target: GroupMember,
    onDone: () -> Unit,
    stateHolder: MutableState<Boolean>,
  ) : this(1, owner, actionType, target, onDone, stateHolder as MutableState<Any?>)

  /** Mode 2 -- launches the member action once, guarded by [stateHolder]. */
  @Suppress("UNCHECKED_CAST")
  constructor(
    owner: CoroutineScope,
    stateHolder: MutableState<Boolean>,
    actionType: Int,
    target: String,
    onDone: () -> Unit,
  ) : this(2, owner, actionType, target, onDone, stateHolder as MutableState<Any?>)

  override fun invoke() {
    when (mode) {
      // Example: the text "150" sends 99, "abc" sends 0 and "-3" sends 0.
      0 -> {
        // Entered value falls back to 0 and is clamped to 0..99.
        val priorityValue = ((stateHolder.value as String).toIntOrNull() ?: 0).coerceIn(0, 99)
        (owner as GroupsViewModel).setPriorityAction(
          actionType,
          (target as GroupMember).safeId,
          priorityValue,
        ) { onDone() }
      }
      1 -> (owner as GroupsViewModel).transferOwnershipAction(
        actionType,
        (target as GroupMember).safeId,
      ) {
        // The holder is set to false before onDone runs, so the callback already sees it cleared.
        stateHolder.value = false
        onDone()
      }
      2 -> {
        // The flag is set before launching, so repeated invokes start at most one coroutine while
        // it is true; this class never clears it in mode 2, and the holder goes to
        // pageCancelCoroutine.
        if (!(stateHolder.value as Boolean)) {
          stateHolder.value = true
          (owner as CoroutineScope).launch {
            pageCancelCoroutine(actionType, target as String, onDone, stateHolder)
          }
        }
      }
      else -> Unit
    }
  }
}
