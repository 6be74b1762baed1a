/*
 * Immutable bundle of the modifier, click handler, two painters, leading and trailing content,
 * spacing, content padding and theme used together by one screen element.
 */
package R;

import functions.BinaryFunction;
import lambdas.ComposableLambda;
import layouts.TransformValues;
import text.TextStyleValue;
import ui.Modifier2;

public final class ScreenParams {
   public final Modifier2 modifier;
   public final TextStyleValue endPainter;
   public final TextStyleValue startPainter;
   public final BinaryFunction onClick;
   public final ComposableLambda leadingContent;
   public final ComposableLambda trailingContent;
   public final float spacing;
   public final TransformValues contentPadding;
   public final SettingsHeaders theme;

   /**
    * The constructor takes startPainter before endPainter, the reverse of the field order, so
    * positional call sites must follow this parameter list.
    */
   public ScreenParams(Modifier2 modifier, BinaryFunction onClick, TextStyleValue startPainter, TextStyleValue endPainter, ComposableLambda leadingContent, ComposableLambda trailingContent, float spacing, TransformValues contentPadding, SettingsHeaders theme) {
      this.modifier = modifier;
      this.onClick = onClick;
      this.startPainter = startPainter;
      this.endPainter = endPainter;
      this.leadingContent = leadingContent;
      this.trailingContent = trailingContent;
      this.spacing = spacing;
      this.contentPadding = contentPadding;
      this.theme = theme;
   }
}
