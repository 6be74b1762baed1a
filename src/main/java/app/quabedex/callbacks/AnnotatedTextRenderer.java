/*
 * Composes one layout node per annotation range of an AnnotatedString, and hands each range's
 * substring to the composable lambda stored in that range's item. RenderAnnotated follows the
 * composer's restart-group protocol: it folds per-argument change bits into a dirty mask and skips
 * the body when both arguments compare unchanged. On exit it registers a ComposeCallAdapter of
 * kind 0, which calls RenderAnnotated again with the same arguments. Every node gets the shared
 * ChildrenMeasurePolicy.MeasureChildren policy, so each range's content is measured with the
 * parent's constraints and placed at the origin.
 */
package app.quabedex.callbacks;

import base.KeyValuePair;
import collections.EmptyList;
import functions.ComposeLambda3;
import layout.MeasurePolicy;
import node.ComposeUiNode;
import node.NodeFactory;
import node.NodeSetters;
import runtime.Composables;
import runtime.Composer;
import runtime.ComposerCompanion;
import runtime.ComposerImpl;
import runtime.CompositionLocalMap;
import runtime.ScopeUpdateRecord;
import text.AnnotatedString;
import text.AnnotationRange;
import ui.EmptyModifier;
import ui.Modifier;
import ui.ModifierFactory;

import java.util.List;

public abstract class AnnotatedTextRenderer {
    public static final KeyValuePair DefaultTextStyle = new KeyValuePair(EmptyList.INSTANCE, EmptyList.INSTANCE);

    /**
     * Each element of list must be an AnnotationRange whose item is a ComposeLambda3, or the casts
     * in the loop throw.
     */
    public static final void RenderAnnotated(AnnotatedString annotatedString, List list, Composer composer, int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-1794596951);
        int dirty;
        // When the caller gave no verdict for annotatedString (bits 1–2 clear), it is compared
        // against the stored value: 4 means changed, 2 means the same.
        if ((changed & 6) == 0) {
            dirty = (composerImpl.changed(annotatedString) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // The list gets the same treatment in the next slot, compared by instance: 32 for a new
        // instance, 16 for the same one.
        if ((changed & 0x30) == 0) {
            dirty |= composerImpl.changedInstance(list) ? 32 : 16;
        }
        // The body is skipped only when dirty & 0x13 equals 18, that is bits 1 and 4 set and bit 0
        // clear: both arguments are unchanged and no run was forced.
        if (composerImpl.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            int size = list.size();
            for (int index = 0; index < size; index++) {
                AnnotationRange range = (AnnotationRange) list.get(index);
                ComposeLambda3 composeLambda3 = (ComposeLambda3) range.item;
                // The measure policy is remembered, so on first composition the slot is Empty and
                // receives MeasureChildren, while later passes read the same object back.
                Object obj = composerImpl.rememberedValue();
                if (obj == ComposerCompanion.Empty) {
                    obj = ChildrenMeasurePolicy.MeasureChildren;
                    composerImpl.updateRememberedValue(obj);
                }
                MeasurePolicy measurePolicy = (MeasurePolicy) obj;
                EmptyModifier emptyModifier = EmptyModifier.INSTANCE;
                int keyHash = Long.hashCode(composerImpl.compoundKeyHash);
                CompositionLocalMap localMap = composerImpl.currentCompositionLocalMap();
                Modifier materialized = ModifierFactory.materialize(composerImpl, emptyModifier);
                ComposeUiNode.Companion.getClass();
                NodeFactory constructor = NodeSetters.Constructor;
                // A node is created only while inserting new content; on recomposition the
                // existing node is reused and the setters below update it in this order.
                composerImpl.startReusableNode();
                if (composerImpl.inserting) {
                    composerImpl.createNode(constructor);
                } else {
                    composerImpl.useNode();
                }
                Composables.set(composerImpl, measurePolicy, NodeSetters.SetMeasurePolicy);
                Composables.set(composerImpl, localMap, NodeSetters.SetResolvedCompositionLocals);
                Composables.set(composerImpl, Integer.valueOf(keyHash), NodeSetters.SetCompositeKeyHash);
                Composables.reconcileNode(composerImpl, NodeSetters.CheckNode);
                Composables.set(composerImpl, materialized, NodeSetters.SetModifier);
                // range.start and range.end select the text handed to the lambda, which is called
                // with no changed flags (0).
                AnnotatedString annotatedPart = annotatedString.subSequence(range.start, range.end);
                Integer noChanges = 0;
                composeLambda3.invoke(annotatedPart.text, composerImpl, noChanges);
                // end(true) closes the node group opened by startReusableNode; each loop pass must
                // reach it or the groups become unbalanced.
                composerImpl.end(true);
            }
        } else {
            composerImpl.skipToGroupEnd();
        }
        // A non-null record means this group can be restarted on its own; the adapter captures the
        // original changed value, not dirty.
        ScopeUpdateRecord scopeUpdateRecord = composerImpl.endRestartGroup();
        if (scopeUpdateRecord != null) {
            scopeUpdateRecord.block = new ComposeCallAdapter(annotatedString, list, changed, 0);
        }
    }
}
