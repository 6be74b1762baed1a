/*
 * A single Function1 whose type field selects one of fifteen behaviours, with object_ and data as
 * captured values and p1 as the call argument, each branch casting them as it needs. The branches
 * forward touch events to a filter's handler, create and dispose text input sessions, remove frame
 * callbacks, attach or reapply hosted composition content, wire permission launchers and results,
 * add lifecycle observers, place items with a z-index or a layer block, and chain modifiers. Any
 * type not matched by 0 to 13 takes the last branch.
 */
package app.call

import activity.ResultLauncher
import android.os.Looper
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.o_2
import androidx.lifecycle.t_2
import androidx.lifecycle.x_2
import animation.AnimatedLayer
import callbacks.HostCallback
import com.google.firebase.messaging.s_2
import effects.EffectResult
import effects.LifecycleEffectResult
import graphics.LayerBlockNode
import graphics.ShapeLayerNode
import input.SessionRequest
import lambdas.ComposableBlock
import layout.PlacedItem
import layout.Placer
import node.UiNode
import node.WeakEntry
import permissions.PermissionState
import permissions.PermissionsState
import platform.ComposeHostView
import platform.FrameCallback
import platform.FrameClock
import platform.HostedComposition
import platform.InputSession
import platform.SetContentBlock
import platform.UiDispatcher
import platform.ViewOwners
import popup.NoOpEffectResult
import popup.PopupWindowLayout
import popup.PositionProvider
import textinput.InputConnectionHandle
import ui.UiModifier
import ui.ZIndexNode
import kotlin.jvm.internal.Lambda

class DispatchLambda : Lambda<Any?>, Function1<Any?, Any?> {
    @JvmField
    val type: Int
    @JvmField
    val object_: Any?
    @JvmField
    val data: Any?

