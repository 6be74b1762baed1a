package app.quabedex.ui2;

/**
 * Holds a page state seeded from Y3.v_2.d and a refreshing flag that starts false.
 */
public final class ScreenState {
    public final V.m0_2 pageState = V.r_2.y(Y3.v_2.d);
    public final V.m0_2 isRefreshing = V.r_2.y(Boolean.FALSE);
}
