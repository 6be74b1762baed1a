/*
 * Builds the body of the incoming-page card when invoked with a composer and an integer flag. It
 * draws a header (icon, title, sender, group, status indicator, timestamp), then an optional alert
 * banner, reason, message box and location, a labelled response field, an optional action dialog,
 * and finally either one full-width button or a pair of decline/confirm buttons, chosen by
 * expanded. Every container is opened the same way: g0, then l(localMap) or q0 depending on S,
 * then the measure policy, m() value, T hash, onNodeSet and modifier. Each container is later
 * closed by q(true). Derived labels and click lambdas are stored with n0 and read back with Q, so
 * they are rebuilt only when an input check returns true. The holders responseText, dialogState,
 * action and actionState are handed unchanged to the R2_2, S2_2, X1_2 and A.A_2 objects built
 * here, so those objects work on the same state this screen reads.
 */
package app.quabedex.pages

import R.R4
import R.l5
import R.m5
import R.t4_2
import app.quabedex.board.ComposeNodes
import app.quabedex.models.Group
import app.quabedex.models.Page
import app.quabedex.models.PageAction
import app.quabedex.models.PageLoc

/**
 * Content of the incoming page card: sender, group, message, response field and action buttons.
 */
class IncomingPageScreen(
    val page: Page,
    val contacts: List<Any?>,
    val expanded: Boolean,
    val onAccept: Function1<Any?, Any?>,
    val onDecline: Function1<Any?, Any?>,
    val groups: List<Group>,
    val viewModel: m.E_2,
    val clock: V.k0_2,
    val pageStates: V.d0_2<Map<Any?, Any?>>,
    val isReadOnly: Boolean,
    val responseText: V.d0_2<String>,
    val dialogState: V.d0_2<e2.r_2?>,
    val action: V.d0_2<PageAction?>,
    val actionState: V.d0_2<*>,
    val listState: w4.y_2,
    val onItemClick: m4.g_2,
    val onAction: Function1<Any?, Any?>,
    val scope: w4.y_2,
    val messageKey: String,
    val contextKey: String
) : Function2<Any?, Any?, Any?> {

    /**
     * Always returns Unit; all drawing happens as side effects on arg1, which must be a V.l_2 that
     * is also a V.J_2, and arg2 must be a Number, otherwise the casts throw.
     */
    override fun invoke(arg1: Any?, arg2: Any?): Any {
        val composer = arg1 as V.l_2
        val arg2Int = (arg2 as Number).toInt()
        // The body is skipped, and only W() is called, when the low two bits of arg2 equal 2 and
        // F() returns true. Example: arg2 = 3 gives low bits 3, so the body always runs; arg2 = 2
        // runs it only when F() is false.
        if (((arg2Int and 3) != 2 || !(composer as V.J_2).F())) {

            // l0.n_2.a is the starting value of every modifier chain below and is passed on its
            // own wherever no size or padding is applied.
            val emptyModifier = l0.n_2.a
            val modifier = t.d_2.x(emptyModifier, 28f)
            val alignment = l0.b_2.q
            // Outermost container with spacing 24f; it stays open until the final q(true) near the
            // end, so everything after the header is placed inside it.
            val rowMeasurePolicy = t.v_2.a(t.k_2.g(24f), alignment, composer, 54)
            val composerImpl = composer as V.J_2
            // The hash and m() value are read before g0 opens the container, then written into it
            // right after it opens.
            val hashCode = composerImpl.T.hashCode()
            val layoutDirection = composerImpl.m()
            val composeModifier = l0.a_2.c(composer, modifier)

            // L0.g_2.b goes to l() only on the S branch; the same value is reused for every
            // container below.
            val localMap = L0.g_2.b
            composerImpl.g0()
            if (composerImpl.S) {
                composerImpl.l(localMap)
            } else {
                composerImpl.q0()
            }
            val setMeasurePolicy = L0.g_2.f
            // The order here is measure policy, m() value, key hash, then C with onNodeSet, then
            // the modifier. Every later container repeats this order, with ComposeNodes.setKeyHash
            // replacing the separate hash G call and the C call.
            V.r_2.G(composer, rowMeasurePolicy, setMeasurePolicy)
            val setLocals = L0.g_2.e
            V.r_2.G(composer, layoutDirection, setLocals)
            val setKeyHash = L0.g_2.g
            V.r_2.G(composer, hashCode, setKeyHash)
            val onNodeSet = L0.g_2.h
            V.r_2.C(composer, onNodeSet)
            val setModifier = L0.g_2.d
            V.r_2.G(composer, composeModifier, setModifier)

            // Inner container with 12f spacing, holding the icon, title, sender block, status
            // indicator and timestamp; it is closed by the q(true) after the timestamp.
            val modifier2 = t.k_2.g(12f)
            val rowMeasurePolicy2 = t.v_2.a(modifier2, alignment, composer, 54)
            val hashCode2 = composerImpl.T.hashCode()
            val layoutDirection2 = composerImpl.m()
            val composeModifier2 = l0.a_2.c(composer, emptyModifier)

            composerImpl.g0()
            if (composerImpl.S) {
                composerImpl.l(localMap)
            } else {
                composerImpl.q0()
            }

            V.r_2.G(composer, rowMeasurePolicy2, setMeasurePolicy)
            V.r_2.G(composer, layoutDirection2, setLocals)
            // ComposeNodes.setKeyHash takes hashCode2, the setKeyHash setter and onNodeSet, and
            // stands in for the separate G and C calls used for the outer container.
            ComposeNodes.setKeyHash(hashCode2, composer, setKeyHash, composer, onNodeSet)
            V.r_2.G(composer, composeModifier2, setModifier)

            val painter = G2.a_2.s()
            // The icon is sized 56f and gets a second modifier driven by viewModel.f.value, which
            // must hold a Number for the cast to succeed.
            val modifier3 = p0.g_2.a(t.E0_2.k(emptyModifier, 56f), (viewModel.f.value as Number).toFloat())
            // The same colour literal is reused further down at 0.1 and 0.3 alpha for the message
            // box fill and border.
            val tint = s0.z_2.d(0xFFFF9800L)
            R.i1_2.a(painter, null, modifier3, tint, composer, 3120, 0)

            val text1 = e2.p_2.b("Incoming Page", composer)
            // The theme value comes from composer.k(m5.a), which must be an l5, otherwise the cast
            // throws.
            val themeParams = (composerImpl.k(m5.a) as l5).f
            R4.b(text1, null, 0L, 0L, null, a1.k_2.i, null, 0L, null, 0L, 0, false, 0, 0, themeParams, composer, 1572864, 0, 131006)

            // Sender name resolved from the contact list
            val fromId = page.fromId
            val fromNickname = page.fromNickname
            // This c0 key and the matching q(false) bracket the cached sender lookup; the
            // identical key is reused for the group lookup, the banner URL lookup and the expanded
            // button lambda.
            composerImpl.c0(-1746271574)
            // The lookup is rerun when any g check on fromId, fromNickname or contacts returns
            // true, or when Q returns the V.k_2.a marker; otherwise the string stored by n0 on an
            // earlier pass is reused.
            val changedFlow = composerImpl.g(fromId) or composerImpl.g(fromNickname) or composerImpl.g(contacts)
            var nextStel = composerImpl.Q()
            if (changedFlow || nextStel == V.k_2.a) {
                val d = o4.a_2.B(page.fromId, contacts, null, page.fromNickname, 4)
                // A null b becomes an empty string. That empty value hides the contact-name text
                // and switches the fromId line to its fallback style, weight and colour.
                nextStel = d.b ?: ""
                composerImpl.n0(nextStel)
            }
            val contactFormatted = nextStel as String
            composerImpl.q(false)

            // Group name from the known groups, falling back to the page's own group name
            val groupId = page.groupId
            val groupName = page.groupName
            composerImpl.c0(-1746271574)
            // This lookup has the same caching rule as the sender lookup, but keyed on groupId,
            // groupName and groups.
            val changedFlowGroup = composerImpl.g(groupId) or composerImpl.g(groupName) or composerImpl.g(groups)
            var nextStel2 = composerImpl.Q()
            if (changedFlowGroup || nextStel2 == V.k_2.a) {
                val nextStel2Val: String? = when {
                    // With a groupId, the first group whose id equals groupId.toInt() supplies the
                    // name, falling back to page.groupName. Without a groupId the label is null
                    // even if groupName is set, so the group line is hidden. Example: groupId 7
                    // and no group with id 7 gives groupName.
                    groupId != null -> groups.find { it.id == groupId.toInt() }?.name ?: groupName
                    else -> null
                }
                composerImpl.n0(nextStel2Val)
                nextStel2 = nextStel2Val
            }
            // The cached value is cast to String? because a null label is a valid stored result.
            val groupLabel = nextStel2 as String?
            composerImpl.q(false)

            // Container with 4f spacing that stacks the From line and the optional group line; it
            // is closed by the q(true) just before clock.g().
            val modifier4 = t.k_2.g(4f)
            val colMeasurePolicy4 = t.v_2.a(modifier4, alignment, composer, 54)
            val hashCode4 = composerImpl.T.hashCode()
            val layoutDirection4 = composerImpl.m()
            val composed4 = l0.a_2.c(composer, emptyModifier)

            composerImpl.g0()
            if (composerImpl.S) {
                composerImpl.l(localMap)
            } else {
                composerImpl.q0()
            }

            V.r_2.G(composer, colMeasurePolicy4, setMeasurePolicy)
            V.r_2.G(composer, layoutDirection4, setLocals)
            V.r_2.G(composer, hashCode4, setKeyHash)
            V.r_2.C(composer, onNodeSet)
            V.r_2.G(composer, composed4, setModifier)

            // Container with 8f spacing and l0.b_2.n, holding the "From" label, the contact name
            // when one was found, and fromId.
            val flex = t.z0_2.a(t.k_2.g(8f), l0.b_2.n, composer, 54)
            val hashCode5 = composerImpl.T.hashCode()
            val density5 = composerImpl.m()
            val composed5 = l0.a_2.c(composer, emptyModifier)

            composerImpl.g0()
            if (composerImpl.S) {
                composerImpl.l(localMap)
            } else {
                composerImpl.q0()
            }

            V.r_2.G(composer, flex, setMeasurePolicy)
            V.r_2.G(composer, density5, setLocals)
            ComposeNodes.setKeyHash(hashCode5, composer, setKeyHash, composer, onNodeSet)
            V.r_2.G(composer, composed5, setModifier)

            val textFrom = e2.p_2.b("From", composer)
            val textFromColor = R.a3_2.r(composer).k
            R4.b(textFrom, null, R.a3_2.p(composer).s, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, textFromColor, composer, 0, 0, 131066)

            composerImpl.c0(-666758466)
            val contactLen = contactFormatted.length > 0
            // The resolved contact name is drawn only when it is non-empty, so an unknown sender
            // shows just the label and fromId.
            if (contactLen) {
                val f3 = R.a3_2.r(composer).h
                R4.b(contactFormatted, null, 0L, 0L, null, a1.k_2.i, null, 0L, null, 0L, 0, false, 1, 0, f3, composer, 1572864, 24576, 114622)
            }
            composerImpl.q(false)

            val fromIdValue = page.fromId
            val contactDisplay: W0.P
            // fromId is always drawn, and its style depends on whether a contact name was found.
            // With an empty name it uses style h, a1.k_2.i and colour q. With a name it uses style
            // l, a1.k_2.f and colour s.
            if ((contactFormatted.length == 0)) {
                composerImpl.c0(-666739703)
                contactDisplay = R.a3_2.r(composer).h
                composerImpl.q(false)
            } else {
                composerImpl.c0(-666736185)
                contactDisplay = R.a3_2.r(composer).l
                composerImpl.q(false)
            }

            val fontStyle = if ((contactFormatted.length == 0)) a1.k_2.i else a1.k_2.f
            val colorForeground: Long
            if ((contactFormatted.length == 0)) {
                composerImpl.c0(-666728185)
                colorForeground = R.a3_2.p(composer).q
                composerImpl.q(false)
            } else {
                composerImpl.c0(-666724690)
                colorForeground = R.a3_2.p(composer).s
                composerImpl.q(false)
            }

            R4.b(fromIdValue, null, colorForeground, 0L, null, fontStyle, null, 0L, null, 0L, 0, false, 1, 0, contactDisplay, composer, 0, 24576, 114618)

            // Closes the 8f From container.
            composerImpl.q(true)

            composerImpl.c0(1477200496)
            val groupLabelNonNull = groupLabel != null
            // The group line is drawn only for a non-null label. Its own q(true) closes the inner
            // 6f container, while the q(false) after the branch closes the c0 group in both cases.
            if (groupLabelNonNull) {
                val flex2 = t.z0_2.a(t.k_2.g(6f), l0.b_2.n, composer, 54)
                val hashCode6 = composerImpl.T.hashCode()
                val density4 = composerImpl.m()
                val composed4b = l0.a_2.c(composer, emptyModifier)

                composerImpl.g0()
                if (composerImpl.S) {
                    composerImpl.l(localMap)
                } else {
                    composerImpl.q0()
                }

                V.r_2.G(composer, flex2, setMeasurePolicy)
                V.r_2.G(composer, density4, setLocals)
                ComposeNodes.setKeyHash(hashCode6, composer, setKeyHash, composer, onNodeSet)
                V.r_2.G(composer, composed4b, setModifier)

                // The group icon is 16f and tinted with colour s, the same colour as the group
                // text.
                val icon = I2.f_2.s()
                val modifier6 = t.E0_2.k(emptyModifier, 16f)
                val tint6 = R.a3_2.p(composer).s
                R.i1_2.a(icon, null, modifier6, tint6, composer, 432, 0)
                val groupText = groupLabel as String
                val textColor6 = R.a3_2.r(composer).k
                R4.b(groupText, null, R.a3_2.p(composer).s, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, textColor6, composer, 0, 0, 131066)
                composerImpl.q(true)
            }
            composerImpl.q(false)

            // Closes the 4f container, so the status indicator and timestamp sit beside it inside
            // the 12f container.
            composerImpl.q(true)

            val committed = clock.g()
            // StatusIndicator receives the value of clock.g() together with expanded.
            PageStatus.StatusIndicator(committed, expanded, composer, 0)

            // currentTime(1000L, composer) supplies the second argument passed alongside page.tsA
            // to Timestamp.
            val delayValue = PageDetails.currentTime(1000L, composer)
            PageDetails.Timestamp(page.tsA, delayValue, null, 0L, 0L, false, composer, 0, 60)

            // Closes the 12f header container; everything below is placed directly in the 24f
            // outer container.
            composerImpl.q(true)

            composerImpl.c0(-641762729)
            // The banner shows only when pageStates.value maps page.id to exactly this page's
            // fromId. A missing key yields null, which fails the comparison for any non-null
            // fromId.
            val pageFinProgress = pageStates.value[page.id] == page.fromId
            if (pageFinProgress) {
                val fromId = page.fromId
                val fromNickname = page.fromNickname
                composerImpl.c0(-1746271574)
                val changedUrl = composerImpl.g(fromId) or composerImpl.g(fromNickname) or composerImpl.g(contacts)
                var nextNewURL = composerImpl.Q()
                if (changedUrl || nextNewURL == V.k_2.a) {
                    // This is the same o4.a_2.B lookup as the sender label, but it keeps the
                    // result of a() and must yield a String for the cast below.
                    val d_url = o4.a_2.B(page.fromId, contacts, null, page.fromNickname, 4).a()
                    composerImpl.n0(d_url)
                    nextNewURL = d_url
                }
                val alertUrlResource = nextNewURL as String
                composerImpl.q(false)

                composerImpl.c0(5004770)
                val changedPage = composerImpl.g(page)
                var nextAlert = composerImpl.Q()
                // A.C_2(22, page) is rebuilt only when the g check on page returns true or nothing
                // is stored yet; it is then passed to AlertBanner as a Function0.
                if (changedPage || nextAlert == V.k_2.a) {
                    val alert22 = A.C_2(22, page)
                    nextAlert = alert22
                    composerImpl.n0(nextAlert)
                }
                val playAction = nextAlert as Function0<*>
                composerImpl.q(false)
                PageAlert.AlertBanner(alertUrlResource, playAction, null, composer, 0)
            }
            composerImpl.q(false)

            // Y2.c_2.c runs on every pass with page.fromId and page.apiAuthorized, independent of
            // the optional sections around it.
            Y2.c_2.c(0, 4, composer, page.fromId, null, page.apiAuthorized)
            val reasonData = page.reason
            composerImpl.c0(-641746409)
            val reasonNonNull = reasonData != null
            // ReasonText is drawn only when page.reason is non-null; the !! cannot fail inside
            // this check.
            if (reasonNonNull) {
                PageDetails.ReasonText(384, 2, composer, reasonData!!, null, true)
            }
            composerImpl.q(false)

            composerImpl.c0(-641743012)
            val msg = page.msg
            // Both a null message and an empty message skip the box; a single character is enough
            // to show it.
            val hasMsg = !msg.isNullOrEmpty()
            if (hasMsg) {
                // Full-width box with corner radius 12f, a fill at 0.1 alpha and a 1f border at
                // 0.3 alpha of the header icon colour. Its content is R.u_2(8, page) wrapped by
                // f0.j_2.d with its own key.
                val bg = t.E0_2.d(emptyModifier, 1.0f)
                val shape = z.e_2.b(12f)
                val fill = s0.s_2.b(0.1f, s0.z_2.d(0xFFFF9800L))
                val border = o.z_2.a(1f, s0.s_2.b(0.3f, s0.z_2.d(0xFFFF9800L)))
                val content = f0.j_2.d(-902673125, R.u_2(8, page), composer)
                t4_2.a(bg, shape, fill, 0L, 0.0f, 0.0f, border, content, composer, 14156166, 56)
            }
            composerImpl.q(false)

            val location = page.loc
            composerImpl.c0(-641716793)
            val locationNonNull = location != null
            if (locationNonNull) {
                // LocationInfo gets its own currentTime(1000L) value, separate from the header
                // timestamp, and is skipped when page.loc is null.
                val delay2 = PageDetails.currentTime(1000L, composer)
                PageDetails.LocationInfo(location as PageLoc, delay2, null, composer, 0, 4)
            }
            composerImpl.q(false)

            // Full-width container with 6f spacing for the response label and text field; it is
            // closed by the q(true) after the field.
            val w2 = t.E0_2.d(emptyModifier, 1.0f)
            val flow2 = t.v_2.a(t.k_2.g(6f), l0.b_2.p, composer, 6)
            val hashCode7 = composerImpl.T.hashCode()
            val density6 = composerImpl.m()
            val composed6 = l0.a_2.c(composer, w2)

            composerImpl.g0()
            if (composerImpl.S) {
                composerImpl.l(localMap)
            } else {
                composerImpl.q0()
            }

            V.r_2.G(composer, flow2, setMeasurePolicy)
            V.r_2.G(composer, density6, setLocals)
            ComposeNodes.setKeyHash(hashCode7, composer, setKeyHash, composer, onNodeSet)
            V.r_2.G(composer, composed6, setModifier)

            val text4 = e2.p_2.b("Response message (optional)", composer)
            val labelColor = R.a3_2.r(composer).o
            R4.b(text4, null, R.a3_2.p(composer).s, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, labelColor, composer, 0, 0, 131066)

            val text = responseText.value
            var onTextChange = responseText
            val modifier10 = t.E0_2.d(emptyModifier, 1.0f)
            // The field is editable only when isReadOnly and expanded are both false. For example,
            // expanded = true disables it even for a writable page.
            val enabled = !isReadOnly && !expanded
            composerImpl.c0(5004770)
            var nextResponseText = composerImpl.Q()
            // Unlike the other cached values, no g checks are made here. A.A_2(responseText, 10)
            // is created only when Q returns the marker, so it keeps the responseText holder from
            // its first pass.
            if (nextResponseText == V.k_2.a) {
                val textChange = A.A_2(onTextChange, 10)
                nextResponseText = textChange
                composerImpl.n0(nextResponseText)
            }
            val onValueChange = nextResponseText as Function1<*, *>
            composerImpl.q(false)

            // The field shows responseText.value and sends edits to the cached onValueChange.
            R.N2_2.a(
                text,
                onValueChange,
                modifier10,
                enabled,
                null,
                null,
                O.b,
                null,
                null,
                null,
                null,
                null,
                null,
                true,
                0,
                0,
                null,
                null,
                composer,
                12583344,
                12582912,
                0,
                8257392
            )

            composerImpl.q(true)

            val dialog = dialogState.value
            composerImpl.c0(-641682923)
            var titleSupplier: Function0<*>? = null
            // The dialog is drawn only while dialogState holds a value. If action has no value,
            // titleSupplier stays null and ActionDialog is still called with that null.
            if (dialog != null) {
                val actionValue = action.value
                composerImpl.c0(-641680493)
                if (actionValue != null) {
                    composerImpl.c0(-1224400529)
                    // R2_2 is rebuilt when any g or i check on its captured inputs returns true or
                    // when e reports a change of actionValue.ordinal. It receives the same shared
                    // holders, so it reads and writes the state this screen draws.
                    val dialogChanged = composerImpl.g(actionState) or composerImpl.g(dialogState) or composerImpl.g(action) or
                        composerImpl.i(listState) or
                        composerImpl.g(page) or
                        composerImpl.i(onItemClick) or
                        composerImpl.i(onAction) or
                        composerImpl.i(scope) or
                        composerImpl.g(onAccept) or
                        composerImpl.g(messageKey) or
                        composerImpl.g(contextKey) or
                        composerImpl.g(onDecline) or
                        composerImpl.e(actionValue.ordinal)
                    var nextLambda = composerImpl.Q()
                    if (dialogChanged || nextLambda == V.k_2.a) {
                        val dialogLambda = R2_2(
                            actionState,
                            dialogState,
                            action,
                            responseText,
                            page,
                            actionValue,
                            messageKey,
                            contextKey,
                            onAction,
                            onAccept,
                            onDecline,
                            onItemClick,
                            listState,
                            scope
                        )
                        composerImpl.n0(dialogLambda)
                        nextLambda = dialogLambda
                    }
                    titleSupplier = nextLambda as Function0<*>
                    composerImpl.q(false)
                }
                composerImpl.q(false)

                PageDialog.ActionDialog(
                    dialog,
                    titleSupplier,
                    null,
                    false,
                    null,
                    composer,
                    0,
                    28
                )
            }
            composerImpl.q(false)

            // In the expanded state a single full-width button of height 56f is drawn. Its lambda
            // A.m1_2(onAccept, page, onDecline, 7) is rebuilt only when onAccept, page or
            // onDecline reports a change.
            if (expanded) {
                composerImpl.c0(1582888511)
                composerImpl.c0(-1746271574)
                val expdChanged = composerImpl.g(onAccept) or
                    composerImpl.g(page) or
                    composerImpl.g(onDecline)
                var nextExpdTag = composerImpl.Q()
                if (expdChanged || nextExpdTag == V.k_2.a) {
                    val swipeTarget = A.m1_2(onAccept, page, onDecline, 7)
                    nextExpdTag = swipeTarget
                    composerImpl.n0(nextExpdTag)
                }
                val swipeTarget = nextExpdTag as Function0<*>
                composerImpl.q(false)

                val modifierExpd = t.E0_2.e(t.E0_2.d(emptyModifier, 1.0f), 56f)
                PageButton.ActionButton(
                    swipeTarget,
                    modifierExpd,
                    false,
                    R.D_2.a(R.a3_2.p(composer).r, R.a3_2.p(composer).s, composer, 12),
                    null,
                    null,
                    O.c,
                    composer,
                    100663344,
                    244
                )

                composerImpl.q(false)
            } else {
                // In the collapsed state a full-width container with 16f spacing holds the decline
                // and confirm buttons side by side.
                composerImpl.c0(1584077950)

                val rowFill = t.E0_2.d(emptyModifier, 1.0f)
                val flex = t.z0_2.a(t.k_2.g(16f), l0.b_2.m, composer, 6)
                val hashCode8 = composerImpl.T.hashCode()
                val density5 = composerImpl.m()
                val composed5r = l0.a_2.c(composer, rowFill)

                composerImpl.g0()
                if (composerImpl.S) {
                    composerImpl.l(localMap)
                } else {
                    composerImpl.q0()
                }

                V.r_2.G(composer, flex, setMeasurePolicy)
                V.r_2.G(composer, density5, setLocals)
                ComposeNodes.setKeyHash(hashCode8, composer, setKeyHash, composer, onNodeSet)
                V.r_2.G(composer, composed5r, setModifier)

                composerImpl.c0(-1224400529)
                // This check list matches the dialog lambda's list minus the ordinal. S2_2
                // receives the same captures for both buttons and differs only in the final 0 or
                // 1. Each result is stored separately through its own c0 group.
                val rowChanged = composerImpl.g(actionState) or composerImpl.g(dialogState) or composerImpl.g(action) or
                    composerImpl.i(listState) or
                    composerImpl.g(page) or
                    composerImpl.i(onItemClick) or
                    composerImpl.i(onAction) or
                    composerImpl.i(scope) or
                    composerImpl.g(onAccept) or
                    composerImpl.g(messageKey) or
                    composerImpl.g(contextKey) or
                    composerImpl.g(onDecline)
                var nextForms = composerImpl.Q()
                if (rowChanged || nextForms == V.k_2.a) {
                    val formsCallback = S2_2(
                        listState,
                        actionState,
                        dialogState,
                        action,
                        page,
                        onAction,
                        scope,
                        responseText,
                        onItemClick,
                        onAccept,
                        messageKey,
                        contextKey,
                        onDecline,
                        0
                    )
                    nextForms = formsCallback
                    composerImpl.n0(nextForms)
                }
                val formsCallback = nextForms as Function0<*>
                composerImpl.q(false)

                if (!(1.0f > 0.0)) {
                    u.a_2.a("invalid weight; must be greater than zero")
                }
                // Both buttons are built with t.j0_2(1.0f, true) and height 56f, so they get equal
                // weights.
                val modifierOp = t.E0_2.e(t.j0_2(1.0f, true), 56f)
                // The strings attached through M0.M.w are distinct for the two buttons:
                // "page.overlay.decline" here and "page.overlay.confirm" below.
                val testId = M0.M.w(modifierOp, "page.overlay.decline")
                val declineColors = R.D_2.a(R.a3_2.p(composer).y, R.a3_2.p(composer).z, composer, 12)
                // The button content is X1_2(actionState, 2), and the confirm button uses
                // X1_2(actionState, 3), so both labels are derived from actionState.
                val declineContent = f0.j_2.d(68751502, X1_2(actionState, 2), composer)
                // Both buttons depend only on isReadOnly. expanded needs no check because this
                // branch runs only when it is false.
                val buttonsEnabled = !isReadOnly
                PageButton.ActionButton(formsCallback, testId, buttonsEnabled, declineColors, null, null, declineContent, composer, 100663296, 240)

                composerImpl.c0(-1224400529)
                val rowChanged2 = composerImpl.g(actionState) or composerImpl.g(dialogState) or composerImpl.g(action) or
                    composerImpl.i(listState) or
                    composerImpl.g(page) or
                    composerImpl.i(onItemClick) or
                    composerImpl.i(onAction) or
                    composerImpl.i(scope) or
                    composerImpl.g(onAccept) or
                    composerImpl.g(messageKey) or
                    composerImpl.g(contextKey) or
                    composerImpl.g(onDecline)
                var nextFilter2 = composerImpl.Q()
                if (rowChanged2 || nextFilter2 == V.k_2.a) {
                    val filterCallback = S2_2(
                        listState,
                        actionState,
                        dialogState,
                        action,
                        page,
                        onAction,
                        scope,
                        responseText,
                        onItemClick,
                        onAccept,
                        messageKey,
                        contextKey,
                        onDecline,
                        1
                    )
                    nextFilter2 = filterCallback
                    composerImpl.n0(nextFilter2)
                }
                val filterCallback = nextFilter2 as Function0<*>
                composerImpl.q(false)

                if (!(1.0f > 0.0)) {
                    u.a_2.a("invalid weight; must be greater than zero")
                }
                val modifierConfirm = t.E0_2.e(t.j0_2(1.0f, true), 56f)
                val testIdConfirm = M0.M.w(modifierConfirm, "page.overlay.confirm")
                // The confirm button uses fixed colours c2.a_2.a and s0.s_2.d instead of theme
                // colours, unlike the decline button.
                PageButton.ActionButton(
                    filterCallback,
                    testIdConfirm,
                    buttonsEnabled,
                    R.D_2.a(c2.a_2.a, s0.s_2.d, composer, 12),
                    null,
                    null,
                    f0.j_2.d(-2085021691, X1_2(actionState, 3), composer),
                    composer,
                    100663296,
                    240
                )

                // q(true) closes the 16f button container and q(false) closes the collapsed-branch
                // c0 group.
                composerImpl.q(true)
                composerImpl.q(false)
            }
            // Closes the 24f outer container opened at the start of the body.
            composerImpl.q(true)
        } else {
            (composer as V.J_2).W()
        }

        return Unit
    }
}