    constructor(any: Any?, t: Any?, type: Int) : super(1) {
        this.type = type
        this.object_ = any
        this.data = t
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (this.type) {
            0 -> {
                val event = p1 as MotionEvent
                val actionMasked = event.actionMasked
                val filter = this.data as TouchInteropFilter
                // Only on ACTION_DOWN is the handler's Boolean result stored into the s_2's e
                // field; for other actions the handler runs and its return is ignored.
                if (actionMasked == 0) {
                    val state = if ((filter.touchHandler() as TouchHandler).invoke(event) as Boolean) DispatchState.Dispatching
                        else DispatchState.NotDispatching
                    (this.object_ as s_2).e = state
                } else {
                    (filter.touchHandler() as TouchHandler).invoke(event)
                }
                return Unit
            }

            1 -> {
                val host = this.data as ComposeHostView
                val callback = HostCallback(7, host)
                val request = this.object_ as SessionRequest
                return InputSession(request, callback)
            }

            2 -> {
                val session = this.object_ as InputSession
                // Under the session lock, disposed is set first, then each live connection handle
                // with an open edit session is closed and detached, and the list is emptied.
                synchronized(session.lock) {
                    session.disposed = true
                    val connections = session.connections
                    val content = connections.content
                    val size = connections.size
                    for (i in 0 until size) {
                        // A weak entry whose referent was collected yields null and is skipped.
                        val handle = (content[i] as WeakEntry).get() as InputConnectionHandle?
                        if (handle != null) {
                            val editSession = handle.session
                            if (editSession != null) {
                                handle.close(editSession)
                                handle.session = null
                            }
                        }
                    }
                    session.connections.clear()
                }
                val textInput = (this.data as ComposeHostView).textInput
                // The host's current session is cleared and input stopped only after the lock is
                // released.
                textInput.currentSession.set(null)
                textInput.inputService.stopInput()
                return Unit
            }

            3 -> {
                val dispatcher = this.object_ as UiDispatcher
                val callback = this.data as FrameCallback
                synchronized(dispatcher.lock) {
                    dispatcher.frameCallbacks.remove(callback)
                }
                return Unit
            }

            4 -> {
                ((this.object_ as FrameClock).choreographer as Choreographer).removeFrameCallback(this.data as FrameCallback)
                return Unit
            }

            5 -> {
                val owners = p1 as ViewOwners
                val composition = this.object_ as HostedComposition
                // A disposed composition ignores the call; otherwise the content is stored in
                // lastContent even on paths that do not apply it here.
                if (!composition.disposed) {
                    val lifecycle = owners.lifecycleOwner.currentLifecycle()
                    val content = this.data as ComposableBlock
                    composition.lastContent = content
                    if (composition.addedLifecycle == null) {
                        val looper = Looper.myLooper()
                        val view: View = owners.view
                        // Off the view handler's thread the attach is posted to the view as a
                        // DeferredTask; on that thread addedLifecycle is set and lifecycle.a
                        // receives the composition directly.
                        if (looper != view.handler.looper) {
                            view.post(tasks.DeferredTask(composition, lifecycle, 4))
                        } else {
                            composition.addedLifecycle = lifecycle
                            lifecycle.a(composition)
                        }
                    } else if (lifecycle.d.compareTo(o_2.CREATED) >= 0) {
                        val block = SetContentBlock(composition, owners, content)
                        val wrapped = ComposableBlock(-1723985096, block, true)
                        composition.original.setContent(wrapped)
                    }
                }
                return Unit
            }

            6 -> {
                val permissionsState = this.object_ as PermissionsState
                permissionsState.launcher = this.data as ResultLauncher
                return EffectResult(15, permissionsState)
            }

            7 -> {
                // Each key is matched to the first PermissionState with that permission name by a
                // linear search.
                val map = p1 as Map<*, *>
                val permissionsState = this.object_ as PermissionsState
                for (s1 in map.keys as Set<String>) {
                    val iterator = permissionsState.permissions.iterator()
                    var found: Any? = null
                    while (iterator.hasNext()) {
                        val candidate = iterator.next()
                        if ((candidate as PermissionState).permission == s1) {
                            found = candidate
                            break
                        }
                    }
                    val permissionState = found as PermissionState?
                    if (permissionState != null && map[s1] as Boolean? != null) {
                        val status = permissionState.checkStatus()
                        permissionState.status.setValue(status)
                    }
                }
                (this.data as Function1<Any?, Any?>).invoke(map)
                return Unit
            }

            8 -> {
                val lifecycle = this.object_ as x_2
                val observer = this.data as t_2
                lifecycle.a(observer)
                return LifecycleEffectResult(lifecycle, observer, 6)
            }

            9 -> {
                val placer = p1 as Placer
                // Branches 9 and 10 both place at offset 0, 0; here zIndex is the animated layer's
                // current value when placement runs.
                val zIndex = (this.data as AnimatedLayer).state.currentValue()
                placer.place(this.object_ as PlacedItem, 0, 0, zIndex)
                return Unit
            }

            10 -> {
                val placer = p1 as Placer
                val zIndex = (this.data as ZIndexNode).zIndex
                placer.place(this.object_ as PlacedItem, 0, 0, zIndex)
                return Unit
            }

            11 -> {
                // The incoming modifier comes first, with the captured one chained after it.
                val modifier = (p1 as UiModifier).then(this.data as UiModifier)
                (this.object_ as UiNode).setModifier(modifier)
                return Unit
            }

            12 -> {
                val popupLayout = this.object_ as PopupWindowLayout
                // The provider is set before refreshPosition, so the refresh uses it.
                popupLayout.setPositionProvider(this.data as PositionProvider)
                popupLayout.refreshPosition()
                return NoOpEffectResult()
            }

            13 -> {
                val placer = p1 as Placer
                val layerBlock = (this.data as LayerBlockNode).layerBlock
                Placer.placeWithLayer(placer, this.object_ as PlacedItem, layerBlock)
                return Unit
            }

            else -> {
                val placer = p1 as Placer
                // This branch differs from 13 only in the node type that supplies the layer block.
                val layerBlock = (this.data as ShapeLayerNode).layerBlock
                Placer.placeWithLayer(placer, this.object_ as PlacedItem, layerBlock)
                return Unit
            }
        }
    }
}
