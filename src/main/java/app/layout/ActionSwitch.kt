/*
 * Runs one of twenty-nine numbered actions, or a default action for any other kind, picking by the
 * kind fixed at construction. Receiver and argument are untyped, and each branch casts them to
 * what it needs, so a mismatched pair fails with ClassCastException only when invoke runs. The
 * object keeps nothing between calls. Results go back through the objects handed in, such as state
 * holders, a Ref, a text node or view-model callbacks. Most branches return Unit, but some return
 * a Boolean or a computed value, so a caller must know which branch it built.
 */
package app.layout

import R.M3_2
import R.N3_2
import R.h5
import R.k2_2

import app.quabedex.ui2.CallMode
import app.quabedex.ui2.DeliveryMethodState
import app.quabedex.ui2.GroupDetailScreenKt
import app.quabedex.ui2.GroupPanels
import app.quabedex.ui2.PageRouteMapper
import app.quabedex.ui2.ToolbarDefaults

import android.app.Activity
import android.app.ActivityOptions
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PersistableBundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.accessibility.AccessibilityManager
import android.view.textclassifier.TextClassification

import app.quabedex.board.BoardSessionMgr
import app.quabedex.findme.FindMeSessionMgr
import app.quabedex.models.Group
import app.quabedex.models.Page
import app.quabedex.models.PageDelivery
import app.quabedex.models.PageLoc
import app.quabedex.models.PageQuickSettings
import app.quabedex.models.PendingContact
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.services.GroupPageActions
import app.quabedex.services.Logger
import app.quabedex.services.PageDeepLinkMgr
import app.quabedex.services.formatRecentLogs

import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupSelection
import viewmodel.PagesUiState
import app.quabedex.contacts.PagesViewModel
import viewmodel.PendingRequestsViewModel

import java.util.Arrays
import java.util.Locale

/**
 * Several small lambda bodies merged into one class; [kind] selects the one that runs.
 */
