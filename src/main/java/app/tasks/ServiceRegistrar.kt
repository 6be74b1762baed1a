/*
 * Bundles several unrelated callbacks into one class, where the kind passed to the constructor
 * picks what create and apply do. create works as a component factory. Kinds 1–3, 5–7 and 11
 * delegate to registrar helpers, and any other kind builds an EntryPublisher from every Entry
 * registered in the container plus one process-wide SharedHolder. apply converts media3 values to
 * and from Bundles, chosen by kind. The remaining interface methods ignore kind and behave the
 * same for every instance.
 */
package app.tasks

import android.app.Activity
import android.view.SurfaceView

import androidx.media3.common.DebugViewProvider
import androidx.media3.common.Format
import androidx.media3.common.Label
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.StreamKey
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.util.ListenerSet

import app.quabedex.services.Logger

import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar

import concurrency.ExecutorSingleton
import functions.Mapper
import registry.Entry
import registry.EntryPublisher
import registry.SharedHolder
import results.ActivityOutcome
import results.ResultListener
import runtime.Cancellable
import runtime.Toggle

class ServiceRegistrar : CommentSink, Cancellable, Toggle, ResultListener, DebugViewProvider, Mapper, ListenerSet.Event<Any> {
    /**
     * Fixed at construction and read by both create and apply, each switching on it separately, so
     * a value one method does not list falls into that method's else branch; for example, kind 18
     * passed to create builds an EntryPublisher.
     */
    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Any kind other than 1–7 and 11, including 0, negatives, 8–10 and everything above 11, takes
     * the else path.
     */
    override fun create(componentContainer: PlaybackController): Any? {
        when (kind) {
            1 -> {
                return ExecutorsRegistrar.a.get()
            }
            2 -> {
                return ExecutorsRegistrar.c.get()
            }
            3 -> {
                return ExecutorsRegistrar.b.get()
            }
            4 -> {
                val value: LazyValue = ExecutorsRegistrar.a
                return ExecutorSingleton
            }
            5 -> {
                return TransportRegistrar.c(componentContainer)
            }
            6 -> {
                return TransportRegistrar.b(componentContainer)
            }
            7 -> {
                return TransportRegistrar.a(componentContainer)
            }
            11 -> {
                return FirebaseInstallationsRegistrar.a(componentContainer)
            }
            else -> {
                // Gathers every Entry registered in the container into one set, which the
                // publisher receives together with the shared holder.
                val set = componentContainer.allOf(ComponentKey.of(Entry::class.java))
                // Shared holder is created lazily once, with double-checked locking.
                var holder = SharedHolder.instance
                if (holder == null) {
                    synchronized(SharedHolder::class.java) {
                        // Re-read under the class lock so that when two threads both saw null
                        // outside it, only the first creates a holder and the second reuses that
                        // instance.
                        holder = SharedHolder.instance
                        if (holder == null) {
                            holder = SharedHolder(0)
                            SharedHolder.instance = holder
                        }
                    }
                }
                return EntryPublisher(set, holder)
            }
        }
    }

    /**
     * Casts arg to the type the kind expects, so a null or mistyped argument throws instead of
     * converting. Kind 24 and any unlisted kind fall to the else branch and must receive a Bundle
     * describing a TrackSelectionOverride.
     */
    override fun apply(arg: Any?): Any? {
        when (kind) {
            18 -> {
                return Label.fromBundle(arg as android.os.Bundle)
            }
            19 -> {
                return (arg as Label).toBundle()
            }
            20 -> {
                return (arg as StreamKey).toBundle()
            }
            21 -> {
                return (arg as MediaItem.SubtitleConfiguration).toBundle()
            }
            22 -> {
                return StreamKey.fromBundle(arg as android.os.Bundle)
            }
            23 -> {
                return MediaItem.SubtitleConfiguration.fromBundle(arg as android.os.Bundle)
            }
            25 -> {
                return Timeline.Window.fromBundle(arg as android.os.Bundle)
            }
            26 -> {
                return Timeline.Period.fromBundle(arg as android.os.Bundle)
            }
            27 -> {
                return Format.fromBundle(arg as android.os.Bundle)
            }
            28 -> {
                return (arg as TrackSelectionOverride).toBundle()
            }
            else -> {
                return TrackSelectionOverride.fromBundle(arg as android.os.Bundle)
            }
        }
    }

    override fun getDebugPreviewSurfaceView(width: Int, height: Int): SurfaceView? {
        return DebugViewProvider.b(width, height)
    }

    override fun cancel() {}

    /**
     * Called as a ListenerSet event; each listener passed in must be a Player.Listener, and it is
     * told that a first frame was rendered.
     */
    override fun invoke(listener: Any) {
        listener as Player.Listener
        listener.onRenderedFirstFrame()
    }

    /**
     * Reports disabled for every kind.
     */
    override fun isEnabled(): Boolean {
        return false
    }

    /**
     * Maps the finished activity's result code to a log line: accepted on RESULT_OK, cancelled on
     * RESULT_CANCELED, and otherwise an error that includes the code, so a resultCode of 1 is
     * logged as a failure.
     */
    override fun onActivityResult(p0: Any?) {
        val result = p0 as ActivityOutcome

        val TAG = "MainActivity"
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                Logger.info("User accepted update", TAG)
            }
            Activity.RESULT_CANCELED -> {
                Logger.info("User cancelled update", TAG)
            }
            else -> {
                Logger.error("Update flow failed; resultCode: ${result.resultCode}", TAG)
            }
        }
    }
}
