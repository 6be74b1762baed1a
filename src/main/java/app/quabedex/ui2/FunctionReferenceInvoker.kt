/*
 * Bundles several no-argument callbacks into one class, where id picks the action and ref is cast
 * to the object it needs. Ids 0 to 8 call login, compatibility, roster, logger or node helpers.
 * Any other id runs a focus update pass that tells tracked focus listeners their new status and
 * then clears the pending work. Only ids 6 and 8 return a value; all the others return Unit.
 */
package app.quabedex.ui2

import app.compat.CompatHost
import app.quabedex.contacts.AuthFailure
import app.quabedex.contacts.InputField
import app.quabedex.contacts.LoginViewModel
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.Logger
import app.quabedex.ui.ErrorHelpers
import app.quabedex.ui.FocusListener
import app.quabedex.ui.FocusStatus
import app.quabedex.ui.FocusUpdateTarget
import app.quabedex.ui.LayoutTreeNode
import app.quabedex.ui.ModifierNode
import app.quabedex.ui.Node
import app.quabedex.ui.NodeHolder
import app.quabedex.ui.requireLayoutNode

/**
 * A ref of the wrong type for its id throws ClassCastException when invoke runs.
 */
class FunctionReferenceInvoker(private val id: Int, private val ref: Any?) : Function0<Any?> {
    override fun invoke(): Any? {
        when (id) {
            0 -> {
                (ref as LoginViewModel).run {
                    // The error is read before it is cleared, because its keyLockr flag decides
                    // whether a new session starts after the reset.
                    val failure: AuthFailure? = errorState.value
                    val keyLockr = failure != null && failure.keyLockr
                    clear()
                    pendingSession = null
                    pendingCode = null
                    inputField.value = InputField.INPUT_ID
                    inputText.value = ""
                    statusMessage.value = null
                    errorState.value = null
                    if (keyLockr) beginSession()
                }
            }
            1 -> { (ref as LoginViewModel).submitPhone() }
            2 -> { (ref as LoginViewModel).beginSession() }
            3 -> { (ref as LoginViewModel).submitVerifyCode() }
            4 -> { (ref as CompatHost).perform() }
            5 -> { (ref as CompatHost).perform() }
            6 -> return (ref as GroupRosterLogin).current()
            7 -> { (ref as Logger).clearLogs() }
            8 -> return Node.collect((ref as NodeHolder).nodes)
            else -> {
                val target = ref as FocusUpdateTarget
                val owner = target.owner
                val activeNode = owner.node
                val updated = target.updated
                val tracked = target.tracked

                // An active node that is no longer attached gets no notifications, and its tracked
                // set is simply cleared below.
                if (activeNode == null) {
                    // Nothing holds focus, so every tracked listener becomes inactive.
                    tracked.forEach { (it as FocusListener).notifyFocus(FocusStatus.Inactive) }
                } else if (activeNode.isAttached) {
                    // A node whose own focus was updated is reset before its state is read.
                    if (updated.contains(activeNode)) activeNode.onReset()

                    val previousState = activeNode.focusState
                    if (!activeNode.node.isAttached) {
                        ErrorHelpers.illegalState("visitAncestors called on an unattached node")
                    }

                    // Walk up through ancestors that are focus targets or focus listeners (0x1400);
                    // 0x400 marks a focus target.
                    var current: ModifierNode? = activeNode.node
                    var layoutNode: LayoutTreeNode? = activeNode.requireLayoutNode()
                    // Counts the focus targets passed so far; the first one reached is the focused
                    // node itself or its nearest target ancestor.
                    var targetCount = 0
                    while (layoutNode != null) {
                        // Layout nodes with no focus target or listener anywhere among their
                        // modifiers are skipped.
                        if ((layoutNode.nodes.head.aggregateChildKindSet and 0x1400) != 0) {
                            while (current != null) {
                                val kindSet = current.kindSet
                                if ((kindSet and 0x1400) != 0) {
                                    if ((kindSet and 0x400) != 0) targetCount++
                                    if (current is FocusListener && tracked.contains(current)) {
                                        // Example: a listener met before a second target reports
                                        // the focused node's own state, while one met after two or
                                        // more targets reports ActiveParent.
                                        if (targetCount <= 1) {
                                            current.notifyFocus(previousState)
                                        } else {
                                            current.notifyFocus(FocusStatus.ActiveParent)
                                        }
                                        // Removing the listener keeps the final Inactive pass from
                                        // overriding the status just sent.
                                        tracked.remove(current)
                                    }
                                }
                                current = current.parent
                            }
                        }
                        layoutNode = layoutNode.parent
                        // The walk resumes at the last modifier of the parent layout node and
                        // climbs through parent links again.
                        current = layoutNode?.nodes?.tail
                    }

                    // Listeners not reached above are no longer in the focused path.
                    tracked.forEach { (it as FocusListener).notifyFocus(FocusStatus.Inactive) }
                }
                // The owner detaches when no node has focus or when its root reports Inactive.
                if (owner.node == null || owner.root.focusState == FocusStatus.Inactive) owner.detach()

                // Clearing both sets and the flag leaves the target ready for the next scheduled
                // pass.
                updated.clear()
                tracked.clear()
                target.scheduled = false
            }
        }
        return Unit
    }
}
