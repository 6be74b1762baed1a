/*
 * Packs one deferred call into a two-argument function that takes a Composer and an Integer, so
 * that a composable can hand it to its restart scope and be re-invoked later with the arguments it
 * captured. kind picks the target, first and second hold its two arguments, and flags holds the
 * changed mask from the original call. Most kinds derive fresh changed flags and return
 * UnitValue.INSTANCE. Kinds 6 through 9 instead pass flags and the incoming Integer straight
 * through and return whatever the callee returns.
 */
package app.quabedex.callbacks;

import R.AlertDialogFn;

import app.exit.TransportLabelsKt;
import app.exit.TransportLabel;

import app.quabedex.board.BoardShareTargetDialogKt;
import app.quabedex.board.BoardStyleLivePreviewKt;
import app.quabedex.board.BoardStyleTool;
import app.quabedex.board.BoardToolStyle;
import app.quabedex.board.BoardToolbarViewsKt;
import app.quabedex.findme.LocationPingCardKt;
import app.quabedex.findme.PingEntry;

import base.UnitValue;
import composition.ComposableLambda;
import content.ContentProvider;
import foundation.BackgroundKt;
import functions.Action;
import functions.BinaryFunction;
import functions.ComposableFunction;
import resources.StringResources;
import runtime.Composables;
import runtime.Composer;
import runtime.ProvidedValue;
import text.AnnotatedString;
import text.TextStyleValue;
import ui.Modifier;

import java.util.List;

public final class ComposeCallAdapter implements BinaryFunction {
    public final int kind;
    public final Object first;
    public final Object second;
    public final int flags;

    /**
     * Argument order differs from field order: kind comes last, so new ComposeCallAdapter(text,
     * list, changed, 0) in AnnotatedTextRenderer selects kind 0.
     */
    public ComposeCallAdapter(Object first, Object second, int flags, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        Composer composer = (Composer) obj;
        Integer integer = (Integer) obj2;
        switch (kind) {
            case 0: {
                // Unboxing throws if the Integer is null, before any composition work; its value
                // is not otherwise read.
                integer.intValue();
                // Setting bit 0 before updateChangedFlags makes the re-run body execute; in
                // RenderAnnotated, for example, dirty & 0x13 can then never equal 18.
                int changed = Composables.updateChangedFlags(this.flags | 1);
                AnnotatedTextRenderer.RenderAnnotated((AnnotatedString) this.first, (List) this.second, composer, changed);
                return UnitValue.INSTANCE;
            }
            case 1: {
                integer.getClass();
                int changed = Composables.updateChangedFlags(this.flags | 1);
                BinaryFunction binaryFunction = (BinaryFunction) this.second;
                AlertDialogFn.show((TextStyleValue) this.first, binaryFunction, composer, changed);
                return UnitValue.INSTANCE;
            }
            case 2: {
                integer.intValue();
                int changed = Composables.updateChangedFlags(this.flags | 1);
                Composables.provideLocal((ProvidedValue) this.first, (BinaryFunction) this.second, composer, changed);
                return UnitValue.INSTANCE;
            }
            case 3: {
                integer.intValue();
                int changed = Composables.updateChangedFlags(this.flags | 1);
                Composables.provideLocals((ProvidedValue[]) this.first, (BinaryFunction) this.second, composer, changed);
                return UnitValue.INSTANCE;
            }
            case 4: {
                integer.intValue();
                int changed = Composables.updateChangedFlags(this.flags | 1);
                TransportLabelsKt.TransportLabel((TransportLabel) this.first, (Modifier) this.second, composer, changed);
                return UnitValue.INSTANCE;
            }
            case 5: {
                integer.intValue();
                int changed = Composables.updateChangedFlags(this.flags | 1);
                StringResources.render((String) this.first, (ComposableFunction) this.second, composer, changed);
                return UnitValue.INSTANCE;
            }
            case 6: {
                // Kinds 6–9 forward the raw Integer and flags to helpers that take both, leaving
                // all flag handling to them.
                int intValue = integer;
                return BoardShareTargetDialogKt.rerenderTargetButton((String) this.first, (Action) this.second, this.flags, composer, intValue);
            }
            case 7: {
                int intValue = integer;
                return BoardStyleLivePreviewKt.updateLivePreview((BoardStyleTool) this.first, (BoardToolStyle) this.second, this.flags, composer, intValue);
            }
            case 8: {
                int intValue = integer;
                return BoardToolbarViewsKt.renderEraserStyleRow((BoardToolStyle) this.first, (BinaryFunction) this.second, this.flags, composer, intValue);
            }
            case 9: {
                int intValue = integer;
                return LocationPingCardKt.invokeLocationPingCard((PingEntry) this.first, (Action) this.second, this.flags, composer, intValue);
            }
            case 10: {
                integer.intValue();
                // Unlike the other kinds, bit 0 is added after updateChangedFlags instead of
                // before, so the transform sees flags without it.
                int changed = Composables.updateChangedFlags(this.flags) | 1;
                ((ComposableLambda) this.first).invoke(this.second, composer, changed);
                return UnitValue.INSTANCE;
            }
            case 11: {
                integer.intValue();
                int changed = Composables.updateChangedFlags(this.flags | 1);
                ((ContentProvider) this.first).render(this.second, composer, changed);
                return UnitValue.INSTANCE;
            }
            // Every kind above 11 lands here and draws a background from the modifier and content
            // function.
            default: {
                integer.getClass();
                int changed = Composables.updateChangedFlags(this.flags | 1);
                BackgroundKt.draw((Modifier) this.first, (ComposableFunction) this.second, composer, changed);
                return UnitValue.INSTANCE;
            }
        }
    }
}
