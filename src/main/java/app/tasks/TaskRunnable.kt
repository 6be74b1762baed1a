/*
 * Packages a deferred step as a Runnable: the constructor stores two operands and a kind, and run
 * casts them to the types that kind expects before acting. Several kinds complete a pending
 * result, either by handing a value to a waiting handler once, by queuing it in a group, or by
 * setting a future or completion source from a call. In kinds 3, 13 and 14, failures are stored in
 * that result instead of being thrown. Other kinds apply thread settings before running a task,
 * attach a callback or lifecycle, or forward to a media3, Firebase or job scheduler call.
 */
package app.tasks

import activity.CallbackDispatcher
import activity.HostActivity

import android.app.job.JobParameters
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Process
import android.os.StrictMode
import android.util.LongSparseArray

import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.util.NetworkTypeObserver
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView

import async.Completion
import async.CompletionTarget

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.messaging.FirebaseMessaging

import completion.CompletionSource
import concurrency.CallFuture
import concurrency.ThreadSettings
import events.PipelineEvent
import futures.BaseFuture
import icons.IconLibrary
import listeners.BoundAction
import pipeline.EventHandler
import receivers.IntentHandler
import registry.SharedHolder
import sources.ValueSource
import state.EntryState
import ui.LifecycleHost

import java.util.concurrent.Callable

// Runs one deferred action; kind selects which one and how first/second are read.
class TaskRunnable : Runnable {
    /**
     * Any value other than 0–16 runs the else branch, which treats first as an EventHandler and
     * second as the event it accepts.
     */
    val kind: Int
    /**
     * The constructor takes (child, parent, kind); child is stored as first and parent as second.
     */
    val first: Any?
    val second: Any?

    constructor(child: Any?, parent: Any?, kind: Int) {
        this.kind = kind
        this.first = child
        this.second = parent
    }

    /**
     * Every branch casts its operands without checking, so operands of the wrong type for the kind
     * throw ClassCastException.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val shareSync = first as ShareSync
                val value = second as ValueSource
                // A delegate still equal to EMPTY means no value has been provided yet; once this
                // branch stores the value, a later run finds it there and throws.
                if (shareSync.delegate === ShareSync.EMPTY) {
                    var registrar: ServiceRegistrar?
                    synchronized(shareSync) {
                        registrar = shareSync.handler
                        shareSync.handler = null
                        shareSync.delegate = value
                    }
                    // The handler is called after the lock is released, so its work does not hold
                    // shareSync.
                    registrar!!.handle(value)
                    return
                }
                throw IllegalStateException("provide() can be called only once.")
            }
            1 -> {
                val loadingGroup = first as LoadingGroupKt
                val value = second as ValueSource
                synchronized(loadingGroup) {
                    // A null values list means the group is not ready yet, so the source itself is
                    // parked in pending; once values exist, the source is resolved with get and
                    // its result is added instead.
                    if (loadingGroup.values == null) {
                        loadingGroup.pending.add(value)
                    } else {
                        loadingGroup.values!!.add(value.get())
                    }
                }
            }
            2 -> {
                val threadSettings = first as ThreadSettings
                val runnable = second as Runnable
                // Priority and policy are applied to the executing thread before the task starts,
                // so the task runs under both.
                Process.setThreadPriority(threadSettings.priority)
                val strictMode = threadSettings.threadPolicy
                if (strictMode != null) {
                    StrictMode.setThreadPolicy(strictMode)
                }
                runnable.run()
            }
            3 -> {
                val callable = first as Callable<*>
                val settableFuture = second as SharedHolder
                try {
                    var call = callable.call()
                    // A null result is replaced with NULL_VALUE so that the stored value differs
                    // from the null that casValue expects for an unset future.
                    if (call == null) {
                        call = BaseFuture.NULL_VALUE
                    }
                    val callFuture = settableFuture.future as CallFuture
                    // The compare-and-set succeeds only while no value is stored; if the future
                    // was already set, this result is dropped and completion is not run a second
                    // time.
                    if (BaseFuture.ATOMIC_HELPER.casValue(callFuture, null, call)) {
                        BaseFuture.complete(callFuture)
                    }
                } catch (e: Exception) {
                    // Any exception from call or from the cast to CallFuture is passed to fail
                    // instead of escaping run.
                    settableFuture.fail(e)
                }
            }
            4 -> {
                val mYVideoPlayer = first as LifecycleHost
                // A disposed host is left untouched; otherwise second is stored as its lifecycle
                // before the host is passed to second.
                if (!mYVideoPlayer.disposed) {
                    mYVideoPlayer.lifecycle = second as androidx.lifecycle.x_2
                    second.a(mYVideoPlayer)
                }
            }
            5 -> {
                SimpleBasePlayer.p(first as SimpleBasePlayer, second as Completion)
            }
            6 -> {
                NetworkTypeObserver.a(first as NetworkTypeObserver, second as NetworkTypeObserver.Listener)
            }
            7 -> {
                Util.b(first as CompletionTarget, second as Completion)
            }
            8 -> {
                AudioRendererEventListener.EventDispatcher.l(first as AudioRendererEventListener.EventDispatcher, second as String)
            }
            9 -> {
                DefaultAudioSink.b(first as AudioSink.Listener, second as AudioSink.AudioTrackConfig)
            }
            10 -> {
                SphericalGLSurfaceView.b(first as SphericalGLSurfaceView, second as SurfaceTexture)
            }
            11 -> {
                val host = first as HostActivity
                val dispatcher = second as CallbackDispatcher
                // Wraps dispatcher and host in a BoundAction and appends it to the host's callback
                // list.
                val listener = BoundAction(dispatcher, host, 1)
                host.callbacks.add(listener)
            }
            12 -> {
                val notificationActionReceiver = first as IntentHandler
                notificationActionReceiver.handle(second as Intent)
            }
            13 -> {
                val firebaseMessagingRunnable1 = second as CompletionSource
                val messaging = first as FirebaseMessaging
                // Whatever the call returns becomes the source's result; any exception is set on
                // its task, so waiters see a failure instead of run throwing.
                try {
                    firebaseMessagingRunnable1.setResult(messaging.a())
                } catch (e2: Exception) {
                    firebaseMessagingRunnable1.task.setException(e2)
                }
            }
            14 -> {
                val firebaseMessagingRunnable = second as CompletionSource
                val source = first as com.google.firebase.messaging.m_2
                try {
                    // Same pattern as kind 13: a returned value completes the source, and any
                    // exception fails its task.
                    firebaseMessagingRunnable.setResult(source.b())
                } catch (e3: Exception) {
                    firebaseMessagingRunnable.task.setException(e3)
                }
            }
            15 -> {
                IconLibrary.applyEntries(first as EntryState, second as LongSparseArray<*>)
            }
            // Reports the job as finished with needsReschedule false, so the scheduler does not
            // run it again for this request.
            16 -> {
                (first as JobInfoSchedulerService).jobFinished(second as JobParameters, false)
            }
            else -> {
                (first as EventHandler).accept(second as PipelineEvent)
            }
        }
    }

}
