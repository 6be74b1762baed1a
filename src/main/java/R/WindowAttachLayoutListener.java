/*
 * Runs onLayout on each global layout pass while the view is attached, adding its layout listener
 * on attach and removing it on detach. The listening flag keeps the layout listener from being
 * added twice.
 */
package R;

import android.view.View;
import android.view.ViewTreeObserver;

public final class WindowAttachLayoutListener implements View.OnAttachStateChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    public final View view;

    public final l4.Action onLayout;

    public boolean listening;

    public WindowAttachLayoutListener(View view, l4.Action action) {
        this.view = view;
        this.onLayout = action;
        view.addOnAttachStateChangeListener(this);
        // An already attached view sends no new attach event, so the layout listener is added here
        // at once.
        if (!this.listening && view.isAttachedToWindow()) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(this);
            this.listening = true;
        }
    }

    @Override
    public final void onGlobalLayout() {
        this.onLayout.invoke();
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        if (!this.listening && this.view.isAttachedToWindow()) {
            this.view.getViewTreeObserver().addOnGlobalLayoutListener(this);
            this.listening = true;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        // The flag makes a detach without a prior add do nothing.
        if (this.listening) {
            this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            this.listening = false;
        }
    }
}
