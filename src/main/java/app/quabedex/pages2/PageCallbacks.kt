/*
 * Maps one argument to one result for whichever kind was chosen at construction. The branches
 * cover field extraction from models, logging and toast side effects, and formatting of the
 * hunting page result. Others wrap a map in RestoredState, fan out to snapshot observers, and
 * convert between Vector1 or Vector2 and Float, Int, Length or PackedOffset. Because kind is
 * fixed, the same instance always runs the same branch, so the kind and the argument type must
 * agree at the call site. Kinds 23 to 29 form conversion pairs: 25 undoes 24, 27 undoes 26, and
 * the final branch undoes 28.
 */
package app.quabedex.pages2

import android.content.Context
import animation.AnimationEvent
import animation.Vector1
import animation.Vector2
import app.quabedex.findme.LocationConsent
import app.quabedex.models.Group
import app.quabedex.models.TixComment
import app.quabedex.models.TixItem
import app.quabedex.pages.ToastController
import app.quabedex.security.ResignNamed
import app.quabedex.security.ResignPendingApproval
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.Logger
import app.quabedex.services.PageBroadcastResponse
import app.quabedex.services.PageDirectResponse
import app.quabedex.services.PageHuntingResponse
import formatting.withCount
import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import restore.RestoredState
import semantics.SemanticsScope
import snapshots.SnapshotHandle
import snapshots.SnapshotRegistry
import units.Length
import units.PackedOffset
import app.feedback.ContactTarget
import app.feedback.ContactsViewModel
import app.feedback.DebugReportViewModel
import app.feedback.GroupTarget
import app.feedback.QuickPageTarget

// Each kind selects one small callback shared through this class.
class PageCallbacks(@JvmField val kind: Int) : (Any?) -> Any? {

