/*
 * Lays out the incoming push-to-talk card as a column, then picks one of two footers by whether
 * the call carries a block. The blocked footer hands the notice onDecline directly, plus retry and
 * hide callbacks cached against the call that forward to PttSessionMgr by session id. The other
 * footer shows any decline error above a dismiss/accept row. In that row, both buttons follow the
 * same declining flag.
 */
package app.quabedex.ptt

import R.R4
import R.b0_2
import R.c0_2
import R.i1_2
import R.l5
import R.m5

import V.J_2
import V.l_2

import app.quabedex.board.ComposeOutlines
import app.quabedex.services.ContactVerificationRoute

import common.Translations

import contacts.ContactNames

import t.E0_2
import t.d_2
import t.k_2
import t.x_2
import t.z0_2

import widgets.BlockedInviteViews
import widgets.Buttons
import widgets.ErrorViews

/**
 * Incoming-call card content: icon, heading, caller name and the optional
 * group name, then either the blocked-invite notice with a full-width
 * dismiss button, or the decline error (if any) above a dismiss / accept row.
 */
internal class PttIncomingCardContent(
  private val incoming: PttIncomingCall,
  private val onDecline: () -> Unit,
  private val onDismiss: () -> Unit,
  private val onAccept: () -> Unit,
) : (x_2, l_2, Int) -> Unit {
  override fun invoke(card: x_2, composer: l_2, changed: Int) {
    // The body ends early only when changed masked with 0x11 is exactly 16 and F() is true; for
    // example, changed 0x10 can skip, while 0x11 or 0x01 never does.
    if (changed and 0x11 == 16) {
      val skipping = composer as J_2
      if (skipping.F()) {
        skipping.W()
        return
      }
    }
    // The bare modifier is reused for the icon, the row and the blocked dismiss button, while the
    // variant built with 24 is used only for the column.
    val modifier = l0.n_2.a
    val paddedModifier = d_2.x(modifier, 24)
    val horizontalAlignment = l0.b_2.q
    val verticalArrangement = k_2.g(16)
    val call = incoming
    // The column policy combines the 16 arrangement with the horizontal alignment and is stored
    // below through policySetter.
    val columnPolicy = t.v_2.a(verticalArrangement, horizontalAlignment, composer, 54)
    val impl = composer as J_2
    val keyHash = impl.T.hashCode()
    val locals = impl.m()
    val columnModifier = l0.a_2.c(composer, paddedModifier)
    val factory = L0.g_2.b
    // The column node runs g0(), then l(factory) when S is true or q0() otherwise, then the
    // policy, locals, key-hash, hash-check and modifier steps in this order; the row below repeats
    // the same order with its own values.
    impl.g0()
    if (impl.S) {
      impl.l(factory)
    } else {
      impl.q0()
    }
    val policySetter = L0.g_2.f
    V.r_2.G(composer, columnPolicy, policySetter)
    val localsSetter = L0.g_2.e
    V.r_2.G(composer, locals, localsSetter)
    val hashSetter = L0.g_2.g
    V.r_2.G(composer, keyHash, hashSetter)
    val hashChecker = L0.g_2.h
    V.r_2.C(composer, hashChecker)
    val modifierSetter = L0.g_2.d
    V.r_2.G(composer, columnModifier, modifierSetter)
    val icon = o4.a_2.u()
    val accent = c2.a_2.a
    i1_2.a(icon, null, E0_2.k(modifier, 42), accent, composer, 3504, 0)
    val heading = Translations.translate("Incoming PTT", composer)
    val typographyLocal = m5.a
    val headingStyle = (impl.k(typographyLocal) as l5).g
    val weight = a1.k_2.i
    R4.b(heading, null, 0L, 0L, null, weight, null, 0L, null, 0L, 0, false, 0, 0, headingStyle, composer, 1572864, 0, 131006)
    // The caller's safe id and payload nickname produce the display name; the same string is
    // passed on to the blocked notice as the caller name.
    val callerName = ContactNames.displayName(call.fromSafeId, call.payloadNickname, null, composer, 4)
    R4.b(callerName, null, 0L, 0L, null, weight, null, 0L, null, 0L, 0, false, 0, 0, (impl.k(typographyLocal) as l5).f, composer, 1572864, 0, 131006)
    // Blank group names count as missing, so a whitespace-only group name shows no third line.
    var groupName = call.groupName
    if (groupName == null || groupName.isBlank()) {
      groupName = null
    }
    // The optional group line sits between c0(-259485258) and q(false), which run whether or not a
    // group name exists; each footer branch is bracketed the same way.
    impl.c0(-259485258)
    if (groupName != null) {
      R4.b(groupName, null, (impl.k(c0_2.a) as b0_2).s, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262138)
    }
    impl.q(false)
    // A non-null block selects the blocked footer, but decline progress and error are still read
    // from call.decline and passed into the notice.
    val block = call.block
    if (block != null) {
      impl.c0(546101249)
      val reason = block.reason
      val hint = I2.f_2.G(composer, 2131493732)
      val declining = call.decline.declining
      val error = call.decline.error
      // Each callback is cached: Q() returns the stored value, and a new lambda is built and
      // stored with n0() only when i(call) is true or the stored value is the marker V.k_2.a;
      // otherwise the earlier lambda is reused.
      impl.c0(5004770)
      val retryInvalid = impl.i(call)
      var retry = impl.Q()
      val empty = V.k_2.a
      if (retryInvalid || retry === empty) {
        retry = { retryCall(call) }
        impl.n0(retry)
      }
      val onRetryDecode = retry as () -> Unit
      impl.q(false)
      impl.c0(5004770)
      val hideInvalid = impl.i(call)
      var hide = impl.Q()
      if (hideInvalid || hide === empty) {
        hide = { hideAndVerify(call) }
        impl.n0(hide)
      }
      val onHideForFix = hide as () -> Unit
      impl.q(false)
      // The retry and hide actions reach the session manager only through the companion helpers,
      // both keyed by the call's sessionId.
      BlockedInviteViews.BlockedInviteNotice(
        reason,
        callerName,
        hint,
        declining,
        error,
        onDecline,
        onRetryDecode,
        onHideForFix,
        false,
        composer,
        0,
        256
      )
      Buttons.OutlinedAction(
        onDismiss,
        E0_2.d(modifier, 1.0f),
        false,
        null,
        null,
        null,
        `ComposableSingletons$PttViewsKt`.INSTANCE.`getLambda$_2045949301$app_directRelease`(),
        composer,
        100663344,
        252
      )
      impl.q(false)
    } else {
      impl.c0(547103572)
      // Without a block, only the decline error is surfaced, and ErrorBanner receives the same
      // onDismiss callback as the dismiss button.
      val error = call.decline.error
      impl.c0(-259443363)
      if (error != null) {
        ErrorViews.ErrorBanner(error, onDismiss, null, false, null, composer, 0, 28)
      }
      impl.q(false)
      // The row uses 12 spacing; ComposeOutlines.applyKeyHash covers the hash set and hash check
      // that the column does in two separate calls.
      val rowPolicy = z0_2.a(k_2.g(12), l0.b_2.m, composer, 6)
      val rowKeyHash = impl.T.hashCode()
      val rowLocals = impl.m()
      val rowModifier = l0.a_2.c(composer, modifier)
      impl.g0()
      if (impl.S) {
        impl.l(factory)
      } else {
        impl.q0()
      }
      V.r_2.G(composer, rowPolicy, policySetter)
      V.r_2.G(composer, rowLocals, localsSetter)
      ComposeOutlines.applyKeyHash(rowKeyHash, composer, hashSetter, composer, hashChecker)
      V.r_2.G(composer, rowModifier, modifierSetter)
      // Dismiss and accept share one rule: declining=true gives dismissEnabled=false and
      // acceptEnabled=false, so neither can be pressed during a decline.
      val dismissEnabled = !call.decline.declining
      val singletons = `ComposableSingletons$PttViewsKt`.INSTANCE
      Buttons.OutlinedAction(
        onDismiss,
        null,
        dismissEnabled,
        null,
        null,
        null,
        singletons.`getLambda$13981944$app_directRelease`(),
        composer,
        100663296,
        250
      )
      val acceptEnabled = !call.decline.declining
      Buttons.FilledAction(
        onAccept,
        null,
        acceptEnabled,
        R.D_2.a(accent, 0L, composer, 14),
        null,
        null,
        singletons.`getLambda$_698203530$app_directRelease`(),
        composer,
        100663296,
        242
      )
      // Here q(true) pairs with the row's g0(), and q(false) pairs with c0(547103572) of this
      // branch.
      impl.q(true)
      impl.q(false)
    }
    // This pairs with the column's g0() and runs after either branch.
    impl.q(true)
  }

  private companion object {
    /**
     * Forwards only the sessionId, so the manager decides what retrying a blocked session means.
     */
    internal fun retryCall(incoming: PttIncomingCall) {
      PttSessionMgr.retryBlocked(incoming.sessionId)
    }

    /**
     * The blocked session is hidden first, then contact verification opens for the caller's
     * fromSafeId.
     */
    internal fun hideAndVerify(incoming: PttIncomingCall) {
      PttSessionMgr.hideBlockedForFix(incoming.sessionId)
      ContactVerificationRoute.open(incoming.fromSafeId)
    }
  }
}
