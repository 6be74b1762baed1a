package app.quabedex.callbacks;

import actionmode.ActionModeSession;

import activity.ActivityCallbacks;
import activity.LauncherHolder;

import android.view.ActionMode;

import app.nortatro.text.TextFieldState;
import app.nortatro.text.TextSelectionHandle;
import app.tasks.TaskHandle;
import app.quabedex.contacts.ContactsViewModel;
import app.quabedex.contacts.FeedbackViewModel;
import app.quabedex.contacts.QuickFixTracker;
import app.quabedex.contacts.SearchSession;
import app.quabedex.models.Page;
import app.quabedex.services.PageAlertMgr;

import gesture.GestureState;

import holders.SurfaceHolder;
import holders.TrackingHolder;
import holders.WatcherHolder;

import launch.ActivityLauncher;

import platform.CallbackHolder;

import popup.OverlayView;
import popup.PopupHolder;

import requests.RequestHandle;

import runtime.Disposable;
import runtime.TrackingFlag;

import selection.PageSelection;

import session.SessionHandle;
import session.SessionHolder;

import v4.CancellableContinuation;
import v4.CompletionHandle;

import R.ActionHolder;
import widgets.JobHolder;
import R.WindowAttachLayoutListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one teardown action per kind, chosen by an int tag, so a single class can stand in for many
 * disposers. The kind and the target's runtime type must agree, or dispose throws
 * ClassCastException.
 */
public final class SwitchDisposable implements Disposable {
    public final int kind;
    public final Object target;

    public SwitchDisposable(int i10, Object obj) {
        this.kind = i10;
        this.target = obj;
    }

    @Override // runtime.Disposable
    public final void dispose() {
        Object obj = this.target;
        // Kinds 0 to 19 are matched explicitly. Any other value, including a negative one, falls
        // to default and casts the target to SurfaceHolder.
        switch (this.kind) {
            case 0:
                ((TextSelectionHandle) obj).release();
                break;
            case 1:
                ActionModeSession this$0 = (ActionModeSession) obj;
                GestureState gestureState = this$0.gesture;
                TaskHandle taskHandle = gestureState.task;
                // The gesture task is cancelled before the gesture state is reset, so that no
                // running task writes into the state after it has been cleared.
                if (taskHandle != null) {
                    taskHandle.cancel();
                }
                gestureState.reset();
                ActionMode actionMode = this$0.actionMode;
                if (actionMode != null) {
                    actionMode.finish();
                }
                // The field is cleared even when finish() was not called, so a second dispose
                // finds null and does nothing.
                this$0.actionMode = null;
                break;
            case 2:
                SessionHandle sessionHandle = (SessionHandle) ((SessionHolder) obj).session.getValue();
                if (sessionHandle != null) {
                    sessionHandle.close();
                    break;
                }
                break;
            case 3:
                TextFieldState this$02 = (TextFieldState) obj;
                this$02.reset();
                this$02.showing.setValue(Boolean.FALSE);
                break;
            case 4:
                ((CallbackHolder) obj).onDismiss.invoke();
                break;
            case 5:
                WindowAttachLayoutListener windowAttachLayoutListener = (WindowAttachLayoutListener) obj;
                // The layout listener is removed only while it is registered, and the flag is then
                // cleared, so a repeated dispose does not remove it twice.
                if (windowAttachLayoutListener.listening) {
                    windowAttachLayoutListener.view.getViewTreeObserver().removeOnGlobalLayoutListener(windowAttachLayoutListener);
                    windowAttachLayoutListener.listening = false;
                }
                // The attach-state listener is removed every time, whether or not the layout
                // listener was registered.
                windowAttachLayoutListener.view.removeOnAttachStateChangeListener(windowAttachLayoutListener);
                break;
            case 6:
                ActionHolder actionHolder = (ActionHolder) obj;
                actionHolder.dismiss();
                actionHolder.releaser.release();
                break;
            case 7:
                JobHolder jobHolder = (JobHolder) obj;
                CancellableContinuation cancellableContinuation = jobHolder.job;
                if (cancellableContinuation != null) {
                    // A pending continuation is resumed with null so that a suspended waiter wakes
                    // up instead of hanging after disposal.
                    cancellableContinuation.resume(null);
                    break;
                }
                break;
            case 8:
                PageAlertMgr.INSTANCE.stopAlertIfMatch(((Page) obj).getId());
                break;
            case 9:
                ((QuickFixTracker) obj).updateTracking(null, false, null);
                break;
            case 10:
                ((ContactsViewModel) obj).resetState();
                break;
            case 11:
                SearchSession searchSession = (SearchSession) obj;
                CompletionHandle completionHandle = searchSession.searchHandle;
                if (completionHandle != null) {
                    completionHandle.cancel(null);
                }
                // The handle is nulled after cancellation so a later dispose, or a new search,
                // does not cancel it again.
                searchSession.searchHandle = null;
                break;
            case 12:
                FeedbackViewModel feedbackViewModel = (FeedbackViewModel) obj;
                CompletionHandle completionHandle2 = feedbackViewModel.loadJob;
                if (completionHandle2 != null) {
                    completionHandle2.cancel(null);
                }
                // The load job is cancelled first, then the query, the submitting flag and the
                // selected group are cleared. The view model is left idle and empty.
                feedbackViewModel.loadJob = null;
                feedbackViewModel.query = null;
                feedbackViewModel.submitting.set(null, Boolean.FALSE);
                feedbackViewModel.selectedGroup.clear(null);
                break;
            case 13:
                LauncherHolder launcherHolder = (LauncherHolder) obj;
                ActivityLauncher activityLauncher = launcherHolder.launcher;
                // An uninitialized launcher is treated as a programming error: dispose throws
                // instead of skipping the unregister.
                if (activityLauncher == null) {
                    throw new IllegalStateException("Launcher has not been initialized");
                }
                activityLauncher.unregister();
                break;
            case 14:
                // The list is a copy-on-write list, so iteration works on a snapshot and is not
                // broken if a request removes itself while being cancelled.
                for (RequestHandle requestHandle : (CopyOnWriteArrayList<RequestHandle>) ((ActivityCallbacks) obj).listeners) {
                    requestHandle.cancel();
                }
                break;
            case 15:
                ((PageSelection) obj).pending = null;
                break;
            case 16:
                PopupHolder popupHolder = (PopupHolder) obj;
                popupHolder.dismiss();
                popupHolder.disposer.release();
                break;
            case 17:
                OverlayView overlayView = (OverlayView) obj;
                overlayView.release();
                // The overlay is released and its lifecycle owner cleared before
                // removeViewImmediate, which detaches the view synchronously.
                androidx.lifecycle.P.k(overlayView, null);
                overlayView.windowManager.removeViewImmediate(overlayView);
                break;
            case 18:
                ((WatcherHolder) obj).listener = null;
                break;
            case 19:
                TrackingHolder trackingHolder = (TrackingHolder) obj;
                TrackingFlag trackingFlag = trackingHolder.flag;
                if (trackingFlag != null) {
                    trackingFlag.enabled = false;
                }
                // The flag is disabled first, so any other holder of the same flag also sees it
                // off, and then the reference is dropped.
                trackingHolder.flag = null;
                break;
            default:
                ((SurfaceHolder) obj).released = true;
                break;
        }
    }
}
