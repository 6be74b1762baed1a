package app.quabedex.callbacks;

import measure.MeasurePolicy;

import node.NodeFactory;
import node.UiNodeCompanion;

import content.ContentComposer;
import content.ContentSpec;

import render.ContentRenderer;

import runtime.Composer;
import runtime.ComposerImpl;
import runtime.Composables;
import runtime.LocalMap;

import core.UnitValue;

import unit.SizeUtil;

import ui.Alignment;
import ui.Modifier;
import ui.ModifierFactory;

import functions.BinaryFunction;

import layout.BoxLayout;
import layout.SizeModifiers;

/**
 * Two-argument composable lambda carrying one long and one payload. kind 0 draws a handle,
 * optionally sized. kind 1 forwards to ContentComposer. kind 2 forwards to ContentRenderer.
 */
public final class ComposeInvoker implements BinaryFunction {
    public final int kind;
    public final Object payload;
    public final long value;

    public ComposeInvoker(long j, BinaryFunction binaryFunction, int i10) {
        this.kind = 1;
        this.value = j;
        this.payload = binaryFunction;
    }

    @Override // functions.BinaryFunction
    public final Object invoke(Object obj, Object obj2) {
        int i10 = this.kind;
        Object obj3 = this.payload;
        long j = this.value;
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        switch (i10) {
            case 0:
                ComposerImpl composerImpl = (ComposerImpl) composer;
                // Content is skipped when the changed bits show that nothing changed and the
                // composer allows skipping.
                if (composerImpl.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    Modifier modifier = (Modifier) obj3;
                    // both packed dimensions set to NaN mean the size is unspecified
                    if (j != 9205357640488583168L) {
                        // Separate group keys for the sized and unsized branches let the composer
                        // tell them apart when the size switches between specified and
                        // unspecified.
                        composerImpl.startReplaceableGroup(-1244013944);
                        Modifier sizedModifier = SizeModifiers.sizeIn(modifier, SizeUtil.widthOf(j), SizeUtil.heightOf(j), 0.0f, 0.0f, 12);
                        MeasurePolicy measurePolicy = BoxLayout.measurePolicy(Alignment.DEFAULT, false);
                        int hashCode = Long.hashCode(composerImpl.compoundKeyHash);
                        LocalMap localMap = composerImpl.currentLocals();
                        Modifier materialized = ModifierFactory.materialize(composer, sizedModifier);
                        NodeFactory nodeFactory = UiNodeCompanion.factory;
                        composerImpl.startNode();
                        // A new node is created only while inserting; on recomposition the
                        // existing node is reused.
                        if (composerImpl.inserting) {
                            composerImpl.createNode(nodeFactory);
                        } else {
                            composerImpl.useNode();
                        }
                        Composables.update(composer, measurePolicy, UiNodeCompanion.setMeasurePolicy);
                        Composables.update(composer, localMap, UiNodeCompanion.setLocals);
                        Composables.update(composer, hashCode, UiNodeCompanion.setCompoundHash);
                        Composables.updateDefault(composer, UiNodeCompanion.setDefaults);
                        Composables.update(composer, materialized, UiNodeCompanion.setModifier);
                        HandleComposable.content(null, composer, 0, 1);
                        // The first end closes the node and the second closes the replaceable
                        // group, so the order must match the two starts.
                        composerImpl.end(true);
                        composerImpl.end(false);
                    } else {
                        composerImpl.startReplaceableGroup(-1243644858);
                        HandleComposable.content(modifier, composer, 0, 0);
                        composerImpl.end(false);
                    }
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 1:
                int flags = Composables.changedFlags(1);
                ContentComposer.compose(j, (BinaryFunction) obj3, composer, flags);
                return UnitValue.INSTANCE;
            default:
                int flags2 = Composables.changedFlags(1);
                ContentRenderer.render((ContentSpec) obj3, j, composer, flags2);
                return UnitValue.INSTANCE;
        }
    }

    public ComposeInvoker(long j, Modifier modifier) {
        this.kind = 0;
        this.value = j;
        this.payload = modifier;
    }

    public ComposeInvoker(ContentSpec contentSpec, long j, int i10) {
        this.kind = 2;
        this.payload = contentSpec;
        this.value = j;
    }
}
