/*
 * Pairs a DensityScope with a state holder made from an empty list, so each instance starts with
 * its own empty state.
 */
package R;

import app.util.collections.EmptyLists;
import motion.DensityScope;
import runtime.Composables;
import runtime.StateHolder;

public final class ContactStateHolder {
   public final DensityScope scope;
   public final StateHolder state;

   public ContactStateHolder(DensityScope scope) {
      this.scope = scope;
      this.state = Composables.stateOf(EmptyLists.EMPTY);
   }
}
