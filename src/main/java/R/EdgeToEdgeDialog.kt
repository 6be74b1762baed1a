/*
 * Builds a dialog with a transparent window background. It hosts a DialogLayout tagged with the
 * dialogId and given the host view's owners, and registers a SheetBackCallback for back presses.
 * The constructor must assign dialogLayout before calling updateParameters, because that method
 * writes the layout direction into it. updateParameters can be called again to replace the dismiss
 * callback, properties and color and to reapply the window flags, direction, size and input mode.
 * Touch handling sends dismissal to onDismissRequest, while cancel does nothing.
 */
package R

import android.os.Build
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import java.util.UUID

/**
 * Full-screen dialog hosting a [DialogLayout]. It draws behind the system bars and follows
 * the secure flag and layout direction it is given.
 */
class EdgeToEdgeDialog(
    var onDismissRequest: () -> Unit,
    var properties: SheetProperties,
    var color: Long,
    val view: View,
    layoutDirection: i1.m_2,
    density: i1.c_2,
    dialogId: UUID,
    progress: m.c_2,
    scope: v4.y_2,
) : c.m_2(ContextThemeWrapper(view.context, 2131558402), 0) {
    val dialogLayout: DialogLayout

    init {
        val elevation = 8f
        val window = this.window ?: throw IllegalStateException("Dialog has no window")
        window.requestFeature(1)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        q4.g_2.j(window, false)
        val layout = DialogLayout(context, window)
        layout.setTag(2131165238, "Dialog:$dialogId")
        layout.clipChildren = false
        // The elevation of 8 is converted through density.v before it is applied to the layout.
        layout.elevation = density.v(elevation)
        layout.outlineProvider = M0.Z0_2(1)
        dialogLayout = layout
        setContentView(dialogLayout)
        // Share the owners of the host view with the dialog's content.
        androidx.lifecycle.P.k(dialogLayout, androidx.lifecycle.P.e(view))
        dialogLayout.setTag(2131165320, androidx.lifecycle.P.f(view))
        dialogLayout.setTag(2131165319, n4.a_2.t(view))
        updateParameters(this.onDismissRequest, this.properties, this.color, layoutDirection)
        window.decorView
        val sdk = Build.VERSION.SDK_INT
        // The controller class is picked by SDK level, with the thresholds 35, 30 and 26 checked
        // from highest to lowest.
        val insetsController: r0.a_2 = if (sdk >= 35) {
            y1.X_2(window)
        } else if (sdk >= 30) {
            y1.W_2(window)
        } else if (sdk >= 26) {
            y1.V_2(window)
        } else {
            y1.U_2(window)
        }
        // The same ColorContrast.isLight result for the dialog color is passed to both d and c on
        // the controller.
        insetsController.d(ColorContrast.isLight(this.color))
        insetsController.c(ColorContrast.isLight(this.color))
        // dismissOnBackPress is read once here, so later changes to properties through
        // updateParameters do not reach this callback.
        this.f.a(this, SheetBackCallback(this.properties.dismissOnBackPress, scope, progress, A.C_2(16, this)))
    }

    // Cancelling the dialog directly is ignored.
    override fun cancel() {}

    fun updateParameters(
        onDismissRequest: () -> Unit,
        properties: SheetProperties,
        color: Long,
        layoutDirection: i1.m_2
    ) {
        this.onDismissRequest = onDismissRequest
        this.properties = properties
        this.color = color
        val securePolicy = properties.securePolicy
        val layoutParams = view.rootView.layoutParams
        val params = layoutParams as? WindowManager.LayoutParams
        // Policy 0 keeps the secure flag of the host window, 1 forces it on, 2 forces it off.
        var secure = params != null && (params.flags and 0x2000) != 0
        when (securePolicy.ordinal) {
            0 -> {}
            1 -> secure = true
            2 -> secure = false
            else -> throw A2.b_2(0)
        }
        val window = this.window!!
        // With 8192 as the mask in setFlags, passing 8192 sets that bit and passing -8193 clears
        // it.
        window.setFlags(if (secure) 8192 else -8193, 8192)
        val direction = when (layoutDirection.ordinal) {
            0 -> 0
            1 -> 1
            else -> throw A2.b_2(0)
        }
        dialogLayout.layoutDirection = direction
        this.window?.setLayout(-1, -1)
        this.window?.setSoftInputMode(if (Build.VERSION.SDK_INT >= 30) 48 else 16)
    }

    /**
     * The platform Dialog returns true for a touch it treats as cancelling. Because cancel is a
     * no-op here, that dismissal is sent to onDismissRequest instead.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = super.onTouchEvent(event)
        if (handled) {
            onDismissRequest()
        }
        return handled
    }
}
