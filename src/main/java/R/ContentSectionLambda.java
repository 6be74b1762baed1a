/*
 * Captures the arguments for one SurfaceContent.render call and replays them when invoked with a
 * composer. It passes a fixed changed mask and returns the unit value.
 */
package R;

import core.UnitValue;
import foundation.PaddingValues;
import functions.BinaryFunction;
import graphics.ShapeValue;
import lambdas.ComposableLambda;
import motion.ListUpdateState;
import runtime.Composables;
import runtime.Composer;
import runtime.MutableState2;
import ui.Modifier3;

public final class ContentSectionLambda implements BinaryFunction {
   public final Modifier3 modifier;
   public final ListUpdateState state;
   public final MutableState2 dataSource;
   public final PaddingValues shape;
   public final ShapeValue textStyle;
   public final long color;
   public final float padding;
   public final float size;
   public final ComposableLambda content;

   /**
    * The trailing changed argument is not kept, because invoke builds its own mask.
    */
   public ContentSectionLambda(Modifier3 modifier, ListUpdateState state, MutableState2 dataSource, PaddingValues shape, ShapeValue textStyle, long color, float padding, float size, ComposableLambda content, int changed) {
      this.modifier = modifier;
      this.state = state;
      this.dataSource = dataSource;
      this.shape = shape;
      this.textStyle = textStyle;
      this.color = color;
      this.padding = padding;
      this.size = size;
      this.content = content;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      ((Integer)changedArg).getClass();
      // The incoming changed value is only cast to Integer, so a non-Integer argument fails at
      // that cast. The mask passed on is always changedFlags(385), whatever the caller sent.
      int changed = Composables.changedFlags(385);
      ListUpdateState state = this.state;
      ComposableLambda content = this.content;
      // Captured values go to render in field order, with the composer and the mask last.
      SurfaceContent.render(this.modifier, state, this.dataSource, this.shape, this.textStyle, this.color, this.padding, this.size, content, composer, changed);
      return UnitValue.INSTANCE;
   }
}
