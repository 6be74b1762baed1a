/*
 * Composes a popup anchored through an offset provider, and a sized spacer painted in the
 * selection handle colour, with sizes derived from a fixed corner radius. RenderContent wraps the
 * caller's modifier in semantics built from offsetProvider and hands its content to HandlePopup at
 * the handle anchor. PaddedContainer draws the spacer. Both follow the restart-group pattern,
 * registering a block that calls them again with the captured arguments.
 */
package app.quabedex.callbacks;

import app.nortatro.text.HandlePopupKt;
import app.nortatro.text.OffsetProvider;
import app.nortatro.text.TextSelectionColors;
import app.nortatro.text.TextSelectionColorsKt;

import composition.ComposableLambdaKt;
import draw.DrawModifiers;
import functions.ComposableFunction;
import runtime.Composer;
import runtime.ComposerCompanion;
import runtime.ComposerImpl;
import runtime.ScopeUpdateRecord;
import semantics.SemanticsModifiers;
import sizing.SizeModifiers;
import sizing.Spacers;
import ui.Alignments;
import ui.EmptyModifier;
import ui.Modifier;

public abstract class ToolbarDefaults {
    public static final float CornerRadius;
    public static final float ArrowSize;

    static {
        CornerRadius = 25;
        // ArrowSize = 2 × 25 / (√2 + 1) ≈ 50 / 2.4142 ≈ 20.71.
        ArrowSize = (CornerRadius * 2.0f) / ((float) (Math.sqrt(2.0d) + 1.0d));
    }

    public static final void RenderContent(OffsetProvider offsetProvider, Modifier modifier, long touchTargetSize, Composer composer, int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(1776202187);
        // Both arguments are always compared, and 0x80 is always set, so the skip test (dirty &
        // 0x93) == 146 depends only on bit 0 and the two compared arguments.
        int dirty = (composerImpl.changed(offsetProvider) ? 4 : 2) | changed | (composerImpl.changed(modifier) ? 32 : 16) | 0x80;
        if (composerImpl.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
            composerImpl.startDefaults();
            int dirtyDefaults;
            // When the caller sets bit 0 and the stored defaults are still valid, the defaults
            // block is skipped and the passed touchTargetSize is kept; otherwise touchTargetSize
            // is replaced. Either way the third argument's bits (0x380) are cleared.
            if ((changed & 1) != 0 && !composerImpl.getDefaultsInvalid()) {
                composerImpl.skipToGroupEnd();
                dirtyDefaults = dirty & ~0x380;
            } else {
                dirtyDefaults = dirty & ~0x380;
                // packed pair of NaN floats
                touchTargetSize = 9205357640488583168L;
            }
            composerImpl.endDefaults();
            // Only offsetProvider's bits (0xe) are kept; a value of 4 means it changed, which
            // forces a new semantics block instead of the remembered one.
            int providerFlags = dirtyDefaults & 0xe;
            Object semanticsBlock = composerImpl.rememberedValue();
            if (providerFlags == 4 || semanticsBlock == ComposerCompanion.Empty) {
                semanticsBlock = new PageDispatchLambda(0, offsetProvider);
                composerImpl.updateRememberedValue(semanticsBlock);
            }
            Modifier handleModifier = SemanticsModifiers.semantics(modifier, false, (ComposableFunction) semanticsBlock);
            // Only offsetProvider's flags are forwarded, with the fixed bits 0x1b0 ORed in for the
            // other two arguments.
            HandlePopupKt.HandlePopup(offsetProvider, Alignments.handleAnchor, ComposableLambdaKt.rememberComposableLambda(-1653527038, new ComposeInvoker(touchTargetSize, handleModifier), composerImpl), composerImpl, providerFlags | 0x1b0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        ScopeUpdateRecord scopeUpdateRecord = composerImpl.endRestartGroup();
        if (scopeUpdateRecord != null) {
            // The restart block gets the original changed, not dirty, and the touchTargetSize in
            // effect after the defaults step.
            scopeUpdateRecord.block = new CommentSink(offsetProvider, modifier, touchTargetSize, changed);
        }
    }

    public static final void PaddedContainer(Modifier modifier, Composer composer, int changed, int defaults) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(694251107);
        // Bit 0 of defaults means the caller omitted modifier: dirty then gets 6 without a
        // comparison, and EmptyModifier is substituted below.
        int modifierDefault = defaults & 1;
        int dirty;
        if (modifierDefault != 0) {
            dirty = changed | 6;
        } else {
            dirty = (composerImpl.changed(modifier) ? 4 : 2) | changed;
        }
        // Skipped only when bit 1 is set and bit 0 is clear, which includes the defaulted case
        // whenever no run is forced.
        if (composerImpl.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            if (modifierDefault != 0) {
                modifier = EmptyModifier.INSTANCE;
            }
            // The spacer is sized from ArrowSize (≈20.71) and CornerRadius (25), and painted
            // behind with the handle colour read from LocalTextSelectionColors.
            Modifier sizedModifier = SizeModifiers.size(modifier, ArrowSize, CornerRadius);
            long handleColor = ((TextSelectionColors) composerImpl.consume(TextSelectionColorsKt.LocalTextSelectionColors)).handleColor;
            Spacers.spacer(composerImpl, DrawModifiers.drawBehind(sizedModifier, new GeneralSectionContent(handleColor, 0)));
        } else {
            composerImpl.skipToGroupEnd();
        }
        ScopeUpdateRecord scopeUpdateRecord = composerImpl.endRestartGroup();
        if (scopeUpdateRecord != null) {
            // Captures modifier after the default substitution, along with the original changed
            // and defaults.
            scopeUpdateRecord.block = new PairInvoker(modifier, changed, defaults);
        }
    }
}
