/*
 * Computes where a popup goes relative to its anchor. measure first grows the window height by
 * mode, then tries three horizontal candidates in order: start edges aligned, end edges aligned,
 * then a window-bounds placement chosen by which half of the window holds the anchor's center. It
 * keeps the first candidate that fits inside the window, or else the last one, and handles the
 * vertical axis the same way. The chosen x and y are packed into one long, reported with the popup
 * rectangle to placeCallback, and returned.
 */
package R;

import java.util.List;

public final class EdgeAnchorMeasurePolicy implements m1.PositionProvider {
    public final int mode;
    public final V.MutableState2 layoutDirection;
    public final PositionCallback placeCallback;
    public final S.HorizontalAnchorAlignment horizontalStartAnchors;
    public final S.HorizontalAnchorAlignment horizontalEndAnchors;
    public final S.HorizontalWindowAlignment horizontalStartBounds;
    public final S.HorizontalWindowAlignment horizontalEndBounds;
    public final S.VerticalAnchorAlignment verticalTopAnchors;
    public final S.VerticalAnchorAlignment verticalBottomAnchors;
    public final S.VerticalWindowAlignment verticalTopBounds;
    public final S.VerticalWindowAlignment verticalBottomBounds;

    @Override
    public final long measure(i1.ClockSource anchorBounds, long windowSize, i1.DensityHolder densityHolder, long popupSize) {
        if (this.layoutDirection != null) {
            this.layoutDirection.getValue();
        }
        // Width stays as is; the height is extended by the mode offset.
        long adjustedSize = (long) (int) (windowSize >> 32) << 32 | (int) (windowSize & 4294967295L) + this.mode & 4294967295L;
        int anchorCenterX = (int) (anchorBounds.center() >> 32);
        int windowWidth = (int) (adjustedSize >> 32);
        // For example, in a 1080 wide window an anchor centered at x 300 is left of 540 and uses
        // horizontalStartBounds; at 540 or more it uses horizontalEndBounds.
        S.HorizontalWindowAlignment horizontalWindowAlignment = anchorCenterX < windowWidth / 2 ? this.horizontalStartBounds : this.horizontalEndBounds;
        List horizontalCandidates = Y3.ListFactory.listOf(new S.HorizontalPosition[]{this.horizontalStartAnchors, this.horizontalEndAnchors, horizontalWindowAlignment});
        int horizontalCount = horizontalCandidates.size();
        int horizontalIndex = 0;
        int x;
        // Take the first candidate that fits in the window, or the last one.
        while (true) {
            if (horizontalIndex >= horizontalCount) {
                x = 0;
                break;
            }
            S.HorizontalPosition candidate = (S.HorizontalPosition) horizontalCandidates.get(horizontalIndex);
            int popupWidth = (int) (popupSize >> 32);
            x = candidate.position(anchorBounds, adjustedSize, popupWidth, densityHolder);
            // A fit needs x of at least 0 and x plus the popup width within the window. With width
            // 1080 and a 400 wide popup, x 800 ends at 1200, so the next candidate is tried.
            if (horizontalIndex == Y3.ListFactory.lastIndex(horizontalCandidates) || x >= 0 && popupWidth + x <= windowWidth) {
                break;
            }
            horizontalIndex++;
        }
        // The low 32 bits of the anchor center are y, as the high 32 bits were x.
        int anchorCenterY = (int) (anchorBounds.center() & 4294967295L);
        int windowHeight = (int) (adjustedSize & 4294967295L);
        S.VerticalWindowAlignment verticalWindowAlignment = anchorCenterY < windowHeight / 2 ? this.verticalTopBounds : this.verticalBottomBounds;
        List verticalCandidates = Y3.ListFactory.listOf(new S.VerticalPosition[]{this.verticalTopAnchors, this.verticalBottomAnchors, verticalWindowAlignment});
        int verticalCount = verticalCandidates.size();
        int verticalIndex = 0;
        int y;
        while (true) {
            if (verticalIndex >= verticalCount) {
                y = 0;
                break;
            }
            S.VerticalPosition candidate = (S.VerticalPosition) verticalCandidates.get(verticalIndex);
            int popupHeight = (int) (popupSize & 4294967295L);
            y = candidate.position(anchorBounds, adjustedSize, popupHeight);
            if (verticalIndex == Y3.ListFactory.lastIndex(verticalCandidates) || y >= 0 && popupHeight + y <= windowHeight) {
                break;
            }
            verticalIndex++;
        }
        // y is masked before the OR because a negative int widened to long would fill the high 32
        // bits and overwrite x.
        long position = (((long) x) << 32) | (4294967295L & ((long) y));
        // The callback sees the final rectangle before measure returns the same position.
        this.placeCallback.invoke(anchorBounds, n4.DismissIcons.rectOf(position, popupSize));
        return position;
    }

    public EdgeAnchorMeasurePolicy(i1.FontHolder fontHolder, int mode, V.MutableState2 stateHolder, PositionCallback placeCallback) {
        // The spacing in pixels is used only by the two vertical window-bounds candidates.
        int spacingPx = fontHolder.roundToPx(ComposeColors.spacing);
        l0.Alignment2 horizontalStart = l0.Alignment.start;
        l0.Alignment2 horizontalEnd = l0.Alignment.end;
        S.HorizontalWindowAlignment startBounds = new S.HorizontalWindowAlignment(l0.ModifierFactory.horizontalStart);
        S.HorizontalWindowAlignment endBounds = new S.HorizontalWindowAlignment(l0.ModifierFactory.horizontalEnd);
        l0.Alignment3 top = l0.Alignment.top;
        l0.Alignment3 bottom = l0.Alignment.bottom;
        this.mode = mode;
        this.layoutDirection = stateHolder;
        this.placeCallback = placeCallback;
        this.horizontalStartAnchors = new S.HorizontalAnchorAlignment(horizontalStart, horizontalStart, 0);
        this.horizontalEndAnchors = new S.HorizontalAnchorAlignment(horizontalEnd, horizontalEnd, 0);
        this.horizontalStartBounds = startBounds;
        this.horizontalEndBounds = endBounds;
        // The top candidate pairs top with bottom and the bottom candidate pairs bottom with top,
        // while the horizontal anchor candidates pair each edge with itself.
        this.verticalTopAnchors = new S.VerticalAnchorAlignment(top, bottom, 0);
        this.verticalBottomAnchors = new S.VerticalAnchorAlignment(bottom, top, 0);
        this.verticalTopBounds = new S.VerticalWindowAlignment(top, spacingPx);
        this.verticalBottomBounds = new S.VerticalWindowAlignment(bottom, spacingPx);
    }
}
