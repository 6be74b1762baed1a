/*
 * Composable callback with three modes, fixed in stateId by the constructor used. Mode 0 animates
 * a label color and provides it, with the label text style, to a caller lambda. Mode 1 draws a
 * tonal button whose action depends on the enabled flag. Mode 2 lays out a row holding a text
 * field and a send button. The three Object fields hold different types in each mode, so invoke
 * casts them according to stateId.
 */
package R;

import animation.ColorAnimation;
import app.quabedex.security.ContactKeySnapshot;
import checks.Preconditions;
import app.exit.Buttons;
import app.exit.EncryptionBanner;
import core.UnitValue;
import functions.Action;
import functions.BinaryFunction;
import functions.ComposableFunction;
import graphics.Color3;
import lambdas.ComposableLambda;
import lambdas.LambdaFactory;
import layouts.Arrangements;
import layouts.Paddings;
import layouts.RowPolicies;
import layouts.RowPolicy;
import layouts.SizeModifiers;
import layouts.WeightModifier;
import motion.DensityScope;
import node.NodeFactory;
import node.NodeSetters;
import node.UiNode;
import palette.ButtonColorDefaults;
import runtime.Composables;
import runtime.Composer;
import runtime.ComposerImpl;
import runtime.RecomposeScope;
import app.quabedex.ui.ComposableLambdas;
import app.quabedex.ui.IconLabelLambda;
import strings.StringChecks;
import styling.ContentProvider;
import text.TextStyleValue;
import tokens.TypographyTokens;
import ui.Alignment;
import ui.Modifier2;
import ui.Modifier3;
import ui.ModifierFactory;

public final class SnapshotContentLambda implements BinaryFunction {
   public final int stateId;
   public final Object content;
   public final boolean enabled;
   public final boolean isCompact;
   public final Object onAction;
   public final Object onDismiss;

   /**
    * In mode 0, content holds the color set, onAction the animation scope, and onDismiss the label
    * lambda.
    */
   public SnapshotContentLambda(StateColors colors, boolean enabled, boolean isCompact, DensityScope animationSpec, BinaryFunction label) {
      this.stateId = 0;
      this.content = colors;
      this.enabled = enabled;
      this.isCompact = isCompact;
      this.onAction = animationSpec;
      this.onDismiss = label;
   }

   /**
    * In mode 1, content and onAction hold the two actions, and onDismiss holds the key snapshot,
    * which is checked for null.
    */
   public SnapshotContentLambda(boolean enabled, Action first, Action second, boolean isCompact, ContactKeySnapshot.Valid snapshot) {
      this.stateId = 1;
      this.enabled = enabled;
      this.content = first;
      this.onAction = second;
      this.isCompact = isCompact;
      this.onDismiss = snapshot;
   }