    /**
     * Each branch first casts obj to the type its kind expects, so passing another type throws
     * ClassCastException; branches that only act return Unit.
     */
    override fun invoke(obj: Any?): Any? {
        when (kind) {
            // Kinds 0, 2 to 5, 9 and 12 to 14 return a single field of their argument and have no
            // side effects.
            0 -> {
                val group = obj as Group
                return group.id
            }
            1 -> {
                obj as SemanticsScope
                return Unit
            }
            2 -> {
                val approval = obj as ResignPendingApproval
                return approval.named.name
            }
            3 -> {
                val named = obj as ResignNamed
                return named.name
            }
            4 -> {
                val comment = obj as TixComment
                return comment.id
            }
            5 -> {
                val item = obj as TixItem
                return item.uuid
            }
            6 -> {
                val text = obj as String
                val viewModel = ContactsViewModel.shared
                // Returns whatever LocationConsent.revokeFailure builds from the text.
                return LocationConsent.revokeFailure(text)
            }
            7 -> {
                val type = obj as String
                val reports = DebugReportViewModel.instances
                Logger.error("Debug report upload failed type=$type", "DebugReport")
                return Unit
            }
            8 -> {
                val message = obj as String
                val reports = DebugReportViewModel.instances
                Logger.warning(message, "DebugReport")
                return Unit
            }
            9 -> {
                val error = obj as ApiResult.Error
                return error.message
            }
            10 -> {
                val nickname = obj as String
                // Hands the nickname to AuthMgr and returns Unit rather than a result.
                AuthMgr.updateNickname(nickname)
                return Unit
            }
            11 -> {
                val message = obj as String
                Logger.warning(message, "InlineEdit")
                return Unit
            }
            12 -> {
                val response = obj as PageDirectResponse
                return response.page_id
            }
            13 -> {
                val response = obj as PageBroadcastResponse
                return response.page_id
            }
            14 -> {
                val response = obj as PageHuntingResponse
                return response.page_id
            }
            15 -> {
                val response = obj as PageHuntingResponse
                // Logs the page id, then builds the user-facing text from total_targets and
                // not_included.
                Logger.success("Hunting Page sent: " + response.page_id, "PagesVM")
                val args = arrayOf<Any?>(response.total_targets)
                val context: Context? = AppContextHolder.context
                // Without an application context the English template is formatted instead.
                val text = if (context != null) {
                    // The template is resolved for the context, then format fills its %d with
                    // total_targets, with the raw template also passed in.
                    StringResolver.format(
                        StringResolver.resolve(context, "Hunting started with %d targets"),
                        "Hunting started with %d targets",
                        *args,
                    )
                } else {
                    String.format("Hunting started with %d targets", *args)
                }
                // withCount combines the text with the not_included value.
                return withCount(text, response.not_included)
            }
            16 -> {
                val target = obj as QuickPageTarget
                // The when is used as a value, so these two branches cover every QuickPageTarget;
                // each resolves its message through the context when one exists.
                val message = when (target) {
                    is ContactTarget -> {
                        val context: Context? = AppContextHolder.context
                        if (context != null) {
                            StringResolver.resolve(context, "Alert mode ended because this contact is no longer available.")
                        } else {
                            "Alert mode ended because this contact is no longer available."
                        }
                    }
                    is GroupTarget -> {
                        val context: Context? = AppContextHolder.context
                        if (context != null) {
                            StringResolver.resolve(context, "Alert mode ended because you can no longer page this group.")
                        } else {
                            "Alert mode ended because you can no longer page this group."
                        }
                    }
                }
                ToastController.showWarning(message)
                return Unit
            }
            17 -> {
                val text = obj as String
                return text
            }
            18 -> {
                val map = obj as Map<*, *>
                return RestoredState(map)
            }
            // Kinds 17 and 19 both return their argument unchanged; 17 differs only in requiring a
            // String.
            19 -> return obj
            20 -> {
                // Every registered observer receives obj, in list order, while the registry lock
                // is held, so code that also synchronizes on that lock cannot change the list
                // during the fan-out.
                synchronized(SnapshotRegistry.lock) {
                    val observers = SnapshotRegistry.observers as List<*>
                    val size = observers.size
                    for (index in 0 until size) {
                        @Suppress("UNCHECKED_CAST")
                        (observers[index] as (Any?) -> Any?).invoke(obj)
                    }
                }
                return Unit
            }
            21 -> {
                obj as SnapshotHandle
                val emptyObserver = SnapshotRegistry.emptyObserver
                return Unit
            }
            22 -> {
                obj as AnimationEvent
                return Unit
            }
            23 -> {
                val floatValue = obj as Float
                return Vector1(floatValue)
            }
            24 -> {
                val intValue = obj as Int
                // Float has 24 bits of precision, so large ints round: 16777217 becomes
                // 16777216.0.
                return Vector1(intValue.toFloat())
            }
            // toInt truncates toward zero, so 2.9 gives 2 and -2.9 gives -2, while NaN gives 0.
            25 -> return (obj as Vector1).value.toInt()
            26 -> {
                val length = obj as Length
                // Length and Vector1 convert both ways through value, here and in kind 27.
                return Vector1(length.value)
            }
            27 -> {
                val value = (obj as Vector1).value
                return Length(value)
            }
            28 -> {
                // fromBits reinterprets each 32-bit half as a float rather than converting it
                // numerically, so a high half of 0x3F800000 yields x = 1.0.
                val offset = obj as PackedOffset
                // x sits in the high and y in the low 32 bits.
                return Vector2(
                    Float.fromBits((offset.packed shr 32).toInt()),
                    Float.fromBits((0xffffffffL and offset.packed).toInt()),
                )
            }
            else -> {
                // Kind 29 and every unmatched kind land here, packing a Vector2 as the inverse of
                // kind 28.
                val vector = obj as Vector2
                val x = vector.x
                val y = vector.y
                // Raw bits are used so every float value, NaN payloads included, survives the
                // round trip through kind 28.
                val high = x.toRawBits().toLong()
                // y must be masked because toLong sign-extends: -1.0f has bits 0xBF800000, and
                // without the mask the extension would overwrite x. With x = 1.0f and y = -1.0f,
                // packed is 0x3F800000BF800000. x needs no mask because shl 32 pushes its
                // extension out of the Long.
                val packed = (y.toRawBits().toLong() and 0xffffffffL) or (high shl 32)
                return PackedOffset(packed)
            }
        }
    }
}
