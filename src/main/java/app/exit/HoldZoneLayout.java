package app.exit;

import app.hold.KeyLists;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Hold layout as plain data: the button's bounds, the path hit-cells and the
 * optional cancel zone, used to map a finger position to a target.
 */
public final class HoldZoneLayout {
    public final HoldZoneBox bounds;
    public final HoldZoneBox holdZone;
    public final ArrayList zones;

    public HoldZoneLayout(HoldZoneBox bounds, ArrayList paths, HoldZoneBox holdZone) {
        this.bounds = bounds;
        this.holdZone = holdZone;
        // Capacity is sized from the input path list; the order of the cells is kept, so the index
        // of a cell stays its ReasonTag index.
        ArrayList hitCells = new ArrayList<>(Y3.o_2.P(paths));
        // Non-empty cells are rebuilt with zero padding added; empty ones are kept as they are.
        for (HoldZoneBox zoneBox : (ArrayList<HoldZoneBox>) paths) {
            float width = zoneBox.width;
            if (!(width <= 0f)) {
                float height = zoneBox.height;
                if (!(height <= 0f)) {
                    // The padding is zero, so each rebuilt box equals the original; the empty-box
                    // check only decides whether a new object is made.
                    float half = 0f / 2;
                    zoneBox = new HoldZoneBox(
                        zoneBox.left - half,
                        zoneBox.top - 0f,
                        half * 2 + width,
                        height + 0f
                    );
                }
            }
            hitCells.add(zoneBox);
        }
        this.zones = hitCells;
    }

    /** Classify a finger position as cancel, button, one of the path cells, or outside. */
    public final KeyLists hitTest(float x, float y) {
        KeyLists zone;
        // The cancel zone is tested first, so it takes priority even where it overlaps the button
        // or a cell.
        if (holdZone != null && holdZone.contains(x, y)) {
            zone = CancelTag.instance;
        } else if (!bounds.contains(x, y)) {
            // STEP: probe the cells in order; the first match wins.
            zone = OutsideTag.instance;
            int index = 0;
            Iterator iterator = zones.iterator();
            while (iterator.hasNext()) {
                int zoneIndex = index;
                index = zoneIndex + 1;
                // Guards against the index wrapping past Integer.MAX_VALUE; this throws rather
                // than return a negative index.
                if (zoneIndex < 0) {
                    Y3.n_2.O();
                    throw null;
                }
                if (((HoldZoneBox) iterator.next()).contains(x, y)) {
                    zone = new ReasonTag(zoneIndex);
                    break;
                }
            }
        } else {
            zone = ButtonTag.instance;
        }
        return zone;
    }
}