   /**
    * In mode 2, content holds the current text, onAction the change callback, and onDismiss the
    * send action.
    */
   public SnapshotContentLambda(boolean enabled, boolean isCompact, String text, ComposableFunction onTextChange, Action onSend) {
      this.stateId = 2;
      this.enabled = enabled;
      this.isCompact = isCompact;
      this.content = text;
      this.onAction = onTextChange;
      this.onDismiss = onSend;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      switch (this.stateId) {
         case 0: {
            Composer composer = (Composer)composerArg;
            int changed = ((Number)changedArg).intValue();
            boolean shouldRun = (changed & 3) != 2;
            int forced = changed & 1;
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if (composerImpl.shouldExecute(forced, shouldRun)) {
               TextStyleValue style = LocalTypography.resolve(TypographyTokens.label, composer);
               StateColors colors = (StateColors)this.content;
               // When isCompact is false, the inactive color is the target whatever enabled says.
               // When it is true, enabled picks enabledColor and otherwise disabledColor, so
               // isCompact true with enabled false animates toward disabledColor. The animated
               // Color3 is unwrapped to its packed long before it is provided.
               ContentProvider.provide(((Color3)ColorAnimation.animate(!this.isCompact ? colors.inactiveColor : this.enabled ? colors.enabledColor : colors.disabledColor, (DensityScope)this.onAction, composer).getValue()).value, style,
                     (BinaryFunction)this.onDismiss, composer, 0);
            } else {
               composerImpl.skipRemaining();
            }

            return UnitValue.INSTANCE;
         }
         case 1: {
            Composer composer = (Composer)composerArg;
            ComposerImpl composerImpl;
            // Skipping needs both the low two bits equal to 2 and the composer allowing it. The
            // cast to ComposerImpl happens only when the first test passes.
            if ((((Number)changedArg).intValue() & 3) == 2 && (composerImpl = (ComposerImpl)composer).canSkip()) {
               composerImpl.skipRemaining();
            } else {
               // enabled picks the first action and otherwise the second. The button is enabled
               // only when not compact and a snapshot is present.
               Action action = (Action)(this.enabled ? this.content : this.onAction);
               boolean compact = this.isCompact;
               Buttons.TonalButton(action, null, !compact && (ContactKeySnapshot.Valid)this.onDismiss != null,
                     ComposeFactoryUtil.colorsFor(ButtonColorDefaults.base, 0L, composer, 6, 14), LambdaFactory.remember(-50948896, new IconLabelLambda(compact, 1), composer), composer, 196608,
                     18);
            }

            return UnitValue.INSTANCE;
         }
         default: {
            Composer composer = (Composer)composerArg;
            ComposerImpl composerImpl;
            if ((((Number)changedArg).intValue() & 3) == 2 && (composerImpl = (ComposerImpl)composer).canSkip()) {
               composerImpl.skipRemaining();
            } else {
               // Row holding the text field and the send button
               Modifier3 fullWidth = SizeModifiers.fillMaxWidth(Modifier2.EMPTY, 1.0F);
               // The same 8 serves as the outer padding and as the gap between the row's children.
               float spacing = 8;
               Modifier3 padded = Paddings.padding(fullWidth, spacing);
               RowPolicy policy = RowPolicies.measurePolicy(Arrangements.spacedBy(spacing), Alignment.centerVertically, composer, 54);
               ComposerImpl rowComposer = (ComposerImpl)composer;
               int keyHash = Long.hashCode(rowComposer.groupKeyHash);
               RecomposeScope localMap = rowComposer.currentLocalMap();
               Modifier3 materialized = ModifierFactory.materialize(composer, padded);
               UiNode.Companion.getClass();
               NodeFactory factory = NodeSetters.factory;
               // A node is created while the composer is inserting and reused otherwise. The
               // setters below apply the policy, locals, key hash and modifier to it.
               rowComposer.startNode();
               if (rowComposer.inserting) {
                  rowComposer.createNode(factory);
               } else {
                  rowComposer.useNode();
               }

               Composables.set(composer, policy, NodeSetters.setMeasurePolicy);
               Composables.set(composer, localMap, NodeSetters.setLocalMap);
               Composables.set(composer, keyHash, NodeSetters.setKeyHash);
               Composables.update(composer, NodeSetters.applyKeyHash);
               Composables.set(composer, materialized, NodeSetters.setModifier);
               if (!(1.0F > 0.0)) {
                  Preconditions.throwIllegalArgument("invalid weight; must be greater than zero");
               }

               WeightModifier weight = new WeightModifier(1.0F, true);
               boolean enabled = this.enabled;
               boolean compact = this.isCompact;
               boolean editable;
               // Editing is allowed only when enabled and not compact, so enabled true with
               // isCompact true still gives editable false.
               if (enabled && !compact) {
                  editable = true;
               } else {
                  editable = false;
               }

               ComposableLambda placeholder = ComposableLambdas.feedbackLambda;
               String text = (String)this.content;
               ComposeTextField.render(text, (ComposableFunction)this.onAction, weight, editable, false, null, null, placeholder, null, null, null, null, null, null, false,
                     4, 0, null, null, composer, 12582912, 100663296, 0, 8126320);
               // Sending needs editing allowed and a non-blank text, so text made only of spaces
               // keeps the button disabled.
               boolean canSend = enabled && !compact && !StringChecks.isBlank(text);
               ComposableLambda label = LambdaFactory.remember(1441763267, new EncryptionBanner(compact, text, 1), composer);
               Buttons.ColoredButton((Action)this.onDismiss, null, canSend, null, label, composer, 196608, 26);
               // Closes the node opened by startNode, after both children have been emitted.
               rowComposer.endGroup(true);
            }

            return UnitValue.INSTANCE;
         }
      }
   }
}
