/*
 * Captures every argument that AudioFocusRequestFactory.renderContent needs, so the call can run
 * later as a two-argument l4.e_2. invoke takes its first argument as composer, never reads the
 * second, and passes all stored values unchanged together with flags from V.r_2.I(1). The fields
 * follow the order of renderContent's parameters, so a new parameter has to go in at the same
 * position in the constructor, the fields and the call.
 */
package app.quabedex.ui;

import app.exit.AlertUpperBudget;
import app.exit.HoldState;
import app.exit.ShapeSpec;
import app.exit.SpacingSpec;
import app.quabedex.contacts.QuickLocFix;
import app.quabedex.contacts.ShareButtonMode;

public final class RenderLambda implements l4.e_2 {
    public final AlertUpperBudget alertUpperBudget;
    public final HoldState holdState;
    public final float size;
    public final f0.e_2 content;
    public final String title;
    public final boolean enabled;
    public final ShapeSpec shapeSpec;
    public final PageEvent pageEvent;
    public final boolean active;
    public final SpacingSpec spacingSpec;
    public final QuickLocFix quickLocFix;
    public final ShareButtonMode shareButtonMode;
    public final l4.a_2 action;
    public final l0.q_2 modifier;

    /**
     * The trailing int argument is not stored.
     */
    public RenderLambda(AlertUpperBudget alertUpperBudget, HoldState holdState, float f, f0.e_2 composableLambda, String str, boolean z, ShapeSpec shapeSpec, PageEvent pageEvent, boolean z2, SpacingSpec spacingSpec, QuickLocFix quickLocFix, ShareButtonMode shareButtonMode, l4.a_2 action, l0.q_2 modifier, int i) {
        this.alertUpperBudget = alertUpperBudget;
        this.holdState = holdState;
        this.size = f;
        this.content = composableLambda;
        this.title = str;
        this.enabled = z;
        this.shapeSpec = shapeSpec;
        this.pageEvent = pageEvent;
        this.active = z2;
        this.spacingSpec = spacingSpec;
        this.quickLocFix = quickLocFix;
        this.shareButtonMode = shareButtonMode;
        this.action = action;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.l_2 composer = (V.l_2) obj;
        // Flags come from V.r_2.I(1) rather than from the second argument.
        int changedFlags = V.r_2.I(1);
        AlertUpperBudget alertUpperBudget = this.alertUpperBudget;
        ShapeSpec shapeSpec = this.shapeSpec;
        SpacingSpec spacingSpec = this.spacingSpec;
        ShareButtonMode shareButtonMode = this.shareButtonMode;
        l0.q_2 modifier = this.modifier;
        // Locals only rename some fields; every value reaches renderContent in constructor order,
        // with composer and flags last.
        AudioFocusRequestFactory.renderContent(alertUpperBudget, this.holdState, this.size, this.content, this.title, this.enabled, shapeSpec, this.pageEvent, this.active, spacingSpec, this.quickLocFix, shareButtonMode, this.action, modifier, composer, changedFlags);
        return X3.p_2.a;
    }
}
