/*
 * Two state values: uiState starting at Y3.v_2.d and isVisible starting false.
 */
package app.quabedex.ui;

public final class ScreenState {

    public final V.m0_2 uiState = V.r_2.y(Y3.v_2.d);
    public final V.m0_2 isVisible = V.r_2.y(Boolean.FALSE);
}
