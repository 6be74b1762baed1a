/*
 * Supplies default button sizes, paddings and color sets read from design tokens. The filled,
 * outlined and text-style color sets are built once per BoardShapes scheme and cached in fields on
 * that scheme. The composer-taking helpers read the current scheme from LocalTheme.local and copy
 * a cached set with the caller's colors.
 */
package R;

import foundation.BorderStroke;
import foundation.BorderStrokes;
import graphics.Color3;
import layouts.AlignmentSpec;
import layouts.Paddings;
import runtime.Composer;
import runtime.ComposerImpl;
import runtime.CompositionLocal;
import tokens.ColorRole;
import tokens.FilledTokens;
import tokens.OutlinedTokens;
import tokens.PaddingTokens;
import tokens.SizeTokens;
import tokens.TextTokens;

public final class ButtonDefaults {
   public static final float defaultHeight;
   public static final AlignmentSpec cardPadding;
   public static final AlignmentSpec dialogPadding;
   public static final float iconSize;

   static {
      float start = PaddingTokens.start;
      float end = PaddingTokens.end;
      float wide = 16;
      float tokenIconSize = SizeTokens.iconSize;
      float vertical = 8;
      cardPadding = new AlignmentSpec(start, vertical, end, vertical);
      Paddings.values(wide, vertical, end, vertical);
      float narrow = 12;
      dialogPadding = new AlignmentSpec(narrow, vertical, narrow, vertical);
      Paddings.values(narrow, vertical, wide, vertical);
      defaultHeight = 58;
      iconSize = SizeTokens.iconSize;
   }

   /**
    * Container and label come straight from the scheme, while the two disabled colors get the
    * token opacities. The set is stored in scheme.buttonColorsCache, so later calls with the same
    * scheme return that instance without resolving tokens again.
    */
   public static ResolvedTextStyle buttonColors(BoardShapes scheme) {
      ResolvedTextStyle cached = scheme.buttonColorsCache;
      if (cached == null) {
         long container = LocalTheme.colorOf(scheme, FilledTokens.containerColor);
         long label = LocalTheme.colorOf(scheme, FilledTokens.labelColor);
         long disabledContainer = LocalTheme.colorOf(scheme, FilledTokens.disabledContainerColor);
         disabledContainer = Color3.withAlpha(FilledTokens.disabledContainerOpacity, disabledContainer);
         long disabledLabel = LocalTheme.colorOf(scheme, FilledTokens.disabledLabelColor);
         disabledLabel = Color3.withAlpha(FilledTokens.disabledLabelOpacity, disabledLabel);
         return scheme.buttonColorsCache = new ResolvedTextStyle(container, label, disabledContainer, disabledLabel);
      } else {
         return cached;
      }
   }

   public static ResolvedTextStyle contentColors(long content, long disabled, Composer composer, int defaults) {
      // Bit 2 of defaults replaces the given disabled color with UNSPECIFIED. For example,
      // defaults 2 or 3 discards the argument, while 0 or 1 keeps it.
      long resolvedDisabled = (defaults & 2) != 0 ? Color3.UNSPECIFIED : disabled;
      long unspecified = Color3.UNSPECIFIED;
      CompositionLocal local = LocalTheme.local;
      // The theme local's value is cast to BoardShapes, so the local must hold one. The cached
      // filled set is copied with content in the first slot and unspecified in the last two.
      return buttonColors((BoardShapes)((ComposerImpl)composer).current(local)).copy(content, resolvedDisabled, unspecified, unspecified);
   }

   public static BorderStroke borderStroke(boolean enabled, Composer composer) {
      float width = SizeTokens.borderWidth;
      long color;
      if (enabled) {
         ComposerImpl composerImpl = (ComposerImpl)composer;
         // Each branch opens a group with its own key and closes it before the stroke is built.
         composerImpl.startGroup(-112346942);
         color = LocalTheme.currentColor(OutlinedTokens.outlineColor, composer);
         composerImpl.endGroup(false);
      } else {
         ComposerImpl composerImpl = (ComposerImpl)composer;
         composerImpl.startGroup(-112259336);
         // The disabled border is the outline color with its alpha set to 0.1.
         color = Color3.withAlpha(0.1F, LocalTheme.currentColor(OutlinedTokens.outlineColor, composer));
         composerImpl.endGroup(false);
      }

      return BorderStrokes.of(width, color);
   }

   public static ResolvedTextStyle iconColors(long content, long disabled, Composer composer, int defaults) {
      long unspecified = Color3.UNSPECIFIED;
      // Here bit 8 decides instead, so defaults 8 drops the disabled argument while defaults 2
      // keeps it.
      long resolvedDisabled = (defaults & 8) != 0 ? unspecified : disabled;
      CompositionLocal local = LocalTheme.local;
      return secondaryColors((BoardShapes)((ComposerImpl)composer).current(local)).copy(unspecified, content, unspecified, resolvedDisabled);
   }

   /**
    * Both container slots are transparent, the label is the Primary role color, and the disabled
    * label gets the text token opacity. The set is cached in primaryColorsCache.
    */
   public static ResolvedTextStyle primaryColors(BoardShapes scheme) {
      ResolvedTextStyle cached = scheme.primaryColorsCache;
      if (cached == null) {
         long transparent = Color3.TRANSPARENT;
         long label = LocalTheme.colorOf(scheme, ColorRole.Primary);
         long disabledLabel = LocalTheme.colorOf(scheme, TextTokens.disabledLabelColor);
         disabledLabel = Color3.withAlpha(TextTokens.disabledLabelOpacity, disabledLabel);
         return scheme.primaryColorsCache = new ResolvedTextStyle(transparent, label, transparent, disabledLabel);
      }

      return cached;
   }

   /**
    * Same shape as primaryColors but built from the outlined label tokens, and cached separately
    * in secondaryColorsCache.
    */
   public static ResolvedTextStyle secondaryColors(BoardShapes scheme) {
      ResolvedTextStyle cached = scheme.secondaryColorsCache;
      if (cached == null) {
         long transparent = Color3.TRANSPARENT;
         long label = LocalTheme.colorOf(scheme, OutlinedTokens.labelColor);
         long disabledLabel = LocalTheme.colorOf(scheme, OutlinedTokens.disabledLabelColor);
         disabledLabel = Color3.withAlpha(OutlinedTokens.disabledLabelOpacity, disabledLabel);
         return scheme.secondaryColorsCache = new ResolvedTextStyle(transparent, label, transparent, disabledLabel);
      }

      return cached;
   }

   public static ResolvedTextStyle tintColors(long content, Composer composer) {
      long unspecified = Color3.UNSPECIFIED;
      CompositionLocal local = LocalTheme.local;
      return primaryColors((BoardShapes)((ComposerImpl)composer).current(local)).copy(unspecified, content, unspecified, unspecified);
   }
}
