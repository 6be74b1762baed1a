/*
 * Holds the state of a dropdown anchor and shows its menu as a popup. buildModifier produces the
 * anchor's modifier, which feeds menuState with size information and, when requested, adds input
 * and semantics handling. renderContent keeps the popup composed while the menu is expanded or
 * still animating closed. It places the popup with a provider that depends on density, the top
 * inset and a shared width state, and passes the resolved arguments into the menu body. Both
 * methods read menuState, and renderContent also reads visible.
 */
package R;

import java.util.WeakHashMap;

/**
 * Every field is set once in the constructor and never reassigned. Callers must supply the states
 * and callbacks that both methods read.
 */
public final class DebugLogsConsentContent {
    public final q0.u_2 scope;
    public final boolean enabled;
    public final V.d0_2 visible;
    public final String title;
    public final String message;
    public final String label;
    public final M0.R0_2 action;
    public final V.d0_2 menuState;
    public final l4.c_2 content;
    public final V.c0_2 color;
    public final V.c0_2 contentColor;

    public DebugLogsConsentContent(q0.u_2 scope, boolean enabled, V.d0_2 visible, String title, String message, String label, M0.R0_2 action, V.d0_2 menuState, l4.c_2 content, V.c0_2 color, V.c0_2 contentColor) {
        this.scope = scope;
        this.enabled = enabled;
        this.visible = visible;
        this.title = title;
        this.message = message;
        this.label = label;
        this.action = action;
        this.menuState = menuState;
        this.content = content;
        this.color = color;
        this.contentColor = contentColor;
    }

    /**
     * Composable entry point. changed and changedDefaults carry the caller's change bits, and the
     * restart lambda at the end re-invokes this method with the same arguments.
     */
    public final void renderContent(boolean expanded, l4.a_2 onDismiss, l0.n_2 modifier, o.R0_2 paddingValues, boolean matchWidth, s0.N shape, long containerColor, float tonalElevation, float shadowElevation, f0.e_2 menuContent, V.l_2 composer, int changed, int changedDefaults) {
        V.J_2 composerImpl = (V.J_2) composer;
        composerImpl.e0(-126848451);
        boolean expandedChanged = composerImpl.h(expanded);
        // Folds this call's own comparison of expanded into the caller's mask: 4 if it changed, 2
        // if not. A fixed constant fills the bits for the other parameters.
        int dirty = changed | (expandedChanged ? 4 : 2) | 0x36c96580;
        int dirtyDefaults;
        if ((changedDefaults & 6) == 0) {
            dirtyDefaults = changedDefaults | (!composerImpl.i(menuContent) ? 2 : 4);
        } else {
            dirtyDefaults = changedDefaults;
        }
        // Records whether this instance changed, 32 when it differs and 16 when it matches, unless
        // the caller already supplied those bits.
        int dirtyThis = (changedDefaults & 0x30) == 0 ? dirtyDefaults | (composerImpl.g(this) ? 32 : 16) : dirtyDefaults;
        s0.N resolvedShape;
        l0.n_2 resolvedModifier;
        o.R0_2 resolvedPadding;
        boolean resolvedMatchWidth;
        // Skips the whole body only when every parameter reports unchanged and T allows skipping.
        // Otherwise the menu is recomposed.
        if (composerImpl.T(dirty & 1, (0x12492493 & dirty) != 306783378 || (dirtyThis & 0x13) != 18)) {
            composerImpl.Y();
            l0.n_2 modifierValue;
            o.R0_2 paddingValue;
            // When the caller's bit 0 is set and C is false, the passed modifier, padding and
            // shape are kept. In the other case the branch below replaces them, along with the
            // colour, elevations and matchWidth, with defaults.
            if ((changed & 1) != 0 && !composerImpl.C()) {
                composerImpl.W();
                modifierValue = modifier;
                paddingValue = paddingValues;
                resolvedShape = shape;
            } else {
                // Default parameter values
                modifierValue = l0.n_2.a;
                paddingValue = o.z_2.q(composerImpl);
                float defaultElevation = B1.a;
                resolvedShape = t3_2.a(U.C_2.c, composerImpl);
                containerColor = c0_2.d(U.C_2.a, composerImpl);
                tonalElevation = B1.a;
                shadowElevation = B1.b;
                matchWidth = true;
            }
            composerImpl.r();
            // Width state is created once per composition slot, starting from X3.p_2.a, and then
            // reused. The effect and the position provider both write or read it.
            Object rememberedWidth = composerImpl.Q();
            V.d_2 empty = V.k_2.a;
            if (rememberedWidth == empty) {
                X3.p_2 unit = X3.p_2.a;
                V.d_2 policy = V.d_2.g;
                V.m0_2 widthHolder = new V.m0_2(unit, policy);
                composerImpl.n0(widthHolder);
                rememberedWidth = widthHolder;
            }
            V.d0_2 widthState = (V.d0_2) rememberedWidth;
            i1.c_2 density = (i1.c_2) composerImpl.k(M0.r0_2.h);
            WeakHashMap insetsCache = t.w0_2.w;
            // Top inset in pixels from the window insets; a change in it rebuilds the position
            // provider below.
            int topInset = t.b_2.e(composerImpl).f.e().b;
            // Only while expanded is the width effect launched. The c0/q(false) pairs keep both
            // branches as separate groups with distinct keys.
            if (expanded) {
                composerImpl.c0(629991660);
                Object rememberedEffect = composerImpl.Q();
                if (rememberedEffect == empty) {
                    rememberedEffect = new A.w_2(widthState, 5);
                    composerImpl.n0(rememberedEffect);
                }
                c3_2.f((l4.a_2) rememberedEffect, composerImpl, 6);
                composerImpl.q(false);
            } else {
                composerImpl.c0(630077189);
                composerImpl.q(false);
            }
            Object rememberedTransition = composerImpl.Q();
            if (rememberedTransition == empty) {
                rememberedTransition = new m.L_2(Boolean.FALSE);
                composerImpl.n0(rememberedTransition);
            }
            // Transition state starts collapsed (FALSE) and is remembered. Each composition sets
            // its target to expanded.
            m.L_2 expandedState = (m.L_2) rememberedTransition;
            expandedState.c.setValue(expanded);
            // The popup is omitted only when both the current value (b) and the target (c) are
            // false. After collapsing, the popup stays until the closing transition has settled.
            if (!(Boolean) expandedState.b.getValue() && !(Boolean) expandedState.c.getValue()) {
                composerImpl.c0(631807237);
                composerImpl.q(false);
                resolvedModifier = modifierValue;
                resolvedMatchWidth = matchWidth;
                resolvedPadding = paddingValue;
            } else {
                composerImpl.c0(630396489);
                Object rememberedOrigin = composerImpl.Q();
                if (rememberedOrigin == empty) {
                    long unspecified = s0.Q_2.b;
                    // Transform origin starts unspecified; the provider's callback updates it once
                    // the popup is positioned.
                    rememberedOrigin = V.r_2.y(new s0.Q_2(unspecified));
                    composerImpl.n0(rememberedOrigin);
                }
                V.d0_2 originState = (V.d0_2) rememberedOrigin;
                // Both checks run with a non-short-circuit OR, so density and top inset are each
                // compared every time. The provider is rebuilt if either changed.
                boolean invalid = composerImpl.g(density) | composerImpl.e(topInset);
                Object rememberedProvider = composerImpl.Q();
                if (invalid || rememberedProvider == empty) {
                    rememberedProvider = new P0_2(density, topInset, widthState, new j_2(originState, 1));
                    composerImpl.n0(rememberedProvider);
                }
                P0_2 positionProvider = (P0_2) rememberedProvider;
                menuState.getValue();
                visible.getValue();
                // Popup flags are one of two fixed sets, chosen by the boolean state from S.l_2.l.
                int popupFlags = !((Boolean) S.l_2.l(0, composerImpl, 7).getValue()).booleanValue() ? 393248 : 393216;
                resolvedModifier = modifierValue;
                resolvedMatchWidth = matchWidth;
                resolvedPadding = paddingValue;
                // The popup is placed by the provider and dismissed through onDismiss. Its body is
                // a keyed lambda that receives the resolved modifier, padding, shape, colours,
                // elevations, transition and origin.
                m1.m_2.a(positionProvider, onDismiss, new m1.E_2(popupFlags, true), f0.j_2.d(2063119149, new F0_2(this, resolvedModifier, resolvedMatchWidth, expandedState, originState, resolvedPadding, resolvedShape, containerColor, tonalElevation, shadowElevation, menuContent), composerImpl), composerImpl, 3120, 0);
                composerImpl.q(false);
            }
        } else {
            composerImpl.W();
            resolvedModifier = modifier;
            resolvedPadding = paddingValues;
            resolvedMatchWidth = matchWidth;
            resolvedShape = shape;
        }
        // The restart scope exists only when the composer tracks one. Storing the lambda lets this
        // method recompose alone with the resolved values rather than the raw arguments.
        V.v0_2 restartScope = composerImpl.u();
        if (restartScope != null) {
            restartScope.d = new E0_2(this, expanded, onDismiss, resolvedModifier, resolvedPadding, resolvedMatchWidth, resolvedShape, containerColor, tonalElevation, shadowElevation, menuContent, changed, changedDefaults);
        }
    }

