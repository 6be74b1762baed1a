/*
 * When a window is present, builds a controller around it chosen by SDK level and passes it two
 * booleans. Each boolean is true when the float that s0.z_2.v derives from one stored long exceeds
 * 0.5. A null window does nothing.
 */
package app.quabedex.pages;

import android.os.Build;
import android.view.View;
import android.view.Window;

public final class WindowAppearanceApplier implements m4.a_2 {
    public final Window window;
    public final View view;
    public final long lightStatusFlag;
    public final long lightNavFlag;

    public WindowAppearanceApplier(Window window, View view, long lightStatusFlag, long lightNavFlag) {
        this.window = window;
        this.view = view;
        this.lightStatusFlag = lightStatusFlag;
        this.lightNavFlag = lightNavFlag;
    }

    @Override
    public final Object invoke() {
        if (window != null) {
            r0.a_2 controller;
            int sdkInt = Build.VERSION.SDK_INT;
            // Checked from the highest level down: 35 and above, then 30 to 34, then 26 to 29,
            // then anything older.
            if (sdkInt >= 35) {
                controller = new y1.V_2(window);
            } else if (sdkInt >= 30) {
                controller = new y1.U_2(window);
            } else if (sdkInt >= 26) {
                controller = new y1.T_2(window);
            } else {
                controller = new y1.S_2(window);
            }
            float statusLuma = s0.z_2.v(lightStatusFlag);
            // The test is strictly greater than 0.5, so a value of exactly 0.5 gives false; the
            // navigation value below follows the same rule.
            boolean statusLight = statusLuma > 0.5f;
            controller.d(statusLight);
            float navLuma = s0.z_2.v(lightNavFlag);
            boolean navLight = navLuma > 0.5f;
            controller.c(navLight);
        }
        return Y3.p_2.a;
    }
}
