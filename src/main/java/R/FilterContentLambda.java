/*
 * Composable body that wraps the captured modifier with a FilterInvoker, built from the enabled
 * flag and the view model's primary and secondary color states. It then renders SurfaceContent
 * with the remaining captured values. It runs only when the composer agrees and otherwise skips
 * the rest of the group.
 */
package R;

import core.UnitValue;
import foundation.PaddingValues;
import functions.BinaryFunction;
import graphics.ShapeValue;
import input.LayoutIdGetter;
import lambdas.ComposableLambda;
import app.quabedex.callbacks.FilterInvoker;
import motion.ListUpdateState;
import runtime.ColorState;
import runtime.Composer;
import runtime.ComposerImpl;
import runtime.MutableState2;
import ui.Modifier2;
import ui.Modifier3;

public final class FilterContentLambda implements BinaryFunction {
   public final boolean isEnabled;
   public final MutableState2 dataSource;
   public final PaddingValues shape;
   public final ShapeValue textStyle;
   public final long background;
   public final float elevation;
   public final float borderWidth;
   public final ComposableLambda content;
   public final DebugLogsConsentContent viewModel;
   public final Modifier2 modifier;
   public final ListUpdateState style;

   public FilterContentLambda(DebugLogsConsentContent viewModel, Modifier2 modifier, boolean isEnabled, ListUpdateState style, MutableState2 dataSource, PaddingValues shape, ShapeValue textStyle, long background, float elevation, float borderWidth, ComposableLambda content) {
      this.viewModel = viewModel;
      this.modifier = modifier;
      this.isEnabled = isEnabled;
      this.style = style;
      this.dataSource = dataSource;
      this.shape = shape;
      this.textStyle = textStyle;
      this.background = background;
      this.elevation = elevation;
      this.borderWidth = borderWidth;
      this.content = content;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      int changed = ((Number)changedArg).intValue();
      // Only a value of 2 in the low two bits makes shouldRun false, and bit 1 is the force flag.
      // For example, changed 2 gives shouldRun false and forced 0, while changed 3 gives true and
      // 1.
      boolean shouldRun = (changed & 3) != 2;
      int forced = changed & 1;
      ComposerImpl composerImpl = (ComposerImpl)composer;
      if (composerImpl.shouldExecute(forced, shouldRun)) {
         DebugLogsConsentContent viewModel = this.viewModel;
         ColorState primaryState = viewModel.primaryState;
         ColorState secondaryState = viewModel.secondaryState;
         boolean isEnabled = this.isEnabled;
         // The invoker reads the two color states held by the view model at this call, so every
         // run builds a new invoker and a new wrapped modifier.
         FilterInvoker invoker = new FilterInvoker(isEnabled, primaryState, secondaryState);
         Modifier3 filtered = LayoutIdGetter.wrap(this.modifier, invoker);
         ListUpdateState style = this.style;
         ComposableLambda content = this.content;
         // The mask 384 is a constant, independent of the changed value received.
         SurfaceContent.render(filtered, style, this.dataSource, this.shape, this.textStyle, this.background, this.elevation, this.borderWidth, content, composer, 384);
      } else {
         composerImpl.skipRemaining();
      }

      return UnitValue.INSTANCE;
   }
}
