/*
 * Shows a full-screen dialog window opened from anchorView and keeps its window settings in step
 * with a state object. The constructor sets up the window, builds dialogLayout as the content
 * view, copies values obtained from anchorView onto it, runs applyState once and then sets up an
 * insets controller. applyState can be called again later to replace the touch callback, state and
 * owner id, and to reapply the secure flag, layout direction, size and soft input mode.
 */
package R

import android.os.Build
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.compose.ui.unit.LayoutDirection
import java.util.UUID

class ActionHolder(

    var onTouch:
    () -> Unit,

    var state:
    o2_2,

    var ownerId:
    Long,

    val anchorView:
    View,

    layoutDirection:
    LayoutDirection,

    fontHolder:
    i1.c_2,

    uuid:
    UUID,

    floatState:
    m.c_2,

    scope:
    v4.y_2,

    ) : c.m_2(
    // Create a dialog themed context.
    ContextThemeWrapper(anchorView.context, 2131558402),

    0,

    ) {

    /**
     * Assigned in init before applyState runs; applyState writes its layoutDirection, so this
     * order in init must stay.
     */
    val dialogLayout: L1_2

    override fun cancel() {

        // Cancelling the dialog is ignored.
    }

    fun applyState(

        onTouch: () -> Unit,

        state: o2_2,

        ownerId: Long,

        layoutDirection: LayoutDirection,

        ) {

        this.onTouch = onTouch

        this.state = state

        this.ownerId = ownerId

        val securePolicy = state.a

        val rootParams =
            anchorView
            .rootView
            .layoutParams as? WindowManager.LayoutParams

        // Start from the secure flag of the window hosting the anchor view.
        var setFlagsValid =
            rootParams != null && (rootParams.flags and 0x2000) != 0

        // Only the ordinal of state.a matters: 0 keeps the value read above, 1 forces the flag on,
        // 2 forces it off, and any other ordinal throws A2.b_2.
        when (securePolicy.ordinal) {

            0 -> {}

            1 -> setFlagsValid = true

            2 -> setFlagsValid = false

            else -> throw A2.b_2(0)

        }

        // setFlags uses 8192 as the mask, so only that one bit changes: 8192 sets it, and -8193
        // has every bit except 8192 set, which clears it under the mask.
        window!!.
        setFlags(

            when (setFlagsValid) {

                true -> 8192

                false -> -8193

            },

            8192
        )

        dialogLayout.layoutDirection =

            when (layoutDirection) {

                LayoutDirection.Ltr -> 0

                LayoutDirection.Rtl -> 1
            }

        window?.setLayout(-1, -1)

        window
        ?.setSoftInputMode(
            when {

                Build.VERSION.SDK_INT >= 30 -> 48

                else -> 16

            }
        )

    }

    init {

        val elevation = 8f

        val dialogWindow = window

        checkNotNull(dialogWindow) {

            "Dialog has no window"
        }

        dialogWindow.requestFeature(1)

        dialogWindow.setBackgroundDrawableResource(

            android.R.color.transparent
        )

        v1.b_2.b(dialogWindow, false)

        dialogLayout =
        L1_2(
            context,
            dialogWindow
        )

        dialogLayout.setTag(

            2131165238,
            "Dialog:" + uuid
        )

        with(dialogLayout) {

            setClipChildren(false)

            setElevation(

                fontHolder
                .v(elevation)
            )

            setOutlineProvider(

                M0.Z0_2(1)
            )

        }

        setContentView(dialogLayout)

        // Values obtained from anchorView are attached to dialogLayout here and in the two tag
        // calls below.
        androidx.lifecycle.P.k(

            dialogLayout,
            androidx.lifecycle.P.e(anchorView)
        )

        dialogLayout.setTag(

            2131165320,
            androidx.lifecycle.P.f(
                anchorView
            )
        )

        dialogLayout.setTag(

            2131165319,
            x3.b_2.w(anchorView)
        )

        // Runs the shared update path with the constructor values, so the first display already
        // has the flag, direction, size and input mode applied.
        applyState(

            onTouch,
            state,
            ownerId,
            layoutDirection
        )

        dialogWindow.decorView

        val sdkInt = Build.VERSION.SDK_INT

        // The controller type is chosen by SDK level, with separate y1 types for 35 and up, 30 to
        // 34, 26 to 29, and below 26.
        val windowInsetsController: v3.h_2 =
            if (sdkInt >= 35) {
                y1.X_2(dialogWindow)
            } else if (sdkInt >= 30) {
                y1.W_2(dialogWindow)
            } else if (sdkInt >= 26) {
                y1.V_2(dialogWindow)
            } else {
                y1.U_2(dialogWindow)
            }

        // Both calls get the same value derived from the constructor's ownerId; a later applyState
        // does not recompute it.
        windowInsetsController
        .b(

            c3_2.t(
                ownerId
            )
        )

        windowInsetsController
        .a(

            c3_2.t(
                ownerId
            )
        )

        f.a(
            this,
            P1_2(
                state.b,
                scope,
                floatState,
                A.C_2(16, this)
            )
        )

    }

    override fun onTouchEvent(

        event: MotionEvent

    ): Boolean {

        // onTouch fires only when the base dialog reports the event as handled, and the field is
        // read, so a callback set by applyState is used.
        val result = super.onTouchEvent(event)

        if (result) onTouch()

        return result

    }

}
