/*
 * Captures the full argument list for the member strip and replays it with the composer and change
 * flags given to invoke. Kind 0 goes to FindMeMapMemberStripContent and any other kind to
 * FindMeMapMemberStripRecompose. Both receive the same eight captured values in the same order.
 */
package app.quabedex.findme;

import V.l_2;

import java.util.List;

public final class MapScreenFunction2 implements l4.e_2 {
    public final int kind;
    public final List items;
    public final d2.q_2 request;
    public final boolean enabled;
    public final l4.a_2 callback;
    public final l0.q_2 sheetState;
    public final MapDistanceVM viewModel;
    public final int firstIndex;
    public final int secondIndex;

    /**
     * The parameters index and next are stored as firstIndex and secondIndex. kind comes last and
     * is the only captured value not forwarded.
     */
    public MapScreenFunction2(List items, d2.q_2 request, boolean enabled, l4.a_2 callback, l0.q_2 sheetState, MapDistanceVM viewModel, int index, int next, int kind) {
        this.kind = kind;
        this.items = items;
        this.request = request;
        this.enabled = enabled;
        this.callback = callback;
        this.sheetState = sheetState;
        this.viewModel = viewModel;
        this.firstIndex = index;
        this.secondIndex = next;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        l_2 composerValue = (l_2) composer;
        int changedValue = ((Integer) changed).intValue();
        switch (this.kind) {
            case 0:
                return FindMeMapScreenKt.FindMeMapMemberStripContent(this.items, this.request, this.enabled, this.callback, this.sheetState, this.viewModel, this.firstIndex, this.secondIndex, composerValue, changedValue);
            default:
                return FindMeMapScreenKt.FindMeMapMemberStripRecompose(this.items, this.request, this.enabled, this.callback, this.sheetState, this.viewModel, this.firstIndex, this.secondIndex, composerValue, changedValue);
        }
    }
}
