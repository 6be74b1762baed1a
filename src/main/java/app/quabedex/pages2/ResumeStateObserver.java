/*
 * Reacts to lifecycle events in one of two modes, chosen by which constructor built it. Mode 0
 * records a pause reason on pause or stop, sends a timestamped Interrupt on pause, and writes
 * whether the owner is resumed into target after every event. Mode 1 ignores everything but
 * ON_RESUME and hands its stored values to ResumeActions.handleResume.
 */
package app.quabedex.pages2;

import app.quabedex.services.ActivityRecreation;
import app.feedback.AppScaffoldState;
import app.feedback.FeedbackViewModel;
import app.feedback.Interrupt;
import app.feedback.PauseReason;
import app.feedback.PauseSource;
import app.quabedex.pages.AppDispatchers;
import resume.ResumeActions;

/**
 * Lifecycle observer with two modes: branch 0 records pauses and mirrors whether the owner is
 * resumed, branch 1 runs the resume handling when the owner resumes.
 */
public final class ResumeStateObserver implements androidx.lifecycle.LifecycleEventObserver {

    /**
     * Set only by the constructors, 1 or 0. It decides how the untyped fields below are cast.
     */
    public final int branch;
    public final Object source;
    public final V.d0_2 target;

    /**
     * These three fields hold different types in each mode. Mode 1 stores last, language and the
     * view model here, so any cast in onStateChanged must match the constructor that filled the
     * field.
     */
    public final Object callback;
    public final Object timeSource;
    public final Object lifecycleOwner;

    // branch 1 > (ctor 1)
    public ResumeStateObserver(
        androidx.lifecycle.x_2 source,
        V.d0_2 target,
        V.d0_2 last,
        String language,
        FeedbackViewModel feedbackViewModel
    )
    {
        // Mode 1 reuses callback, timeSource and lifecycleOwner for unrelated values of its own.
        this.branch = 1;
        this.source = source;
        this.target = target;
        this.callback = last;
        this.timeSource = language;
        this.lifecycleOwner = feedbackViewModel;
    }

    // branch 0 > (ctor 0)
    public ResumeStateObserver(
        PauseSource source,
        InterruptCallback callback,
        AppDispatchers timeSource,
        androidx.lifecycle.LifecycleOwner lifecycleOwner,
        V.d0_2 target
    )
    {
        // Mode 0 stores each argument in the field of the same name.
        this.branch = 0;
        this.source = source;
        this.callback = callback;
        this.timeSource = timeSource;
        this.lifecycleOwner = lifecycleOwner;
        this.target = target;
    }

    @Override
    public final void onStateChanged(
        androidx.lifecycle.LifecycleOwner owner,
        androidx.lifecycle.Lifecycle.Event event
    )
    {
        // Any branch value other than 0 takes the mode 1 path.
        switch (this.branch)
        {
            // branch 0 > ResumeStateObserver(0)
            case 0:
            {
                // The source must be both a PauseSource and an AppScaffoldState, otherwise the
                // cast throws.
                AppScaffoldState scaffoldState = (AppScaffoldState)(PauseSource) this.source;

                // The reason is worked out fresh on every event, so it reflects whether an
                // activity recreation is in progress at that moment.
                PauseReason reason = ActivityRecreation.INSTANCE
                    .inProgress()
                    ? PauseReason.RECREATION
                    : PauseReason.LEFT;

                com.google.crypto.tink.internal.r_2 tracker = scaffoldState.pauseTracker;

                androidx.lifecycle.Lifecycle.Event pause = androidx.lifecycle.Lifecycle.Event.ON_PAUSE;
                boolean isPause = event == pause;

                // Both pause and stop record the reason, so a pause followed by a stop records it
                // twice.
                if (isPause || event == androidx.lifecycle.Lifecycle.Event.ON_STOP)
                {
                    tracker.e(reason);
                }

                // Only a pause sends an interrupt, stamped with the current value of the
                // dispatcher's clock.
                if (isPause)
                {
                    Interrupt interrupt = new Interrupt(
                        ((Number)((AppDispatchers)
                            this.timeSource).clock
                                .invoke()).longValue()
                    );

                    ((InterruptCallback) this.callback).onInterrupt(interrupt);
                }

                // RESUMED is the last Lifecycle.State constant, so this is true only when the
                // state is exactly RESUMED.
                Boolean resumed = ((androidx.lifecycle.LifecycleOwner)
                    this.lifecycleOwner).getLifecycle()
                        .d.compareTo(
                            androidx.lifecycle.Lifecycle.State.RESUMED
                        ) >= 0;

                // This runs after every event, not only pause and stop, so target keeps following
                // the owner's current state.
                this.target.setValue(resumed);

                return;
            }

            // branch 1 > ResumeStateObserver(1)
            default:
            {
                // Every other event falls straight through to the return.
                if (
                    event ==
                        androidx.lifecycle.Lifecycle.Event.ON_RESUME
                )
                {
                    V.d0_2 state = this.target;
                    V.d0_2 lastState =
                        (V.d0_2) this.callback;
                    String language =
                        (String) this.timeSource;
                    FeedbackViewModel viewModel = (FeedbackViewModel) this.lifecycleOwner;

                    ResumeActions.handleResume(
                        (androidx.lifecycle.x_2) this.source,
                        state, lastState, language, viewModel
                    );
                }

                return;
            }
        }
    }
}