    public final l0.q_2 buildModifier(boolean withAnchor) {
        l0.q_2 anchorModifier = l0.n_2.a;
        // The anchor modifier starts from the scope-bound modifier, so the anchor is tied to
        // this.scope.
        l0.q_2 scoped = q0.d_2.j(anchorModifier, this.scope);
        V.d0_2 menuState = this.menuState;
        A.w_2 sizeReader = new A.w_2(menuState, 6);
        // Appends a size reader that feeds menuState.
        l0.q_2 sized = scoped.c(new B0_2(sizeReader));
        // Without the anchor, the result is just the scoped, size-reading modifier, since the
        // empty modifier is appended.
        if (withAnchor) {
            L0_2 anchor = new L0_2(menuState, this.content, this.enabled);
            // One anchor object is built from menuState, content and enabled, and shared by the
            // focus, key and semantics modifiers chained below.
            l0.q_2 focusable = F0.O.a(anchorModifier, anchor, new A.V0_2(4, anchor));
            // Key handling takes enabled and visible from the fields, so the same anchor reacts
            // differently when disabled or hidden.
            l0.q_2 withKeys = D0.d_2.e(focusable, new A.h0_2(anchor, this.enabled, this.visible));
            // The last modifier takes enabled, the three strings, the anchor and the action.
            anchorModifier = T0.q_2.b(withKeys, false, new A.I_2(this.enabled, this.title, this.message, this.label, anchor, this.action));
        }
        // The size reader comes before the anchor chain, so the order of the modifiers stays
        // fixed.
        return sized.c(anchorModifier);
    }

}
