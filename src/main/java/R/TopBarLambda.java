/*
 * Captures the arguments for one renderContent call on the view state and replays them when
 * invoked with a composer, returning the unit value. Both change masks come from values stored at
 * construction, not from the value passed to invoke.
 */
package R;

import core.UnitValue;
import foundation.PaddingValues;
import functions.Action;
import functions.BinaryFunction;
import graphics.ShapeValue;
import lambdas.ComposableLambda;
import runtime.Composables;
import runtime.Composer;
import ui.Modifier2;

public final class TopBarLambda implements BinaryFunction {
   public final boolean isLoading;
   public final Action onClick;
   public final Modifier2 modifier;
   public final PaddingValues shape;
   public final boolean enabled;
   public final ShapeValue textStyle;
   public final long background;
   public final float elevation;
   public final float borderWidth;
   public final ComposableLambda content;
   public final int changedFlags;
   /**
    * Kept apart from changedFlags: invoke sets the force bit on this mask, while the other is
    * passed on as given.
    */
   private final int changed;
   public final DebugLogsConsentContent viewState;

   /**
    * The last two arguments become the first and second change masks of renderContent.
    */
   public TopBarLambda(DebugLogsConsentContent viewState, boolean isLoading, Action onClick, Modifier2 modifier, PaddingValues shape, boolean enabled, ShapeValue textStyle, long background, float elevation, float borderWidth, ComposableLambda content, int changed, int changedFlags) {
      this.viewState = viewState;
      this.isLoading = isLoading;
      this.onClick = onClick;
      this.modifier = modifier;
      this.shape = shape;
      this.enabled = enabled;
      this.textStyle = textStyle;
      this.background = background;
      this.elevation = elevation;
      this.borderWidth = borderWidth;
      this.content = content;
      this.changed = changed;
      this.changedFlags = changedFlags;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      // The changed argument is only checked as an Integer, and its bits are never read.
      Composer composer = (Composer)composerArg;
      ((Integer)changedArg).getClass();
      // The first mask comes from the mask captured at construction with the force bit set, and the
      // second from the flags captured at construction.
      int changed = Composables.changedFlags(this.changed | 1);
      int changed1 = Composables.changedFlags(this.changedFlags);
      ComposableLambda content = this.content;
      // The view state receives the captured values in constructor order, followed by the composer
      // and both masks.
      this.viewState.renderContent(this.isLoading, this.onClick, this.modifier, this.shape, this.enabled, this.textStyle, this.background, this.elevation, this.borderWidth, content, composer, changed, changed1);
      return UnitValue.INSTANCE;
   }
}
