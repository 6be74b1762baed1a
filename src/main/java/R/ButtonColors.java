/*
 * Holds ten packed color values, a content and a container color for each of five button states
 * (enabled, disabled, pressed, focused, hovered), and gives them value semantics. equals compares
 * every pair through Color3.areEqual, and hashCode folds all ten fields with a multiplier of 31,
 * so instances built from the same ten values compare equal. selectColor returns one of four
 * stored values chosen by two flags.
 */
package R;

import app.quabedex.board.BoardUtils;
import graphics.Color3;

public final class ButtonColors {
   public final long enabledContent;
   public final long enabledContainer;
   public final long disabledContent;
   public final long disabledContainer;
   public final long pressedContent;
   public final long pressedContainer;
   public final long focusedContent;
   public final long focusedContainer;
   public final long hoveredContent;
   public final long hoveredContainer;

   /**
    * Arguments are stored as given, with no checking, so the order of the ten longs at each call
    * site decides which state gets which color.
    */
   public ButtonColors(long enabledContent, long enabledContainer, long disabledContent, long disabledContainer, long pressedContent, long pressedContainer, long focusedContent, long focusedContainer, long hoveredContent, long hoveredContainer) {
      this.enabledContent = enabledContent;
      this.enabledContainer = enabledContainer;
      this.disabledContent = disabledContent;
      this.disabledContainer = disabledContainer;
      this.pressedContent = pressedContent;
      this.pressedContainer = pressedContainer;
      this.focusedContent = focusedContent;
      this.focusedContainer = focusedContainer;
      this.hoveredContent = hoveredContent;
      this.hoveredContainer = hoveredContainer;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && other instanceof ButtonColors) {
         // Comparison stops at the first pair that differs, and the last pair's result is returned
         // directly, so true means all ten matched.
         ButtonColors colors = (ButtonColors)other;
         long otherEnabledContent = colors.enabledContent;
         if (!Color3.areEqual(this.enabledContent, otherEnabledContent)) {
            return false;
         } else if (!Color3.areEqual(this.enabledContainer, colors.enabledContainer)) {
            return false;
         } else if (!Color3.areEqual(this.disabledContent, colors.disabledContent)) {
            return false;
         } else if (!Color3.areEqual(this.disabledContainer, colors.disabledContainer)) {
            return false;
         } else if (!Color3.areEqual(this.pressedContent, colors.pressedContent)) {
            return false;
         } else if (!Color3.areEqual(this.pressedContainer, colors.pressedContainer)) {
            return false;
         } else if (!Color3.areEqual(this.focusedContent, colors.focusedContent)) {
            return false;
         } else if (!Color3.areEqual(this.focusedContainer, colors.focusedContainer)) {
            return false;
         } else if (!Color3.areEqual(this.hoveredContent, colors.hoveredContent)) {
            return false;
         } else {
            return Color3.areEqual(this.hoveredContainer, colors.hoveredContainer);
         }
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      int hashBase = Color3.HASH_BASE;
      // Starts from the enabled content hash times 31 and folds each following field through
      // combineLongHash with factor 31. The last field is added outside the chain, so keep this
      // field order in step with equals.
      int hash = BoardUtils.combineLongHash(BoardUtils.combineLongHash(BoardUtils.combineLongHash(BoardUtils.combineLongHash(BoardUtils.combineLongHash(BoardUtils.combineLongHash(BoardUtils.combineLongHash(BoardUtils.combineLongHash(Long.hashCode(this.enabledContent)
            * 31, this.enabledContainer, 31), this.disabledContent, 31), this.disabledContainer, 31), this.pressedContent, 31), this.pressedContainer, 31), this.focusedContent, 31), this.focusedContainer, 31), this.hoveredContent, 31);
      return Long.hashCode(this.hoveredContainer) + hash;
   }

   /**
    * As coded, enabled and primary gives enabledContainer, enabled alone gives disabledContainer,
    * primary alone gives focusedContent, and neither gives hoveredContent. The other six fields
    * are never returned here.
    */
   public final long selectColor(boolean enabled, boolean primary) {
      if (enabled) {
         if (primary) {
            return this.enabledContainer;
         } else {
            return this.disabledContainer;
         }
      } else if (primary) {
         return this.focusedContent;
      } else {
         return this.hoveredContent;
      }
   }
}