class ActionSwitch(
    val receiver: Any?,
    val argument: Any?,
    val kind: Int,
) : Function0<Any?> {

    /**
     * Always builds a kind 7 instance, so invoke passes receiver and the wrapped block to v4.A_2.w
     * with an UNDISPATCHED start. The cast of block runs during construction, not at invoke.
     */
    constructor(receiver: v4.y_2, block: Function1<*, *>) : this(receiver, block as d4.i_2, 7)

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val newValue = receiver as b1.x_2
                val state = argument as V.d0_2
                val currentSelection = (state.value as b1.x_2).b
                // The write is skipped only when the W0.N.b check on b passes and c is also equal.
                // Otherwise newValue replaces state.value, so an unchanged value causes no
                // redundant write.
                if (W0.N.b(newValue.b, currentSelection) && newValue.c == (state.value as b1.x_2).c) {
                    return Unit
                }
                state.value = newValue
                return Unit
            }
            1 -> {
                // Returns the node's text after running each function in c, in list order, over a
                // builder seeded with node.b. The argument text is the fallback when the node is
                // null or the result is null.
                val node = receiver as A.q1_2?
                var text: W0.g_2?
                if (node != null) {
                    val transforms = node.c
                    // With no transforms, node.b is returned as is and no builder is created.
                    text = if (transforms.isEmpty()) {
                        node.b
                    } else {
                        val builder = A.H0(node.b)
                        val size = transforms.size
                        for (i in 0 until size) {
                            (transforms.get(i) as Function1<Any?, Any?>).invoke(builder)
                        }
                        builder.b
                    }
                    // The result is stored back into node.b, so a later call starts from the
                    // already transformed text.
                    node.b = text
                    if (text != null) {
                        return text
                    }
                }
                text = argument as W0.g_2
                return text
            }
            2 -> {
                // Runs the supplied function and hands its value out through the Ref, because this
                // branch itself returns Unit.
                val result = (argument as Function0<*>).invoke()
                (receiver as kotlin.jvm.internal.Ref.ObjectRef<Any?>).element = result
                return Unit
            }
            // Forwards argument to the d function held by receiver and returns Unit.
            3 -> {
                (receiver as D.d_2).d.invoke(argument as D.g_2)
                return Unit
            }
            4 -> {
                // The coordinates are fetched on each invoke and passed through receiver.r. The
                // packed value from Q2.c_2.G is then wrapped in i1.j_2.
                val coordinates = (argument as Function0<*>).invoke() as J0.u_2
                val packed = Q2.c_2.G((receiver as H.f_2).r(coordinates))
                return i1.j_2(packed)
            }
            5 -> {
                // Opens the classifier's suggested intent through a PendingIntent built for the
                // receiver Context.
                val classification = argument as TextClassification
                val text = classification.text
                // The request code is the text's hash, or 0 when there is no text. The system
                // keeps PendingIntents that differ in request code apart, so different texts get
                // separate entries unless their hashes collide.
                val requestCode = if (text != null) text.hashCode() else 0
                val intent = classification.intent
                val pendingIntent = PendingIntent.getActivity(receiver as Context, requestCode, intent, 201326592)
                // On API 34 and above, the send uses options built from
                // ActivityOptions.makeBasic() through F.s_2.d, and a cancelled PendingIntent is
                // only logged. Below 34, the send has no options and no catch here.
                if (Build.VERSION.SDK_INT >= 34) {
                    try {
                        pendingIntent.send(F.s_2.d(ActivityOptions.makeBasic()).toBundle())
                    } catch (ex: PendingIntent.CanceledException) {
                        Log.e("TextClassification", "error sending pendingIntent: " + pendingIntent + " error: " + ex)
                    }
                } else {
                    pendingIntent.send()
                }
                return Unit
            }
            6 -> {
                // This starting value is returned unchanged whenever no handle position can be
                // computed.
                var offset = 9205357640488583168L
                val size = ((argument as V.d0_2).value as i1.l_2).a
                val manager = receiver as L.t0_2
                val selection = manager.f()
                if (selection != null) {
                    val handle = manager.e()
                    // The handle's ordinal goes through the switch-map table. Branch 1 computes
                    // from selection.a and branch 2 from selection.b. Branch 3 throws for the
                    // cursor handle, and any other mapped value throws A2.b_2.
                    val branch = if (handle == null) -1 else L.u0_2.`$SwitchMap$A$j0_2`[handle.ordinal]
                    // A null handle, or an ordinal mapped to -1, keeps the starting value, as does
                    // a null selection.
                    if (branch != -1) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    throw A2.b_2(0)
                                }
                                throw IllegalStateException("SelectionContainer does not support cursor")
                            }
                            offset = L.v0_2.r(manager, size, selection.b)
                        } else {
                            offset = L.v0_2.r(manager, size, selection.a)
                        }
                    }
                }
                return r0.d_2(offset)
            }
            7 -> {
                // Passes receiver, an UNDISPATCHED start and an L.V0_2 block wrapping argument to
                // v4.A_2.w.
                val start = v4.z_2.UNDISPATCHED
                val block = L.V0_2(argument as Function1<Any?, Any?>, null)
                v4.A_2.w(receiver as v4.y_2, null, start, block, 1)
                return Unit
            }
            8 -> {
                // Derives a point for the active handle on its text line, packed into a long. It
                // returns the starting value whenever a position, text, handle, layout or
                // annotated text is missing.
                var offset = 9205357640488583168L
                val size = ((argument as V.d0_2).value as i1.l_2).a
                val manager = receiver as L.O0
                val position = manager.i()
                if (position != null) {
                    val text = manager.m()
                    // Missing or empty text returns the starting value without reading the handle.
                    if (text != null && text.b.length != 0) {
                        val handle = manager.q.value as A.j0_2?
                        val branch = if (handle == null) -1 else L.Q0_2.`$SwitchMap$A$j0_2`[handle.ordinal]
                        if (branch != -1) {
                            // Branches 1 and 2 take the high 32 bits of manager.n().b, and branch
                            // 3 takes the low 32 bits. For example, a packed value
                            // 0x0000000500000009 gives 5 for branches 1 and 2 and 9 for branch 3.
                            val packed = if (branch != 1) {
                                if (branch != 2) {
                                    if (branch != 3) {
                                        throw A2.b_2(0)
                                    }
                                    manager.n().b and 0xffffffffL
                                } else {
                                    manager.n().b shr 32
                                }
                            } else {
                                manager.n().b shr 32
                            }
                            val index = packed.toInt()
                            val layoutState = manager.d
                            if (layoutState != null) {
                                val layout = layoutState.d()
                                if (layout != null) {
                                    val currentState = manager.d
                                    if (currentState != null) {
                                        val annotated = currentState.a.a
                                        if (annotated != null) {
                                            // The index is mapped through manager.b.b, then passed
                                            // with bounds 0 and the annotated text's length to
                                            // q4.g_2.f before the line lookup uses it.
                                            val textOffset = q4.g_2.f(manager.b.b(index), 0, annotated.b.length)
                                            // The x coordinate is the high 32 bits of
                                            // layout.d(position.a), read back as float bits.
                                            val handleX = Float.fromBits((layout.d(position.a) shr 32).toInt())
                                            val result = layout.a
                                            val paragraphs = result.b
                                            val line = paragraphs.d(textOffset)
                                            val lineLeft = result.e(line)
                                            val lineRight = result.f(line)
                                            // minOf and maxOf order the two edges from e and f, so
                                            // q4.g_2.e always receives the smaller bound first,
                                            // whichever edge is larger.
                                            val clampedX = q4.g_2.e(handleX, minOf(lineLeft, lineRight), maxOf(lineLeft, lineRight))
                                            // A point is produced when i1.l_2.a(size, 0L) holds,
                                            // or when handleX lies no more than half the width
                                            // (the high 32 bits of size) from clampedX. For
                                            // example, a width of 100 gives a limit of 50, so a
                                            // gap of 60 keeps the starting value.
                                            if (i1.l_2.a(size, 0L) || !(Math.abs(handleX - clampedX) > (size shr 32).toInt() / 2)) {
                                                val lineTop = paragraphs.f(line)
                                                // The y coordinate is the middle of the line. A
                                                // value of 10 from f and 30 from b gives (30 - 10) /
                                                // 2 + 10 = 20.
                                                val centerY = ((paragraphs.b(line) - lineTop) / 2) + lineTop
                                                // The x float bits go in the high 32 bits and the y
                                                // float bits in the low 32 bits.
                                                offset = clampedX.toRawBits().toLong() shl 32 or (centerY.toRawBits().toLong() and 0xffffffffL)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return r0.d_2(offset)
            }
            9 -> {
                val sheetState = receiver as M3_2
                // When sheetState.d.d returns true for PartiallyExpanded, a k2_2 block for the
                // sheet is passed to v4.A_2.w with argument as the first parameter. The branch
                // returns true in either case.
                if ((sheetState.d.d.invoke(N3_2.PartiallyExpanded) as Boolean)) {
                    val expand = k2_2(sheetState, null)
                    v4.A_2.w(argument as v4.y_2, null, null, expand, 3)
                }
                return true
            }
            10 -> {
                // Always removes the accessibility state listener. The touch-exploration listener
                // is removed only if listener.g is set, and listener.h is removed through S.Y_2.b
                // only on API 33 and above, so listeners with unset fields are handled.
                val listener = receiver as S.b0_2
                val manager = argument as AccessibilityManager
                manager.removeAccessibilityStateChangeListener(listener)
                val touchListener = listener.g
                if (touchListener != null) {
                    manager.removeTouchExplorationStateChangeListener(touchListener)
                }
                if (Build.VERSION.SDK_INT >= 33) {
                    val servicesListener = listener.h
                    if (servicesListener != null) {
                        S.Y_2.b(manager, J.h_2.j(servicesListener))
                    }
                }
                return Unit
            }
            11 -> {
                // Passes an S.A_2 block wrapping argument to v4.A_2.w with receiver, then returns
                // true.
                val block = S.A_2(argument as h5, null)
                v4.A_2.w(receiver as v4.y_2, null, null, block, 3)
                return true
            }
            12 -> {
                // Runs argument only when the value read through get() is 0. Any other value skips
                // it.
                if (((receiver as D1.t_2).e as f0.a_2).get() == 0) {
                    (argument as V.w0_2).invoke()
                }
                return Unit
            }
            13 -> {
                // Visits every occupied slot of the scatter map.
                val map = receiver as j.L_2
                val keys = map.b
                val metadata = map.a
                // Each metadata long covers eight slots, one byte per slot. Since lastIndex is
                // size minus 2, the final metadata word is never visited, and an array shorter
                // than two words visits nothing.
                val lastIndex = metadata.size - 2
                if (lastIndex >= 0) {
                    var group = 0
                    while (true) {
                        var word = metadata.get(group)
                        // A word whose masked bits equal the constant is skipped as a whole,
                        // without looking at its eight bytes.
                        if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                            // count is 8 for every group before lastIndex and 7 at lastIndex. With
                            // group 3 and lastIndex 5, (3 - 5).inv() is 1, and shifting it right
                            // by 31 gives 0. With group 5, the value is -1 and the shift gives 1.
                            val count = 8 - ((group - lastIndex).inv() ushr 31)
                            for (slot in 0 until count) {
                                // The lowest byte is tested, then the word shifts right by 8 for
                                // the next slot. A byte below 128 sends the key at index group * 8
                                // + slot to argument's y.
                                if ((0xffL and word) < 128L) {
                                    val key = keys[(group shl 3) + slot]
                                    (argument as V.q_2).y(key)
                                }
                                word = word shr 8
                            }
                            // Only the group at lastIndex has a count below 8, so the walk ends
                            // there.
                            if (count != 8) {
                                break
                            }
                        }
                        if (group == lastIndex) {
                            break
                        }
                        group++
                    }
                }
                return Unit
            }
            // Clears the state to null before calling q0.l_2.a on receiver.
            14 -> {
                (argument as V.d0_2).value = null
                q0.l_2.a(receiver as q0.l_2)
                return Unit
            }
            15 -> {
                // The flag is checked first, so the lifecycle state is read only when the flag is
                // true.
                return (argument as V.d0_2).value as Boolean &&
                    (receiver as androidx.lifecycle.v_2).g().d.compareTo(androidx.lifecycle.o_2.RESUMED) >= 0
            }
            16 -> {
                val context = receiver as Context
                val loc = argument as PageLoc
                // Latitude and longitude fill the geo URI twice, once as the point and once as the
                // query. Locale.ROOT keeps a dot as the decimal separator whatever the device
                // locale, and %f prints six decimals. For example, 47.5 and 8.25 give
                // geo:47.500000,8.250000?q=47.500000,8.250000.
                val args = arrayOfNulls<Any?>(4)
                args[0] = loc.lat
                args[1] = loc.lng
                args[2] = loc.lat
                args[3] = loc.lng
                val uri = Uri.parse(String.format(Locale.ROOT, "geo:%f,%f?q=%f,%f", *Arrays.copyOf(args, 4)))
                val intent = Intent("android.intent.action.VIEW", uri).addFlags(268435456)
                try {
                    context.startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    val webUri = Uri.parse(String.format(Locale.ROOT, "https://www.google.com/maps/search/?api=1&query=%f,%f", *Arrays.copyOf(arrayOf(loc.lat, loc.lng), 2)))
                    try {
                        context.startActivity(Intent("android.intent.action.VIEW", webUri).addFlags(268435456))
                    } catch (fallbackEx: ActivityNotFoundException) {
                        Logger.error("No app available to open location", "PageMetaViews", fallbackEx)
                    }
                }
                return Unit
            }
            17 -> {
                val settings = argument as PageQuickSettings
                // The copy replaces only the first property with Y3.m_2.q0(reasons, ""), and the
                // callback receives the new object.
                val updated = settings.copy(Y3.m_2.q0(settings.reasons, ""))
                (receiver as Function1<Any?, Any?>).invoke(updated)
                return Unit
            }
            // Sends an empty string to the callback, then calls q0.l_2.a on argument.
            18 -> {
                (receiver as Function1<Any?, Any?>).invoke("")
                q0.l_2.a(argument as q0.l_2)
                return Unit
            }
            19 -> {
                // includeLocation is read from the UI state when invoke runs, not when the
                // instance was built.
                val includeLocation = ((argument as V.d0_2).value as PagesUiState).includeLocation
                (receiver as PagesViewModel).startLocationTracking(includeLocation)
                return Unit
            }
            20 -> {
                // A null groupId stays null through the safe calls and is passed to security as
                // null.
                val groupId = (argument as Page).groupId
                val securityGroupId: Long? = groupId?.toInt()?.toLong()
                (receiver as GroupPageActions).security(securityGroupId)
                return Unit
            }
            21 -> {
                val methodState = receiver as DeliveryMethodState
                // Clears the typed text, switches delivery to CALL and then sets the visibility
                // flag to false.
                methodState.textState.value = ""
                val delivery = PageDelivery.CALL
                methodState.deliveryState.value = delivery
                val visible = argument as V.d0_2
                val rosterSize = GroupDetailScreenKt.MAX_ROSTER_SIZE
                visible.value = false
                return Unit
            }
            22 -> {
                val group = argument as Group
                // The selection is built from the group's id and mode. The name, quick reasons and
                // location flag are passed along unchanged.
                val selection = GroupSelection(group.id, group.mode)
                val name = group.name
                val quickReasons = group.quickReasons
                val includeLocation = group.includeLocation
                (receiver as PagesViewModel).enterAlertMode(selection, name, quickReasons, includeLocation)
                return Unit
            }
            23 -> {
                val safeId = (argument as PendingContact).safeId
                (receiver as Function1<Any?, Any?>).invoke(safeId)
                return Unit
            }
            24 -> {
                val padding = GroupPanels.basePadding
                val state = argument as V.d0_2
                // Clears the state to null, then calls dialogShown.h with null and false.
                state.value = null
                val hidden = false
                val contacts = receiver as ContactsViewModel
                val flow = contacts.dialogShown
                flow.h(null, hidden)
                return Unit
            }
            // Reloads contacts first, then refreshes pending requests.
            25 -> {
                (receiver as ContactsViewModel).reloadContacts()
                (argument as PendingRequestsViewModel).refreshPendingRequests()
                return Unit
            }
            26 -> {
                val logs = formatRecentLogs(receiver as List<*>, 200)
                val systemService = (argument as Context).getSystemService(ClipboardManager::class.java)
                // Nothing is copied when the clipboard service is unavailable.
                if (systemService != null) {
                    val spacing = ToolbarDefaults.spacing
                    val data = ClipData.newPlainText("Relay", logs)
                    val description: ClipDescription = data.description
                    val bundle = PersistableBundle()
                    // The IS_SENSITIVE extra asks the system to hide the copied logs in clipboard
                    // previews. Android honors this extra from API 33.
                    bundle.putBoolean("android.content.extra.IS_SENSITIVE", true)
                    description.extras = bundle
                    systemService.setPrimaryClip(data)
                }
                return Unit
            }
            27 -> {
                // A null mode maps to -1. Codes -1, 2 and 8 do nothing. Code 1 resets the send
                // state and clears PageDeepLinkMgr, codes 3 to 5 dismiss an incoming session, and
                // codes 6 and 7 close a session. Any other code throws A2.b_2.
                val mode = receiver as CallMode?
                val code = if (mode != null) PageRouteMapper.callModeSwitchMap[mode.ordinal] else -1
                when (code) {
                    -1, 2, 8 -> {}
                    1 -> {
                        (argument as PagesViewModel).resetSendState()
                        PageDeepLinkMgr.clear()
                    }
                    3 -> PttSessionMgr.dismissIncoming()
                    4 -> BoardSessionMgr.dismissIncoming()
                    5 -> FindMeSessionMgr.dismissIncoming()
                    6 -> PttSessionMgr.closeSession()
                    7 -> BoardSessionMgr.closeSession()
                    else -> throw A2.b_2(0)
                }
                return Unit
            }
            28 -> {
                (receiver as Function1<Any?, Any?>).invoke(argument as String)
                return Unit
            }
            else -> {
                // Only a context that is itself an Activity is used. Any other context leaves the
                // window untouched.
                val context = (receiver as View).context
                var activity: Activity? = null
                if (context is Activity) {
                    activity = context
                }
                if (activity != null) {
                    val window: Window? = activity.getWindow()
                    if (window != null) {
                        // The status bar color comes from argument's a through s0.z_2.B. The y1
                        // wrapper is picked by API level (35, 30, 26 or older), and d(false) is
                        // called on it.
                        window.setStatusBarColor(s0.z_2.B((argument as R.b0_2).a))
                        val sdk = Build.VERSION.SDK_INT
                        (if (sdk >= 35) y1.X_2(window) else if (sdk >= 30) y1.W_2(window) else if (sdk >= 26) y1.V_2(window) else y1.U_2(window)).d(false)
                    }
                }
                return Unit
            }
        }
    }
}
