/*
 * Two-argument callback that re-runs a board compatibility view. It forwards its stored labels,
 * items and count, along with the call's two arguments, to a BoardCompatibilityViewKt restart
 * function. The second argument must be an Integer; it is unboxed before forwarding.
 */
package app.quabedex.board;

import java.util.List;

public final class BoardCompatibilityInvoker implements m4.e_2 {
  public final int $id;
  public final int count;
  public final List items;
  public final List labels;

  public BoardCompatibilityInvoker(List list, List list2, int i, int variant) {
    this.$id = variant;
    this.labels = list;
    this.items = list2;
    this.count = i;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    int variant = this.$id;
    V.l_2 composableLambda = (V.l_2) obj;
    int j = ((Integer) obj2).intValue();
    // Variant 0 selects the fallback view. Every other value selects the normal restart view.
    switch (variant) {
      case 0:
        return BoardCompatibilityViewKt.restartCompatibilityViewFallback(this.labels, this.items, this.count, composableLambda, j);
      default:
        return BoardCompatibilityViewKt.restartCompatibilityView(this.labels, this.items, this.count, composableLambda, j);
    }
  }
}
