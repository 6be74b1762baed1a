/*
 * Collects interaction events into a shared ListItems, adding each start event and removing the
 * start event that its end event refers to. The list therefore holds only start events whose end
 * has not yet arrived. The kind fixed at construction picks the event families: hover, focus and
 * press for kind 0, those plus drag for kind 1, and press and drag for any other kind. Events
 * outside those families are ignored, and every call returns the unit value.
 */
package R;

import core.UnitValue;
import coroutines.Continuation;
import flow.FlowCollector;
import interaction.Cancel;
import interaction.DragCancel;
import interaction.DragStart;
import interaction.DragStop;
import interaction.FocusGained;
import interaction.FocusLost;
import interaction.HoverEnter;
import interaction.HoverExit;
import interaction.Interaction;
import interaction.Press;
import interaction.Release;
import snapshots.ListItems;

public final class ListUpdateCollector implements FlowCollector {
   public final int kind;
   public final ListItems items;

   /**
    * The argument order is items, then kind, which is the reverse of the field order.
    */
   public ListUpdateCollector(ListItems items, int kind) {
      this.kind = kind;
      this.items = items;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      switch (this.kind) {
         case 0: {
            // A value that is not an Interaction fails this cast with ClassCastException.
            Interaction interaction = (Interaction)value;
            ListItems items = this.items;
            if (interaction instanceof HoverEnter) {
               items.add(interaction);
            } else if (interaction instanceof HoverExit) {
               // End events remove the object they reference, never themselves, so an exit is
               // never stored in the list.
               items.remove(((HoverExit)interaction).enter);
            } else if (interaction instanceof FocusGained) {
               items.add(interaction);
            } else if (interaction instanceof FocusLost) {
               items.remove(((FocusLost)interaction).focus);
            } else if (interaction instanceof Press) {
               items.add(interaction);
            } else if (interaction instanceof Release) {
               items.remove(((Release)interaction).press);
            } else if (interaction instanceof Cancel) {
               // Cancel is handled the same way as Release: both remove the Press they carry.
               items.remove(((Cancel)interaction).press);
            }

            return UnitValue.INSTANCE;
         }
         case 1: {
            Interaction interaction = (Interaction)value;
            ListItems items = this.items;
            if (interaction instanceof HoverEnter) {
               items.add(interaction);
            } else if (interaction instanceof HoverExit) {
               items.remove(((HoverExit)interaction).enter);
            } else if (interaction instanceof FocusGained) {
               items.add(interaction);
            } else if (interaction instanceof FocusLost) {
               items.remove(((FocusLost)interaction).focus);
            } else if (interaction instanceof Press) {
               items.add(interaction);
            } else if (interaction instanceof Release) {
               items.remove(((Release)interaction).press);
            } else if (interaction instanceof Cancel) {
               items.remove(((Cancel)interaction).press);
            } else if (interaction instanceof DragStart) {
               items.add(interaction);
            } else if (interaction instanceof DragStop) {
               items.remove(((DragStop)interaction).start);
            } else if (interaction instanceof DragCancel) {
               items.remove(((DragCancel)interaction).start);
            }

            return UnitValue.INSTANCE;
         }
         default: {
            Interaction interaction = (Interaction)value;
            ListItems items = this.items;
            // Hover and focus events pass every check here and leave the list as it was.
            if (interaction instanceof Press) {
               items.add(interaction);
            } else if (interaction instanceof Release) {
               items.remove(((Release)interaction).press);
            } else if (interaction instanceof Cancel) {
               items.remove(((Cancel)interaction).press);
            } else if (interaction instanceof DragStart) {
               items.add(interaction);
            } else if (interaction instanceof DragStop) {
               items.remove(((DragStop)interaction).start);
            } else if (interaction instanceof DragCancel) {
               items.remove(((DragCancel)interaction).start);
            }

            return UnitValue.INSTANCE;
         }
      }
   }
}
