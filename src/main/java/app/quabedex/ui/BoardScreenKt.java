/*
 * Builds the board screen and four smaller composables. BoardScreen keeps eight boolean flag
 * states and a pending-update state. It hands these state objects, not their values, to two keyed
 * effects and to the content of an R.l3_2.a layout. It then shows each sheet or dialog whose flag
 * is true, giving each one a remembered DialogStateAction aimed at that flag. Every method ends
 * the same way: when u() returns a V.v0_2, it sets that object's d field to an object holding the
 * method's arguments.
 */
package app.quabedex.ui;

import android.content.Context;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import app.quabedex.board.RememberGroups;
import app.quabedex.fixes.FixValidator;
import app.feedback.Haptics;
import app.quabedex.icons.IconLibrary;
import app.quabedex.models.User;
import app.quabedex.results.ResultUtils;
import app.quabedex.services.AuthMgr;
import app.quabedex.services.ReleaseLogEntry;
import app.quabedex.services.ThemeMgr;
import app.quabedex.services.TixOpenRequest;
import app.quabedex.services.TixUnread;
import app.quabedex.services.UpdateInfo;
import app.quabedex.services.UpdateMgr;
import app.quabedex.services.WelcomeReleaseLog;

import java.util.List;
import java.util.UUID;

public abstract class BoardScreenKt {
    public static final void BoardScreen(l0.q_2 modifier, TixOpenRequest tixOpenRequest, V.l_2 composer, int i) {
        V.J_2 $composer = (V.J_2) composer;
        $composer.e0(-366107752);
        // The modifier adds 4 if g reports it changed, otherwise 2. The request adds 32 or 16 in
        // the same way through i. With i = 0 and neither input changed, $dirty = 2 | 16 = 18.
        int $dirty = i | ($composer.g(modifier) ? 4 : 2) | ($composer.i(tixOpenRequest) ? 32 : 16);
        // 0x13 keeps bit 0 and the 2 and 16 bits, so 18 means both inputs are unchanged and bit 0
        // is clear. A changed modifier gives 4 | 16 = 20, which masks to 16, so the body runs.
        // Skipping also needs F() to return true.
        if (($dirty & 0x13) == 18 && $composer.F()) {
            $composer.W();
        } else {
            // TixUnread's shared count and AuthMgr's current user both go through V.r_2.m. They
            // are kept as state objects and read later with getValue.
            V.d0_2 unreadCount$delegate = V.r_2.m(TixUnread.Companion.getShared().getCount(), $composer, 0);
            Context context = (Context) $composer.k(AndroidCompositionLocals_androidKt.b);
            V.d0_2 currentUser$delegate = V.r_2.m(AuthMgr.INSTANCE.getCurrUser(), $composer, 0);
            // This slot pattern repeats throughout. The value from Q() is compared with the
            // V.k_2.a marker, and only on a match is a new object built and passed to n0. Here
            // that object is the scope from V.r_2.o, which is later given to the layout content.
            Object it$iv = $composer.Q();
            V.d_2 empty = V.k_2.a;
            if (it$iv == empty) {
                it$iv = V.r_2.o($composer);
                $composer.n0(it$iv);
            }
            v4.y_2 scope = (v4.y_2) it$iv;
            $composer.c0(1849434622);
            Object it$iv1 = $composer.Q();
            if (it$iv1 == empty) {
                it$iv1 = V.r_2.y(Boolean.FALSE);
                $composer.n0(it$iv1);
            }
            V.d0_2 showAccountSheet$delegate = (V.d0_2) it$iv1;
            // RememberGroups.nextGroupValue supplies the next slot under the same key, and its
            // result goes through the same marker test as a direct Q() read.
            Object it$iv2 = RememberGroups.nextGroupValue(1849434622, $composer, false);
            if (it$iv2 == empty) {
                it$iv2 = V.r_2.y(Boolean.FALSE);
                $composer.n0(it$iv2);
            }
            V.d0_2 showLogout$delegate = (V.d0_2) it$iv2;
            $composer.q(false);
            // The logs-dialog flag is built differently from the others. It comes from i0.m_2.d
            // with an empty input array and a remembered V.v_2(24) initializer, instead of from
            // V.r_2.y(Boolean.FALSE).
            Object[] saveableInputs = new Object[0];
            $composer.c0(1849434622);
            Object it$iv3 = $composer.Q();
            if (it$iv3 == empty) {
                it$iv3 = new V.v_2(24);
                $composer.n0(it$iv3);
            }
            l4.a_2 saveableInit = (l4.a_2) it$iv3;
            $composer.q(false);
            V.d0_2 showLogsDialog$delegate = (V.d0_2) i0.m_2.d(saveableInputs, saveableInit, $composer);
            $composer.c0(1849434622);
            Object it$iv4 = $composer.Q();
            if (it$iv4 == empty) {
                it$iv4 = V.r_2.y(Boolean.FALSE);
                $composer.n0(it$iv4);
            }
            V.d0_2 showAbout$delegate = (V.d0_2) it$iv4;
            Object it$iv5 = RememberGroups.nextGroupValue(1849434622, $composer, false);
            if (it$iv5 == empty) {
                it$iv5 = V.r_2.y(Boolean.FALSE);
                $composer.n0(it$iv5);
            }
            V.d0_2 showTix$delegate = (V.d0_2) it$iv5;
            Object it$iv6 = RememberGroups.nextGroupValue(1849434622, $composer, false);
            if (it$iv6 == empty) {
                it$iv6 = V.r_2.y(Boolean.FALSE);
                $composer.n0(it$iv6);
            }
            V.d0_2 showPanel$delegate = (V.d0_2) it$iv6;
            Object it$iv7 = RememberGroups.nextGroupValue(1849434622, $composer, false);
            if (it$iv7 == empty) {
                it$iv7 = V.r_2.y(Boolean.FALSE);
                $composer.n0(it$iv7);
            }
            V.d0_2 showHistory$delegate = (V.d0_2) it$iv7;
            Object it$iv8 = RememberGroups.nextGroupValue(1849434622, $composer, false);
            if (it$iv8 == empty) {
                it$iv8 = V.r_2.y(Boolean.FALSE);
                $composer.n0(it$iv8);
            }
            V.d0_2 showUpdate$delegate = (V.d0_2) it$iv8;
            $composer.q(false);
            // The Boolean from Z1.w1_2.a is unboxed for the effect lambda and kept boxed as that
            // effect's key. A null value here would throw on unboxing.
            Boolean backEnabledKey = (Boolean) $composer.k(Z1.w1_2.a);
            boolean backEnabled = backEnabledKey;
            $composer.c0(-1224400529);
            // The first effect lambda is rebuilt only when backEnabled or the logs-dialog state
            // object differs; the other flag objects are not compared. The lambda receives seven
            // flags, every one except the account-sheet flag.
            boolean invalid$iv7 = $composer.h(backEnabled) | $composer.g(showLogsDialog$delegate);
            Object it$iv9 = $composer.Q();
            if (invalid$iv7 || it$iv9 == empty) {
                it$iv9 = new BoardScreenKt$BoardScreen$2(backEnabled, showLogout$delegate, showLogsDialog$delegate, showAbout$delegate, showTix$delegate, showPanel$delegate, showHistory$delegate, showUpdate$delegate, null);
                $composer.n0(it$iv9);
            }
            l4.e_2 function2 = (l4.e_2) it$iv9;
            $composer.q(false);
            V.r_2.f($composer, backEnabledKey, function2);
            UUID refKey;
            // The second effect is keyed by the request's id, or by null when there is no request.
            // A new request object with the same id therefore keeps the same key.
            if (tixOpenRequest != null) {
                refKey = tixOpenRequest.getId();
            } else {
                refKey = null;
            }
            $composer.c0(-1224400529);
            // This lambda is rebuilt when the request or the logs-dialog state changes. It
            // receives all eight flags plus the request.
            boolean invalid$iv8 = $composer.i(tixOpenRequest) | $composer.g(showLogsDialog$delegate);
            Object it$iv10 = $composer.Q();
            if (invalid$iv8 || it$iv10 == empty) {
                BoardScreenKt$BoardScreen$3 boardScreenKt$BoardScreen$3 = new BoardScreenKt$BoardScreen$3(tixOpenRequest, showLogsDialog$delegate, showAccountSheet$delegate, showAbout$delegate, showLogout$delegate, showPanel$delegate, showHistory$delegate, showUpdate$delegate, showTix$delegate, null);
                $composer.n0(boardScreenKt$BoardScreen$3);
                it$iv10 = boardScreenKt$BoardScreen$3;
            }
            l4.e_2 requestEffect = (l4.e_2) it$iv10;
            $composer.q(false);
            V.r_2.f($composer, refKey, requestEffect);
            $composer.c0(1849434622);
            Object it$iv11 = $composer.Q();
            if (it$iv11 == empty) {
                // The pending update starts as null. The layout content gets this state object,
                // and the update sheet below passes its value on as is, including null.
                it$iv11 = V.r_2.y(null);
                $composer.n0(it$iv11);
            }
            V.d0_2 pendingUpdate$delegate = (V.d0_2) it$iv11;
            $composer.q(false);
            $composer.c0(357822558);
            // The checking flag is read once here and passed to the content lambda as a plain
            // boolean for this pass.
            boolean checkingUpdate = (Boolean) V.r_2.m(UpdateMgr.INSTANCE.isChecking(), $composer, 0).getValue();
            $composer.q(false);
            // The content lambda is keyed -1451477399 and captures every state above, plus the
            // context and the scope. The flags argument keeps the modifier's bits through $dirty &
            // 0xe and ORs in 0x30000030.
            R.l3_2.a(modifier, ComposableSingletons4.topBar, null, null, null, 0, 0L, 0L, null,
                    f0.j_2.d(-1451477399,
                    new BoardScreenKt$BoardScreen$4(currentUser$delegate, unreadCount$delegate, showLogsDialog$delegate, showAccountSheet$delegate, showLogout$delegate, showPanel$delegate, showTix$delegate, showAbout$delegate, pendingUpdate$delegate, showUpdate$delegate, showHistory$delegate, context, scope,
                    checkingUpdate), $composer), $composer, $dirty & 0xe | 0x30000030, 508);
            // Each optional dialog opens its own c0 group before its if and closes it with
            // q(false) after. The pair therefore runs whether or not the dialog is shown.
            $composer.c0(358153822);
            if ((Boolean) showAccountSheet$delegate.getValue()) {
                User user = (User) currentUser$delegate.getValue();
                String nickname;
                if (user == null || (nickname = user.getNickname()) == null) {
                    nickname = "";
                }
                $composer.c0(5004770);
                Object it$iv12 = $composer.Q();
                if (it$iv12 == empty) {
                    // Each DialogStateAction is built with the flag it targets and an int
                    // selector. The selectors here run from 1 to 10, and the account sheet and the
                    // logout dialog get two each.
                    it$iv12 = new DialogStateAction(showAccountSheet$delegate, 6);
                    $composer.n0(it$iv12);
                }
                l4.a_2 dismissAction = (l4.a_2) it$iv12;
                Object it$iv13 = RememberGroups.nextGroupValue(5004770, $composer, false);
                if (it$iv13 == empty) {
                    it$iv13 = new DialogStateAction(showAccountSheet$delegate, 7);
                    $composer.n0(it$iv13);
                }
                l4.a_2 confirmAction = (l4.a_2) it$iv13;
                $composer.q(false);
                ResultUtils.AccountSheet(nickname, dismissAction, confirmAction, $composer, 432);
            }
            $composer.q(false);
            $composer.c0(358161989);
            if ((Boolean) showLogout$delegate.getValue()) {
                String sendLocalized = Haptics.localizeComposable("Logout", $composer);
                String message = Haptics.localizeComposable("Are you sure you want to logout?", $composer);
                $composer.c0(5004770);
                Object it$iv12 = $composer.Q();
                if (it$iv12 == empty) {
                    it$iv12 = new DialogStateAction(showLogout$delegate, 8);
                    $composer.n0(it$iv12);
                }
                l4.a_2 dismissAction = (l4.a_2) it$iv12;
                Object it$iv13 = RememberGroups.nextGroupValue(5004770, $composer, false);
                if (it$iv13 == empty) {
                    it$iv13 = new DialogStateAction(showLogout$delegate, 9);
                    $composer.n0(it$iv13);
                }
                l4.a_2 confirmAction = (l4.a_2) it$iv13;
                $composer.q(false);
                ResultUtils.ConfirmDialog(sendLocalized, message, null, null, dismissAction, confirmAction, $composer, 221184);
            }
            $composer.q(false);
            $composer.c0(358173953);
            if ((Boolean) showLogsDialog$delegate.getValue()) {
                $composer.c0(5004770);
                // Only this dismiss action is also rebuilt when its state object changes; the
                // others are created once, through the marker path.
                boolean invalid$iv12 = $composer.g(showLogsDialog$delegate);
                Object it$iv12 = $composer.Q();
                if (invalid$iv12 || it$iv12 == empty) {
                    it$iv12 = new DialogStateAction(showLogsDialog$delegate, 10);
                    $composer.n0(it$iv12);
                }
                l4.a_2 dismissAction = (l4.a_2) it$iv12;
                $composer.q(false);
                DebugLogsKt.SendLogsDialog(dismissAction, null, $composer, 0);
            }
            $composer.q(false);
            $composer.c0(358176941);
            if ((Boolean) showAbout$delegate.getValue()) {
                $composer.c0(5004770);
                Object it$iv12 = $composer.Q();
                if (it$iv12 == empty) {
                    it$iv12 = new DialogStateAction(showAbout$delegate, 1);
                    $composer.n0(it$iv12);
                }
                l4.a_2 dismissAction = (l4.a_2) it$iv12;
                $composer.q(false);
                IconLibrary.ShowSheet(dismissAction, $composer, 6);
            }
            $composer.q(false);
            $composer.c0(358180249);
            if ((Boolean) showTix$delegate.getValue()) {
                $composer.c0(5004770);
                Object it$iv12 = $composer.Q();
                if (it$iv12 == empty) {
                    it$iv12 = new DialogStateAction(showTix$delegate, 2);
                    $composer.n0(it$iv12);
                }
                l4.a_2 dismissAction = (l4.a_2) it$iv12;
                $composer.q(false);
                // The request passed here may be null. $dirty & 0x70 forwards its 16/32 change
                // bits, and 6 is ORed in.
                TixScreensKt.TixDetailDialog(dismissAction, tixOpenRequest, null, $composer, $dirty & 0x70 | 6);
            }
            $composer.q(false);
            $composer.c0(358185942);
            if ((Boolean) showPanel$delegate.getValue()) {
                $composer.c0(5004770);
                Object it$iv12 = $composer.Q();
                if (it$iv12 == empty) {
                    it$iv12 = new DialogStateAction(showPanel$delegate, 3);
                    $composer.n0(it$iv12);
                }
                l4.a_2 dismissAction = (l4.a_2) it$iv12;
                $composer.q(false);
                x3.b_2.a(dismissAction, $composer, 6);
            }
            $composer.q(false);
            $composer.c0(358189214);
            if ((Boolean) showHistory$delegate.getValue()) {
                // The release history is fetched again on every pass in which this flag is true.
                List<ReleaseLogEntry> versions = WelcomeReleaseLog.INSTANCE.getHistory();
                $composer.c0(5004770);
                Object it$iv12 = $composer.Q();
                if (it$iv12 == empty) {
                    it$iv12 = new DialogStateAction(showHistory$delegate, 4);
                    $composer.n0(it$iv12);
                }
                l4.a_2 dismissAction = (l4.a_2) it$iv12;
                $composer.q(false);
                FixValidator.ShowHistory(versions, dismissAction, $composer, 48);
            }
            $composer.q(false);
            if ((Boolean) showUpdate$delegate.getValue()) {
                UpdateInfo update = (UpdateInfo) pendingUpdate$delegate.getValue();
                $composer.c0(5004770);
                Object it$iv12 = $composer.Q();
                if (it$iv12 == empty) {
                    it$iv12 = new DialogStateAction(showUpdate$delegate, 5);
                    $composer.n0(it$iv12);
                }
                l4.a_2 dismissAction = (l4.a_2) it$iv12;
                $composer.q(false);
                IconLibrary.ShowUpdateSheet(update, dismissAction, $composer, 48);
            }
        }
        // u() is called whether or not the body ran. The F.k_2 it stores holds the original
        // modifier, request and i (not $dirty), with selector 24.
        V.v0_2 endRestartGroup = $composer.u();
        if (endRestartGroup != null) {
            endRestartGroup.d = new F.k_2(modifier, tixOpenRequest, i, 24);
        }
    }

    /**
     * Boxes value and writes it into the given state. Any of the flag states above can be passed
     * in.
     */
    public static final void setFlag(V.d0_2 state, boolean value) {
        state.setValue(value);
    }

    public static final void SelectableChip(y0.f_2 icon, String str, boolean selected, l4.a_2 onClick, V.l_2 composer, int i) {
        V.J_2 $composer = (V.J_2) composer;
        $composer.e0(-2092792588);
        // 0x493 keeps bit 0 and the 2, 16, 128 and 1024 bits, and 1170 is all of these except bit
        // 0. Icon, text and selected contribute 2, 16 and 128 when unchanged, so the 1024 bit can
        // only come from i.
        if (((i | ($composer.g(icon) ? 4 : 2) | ($composer.g(str) ? 32 : 16) | ($composer.h(selected) ? 256 : 128)) & 0x493) == 1170 && $composer.F()) {
            $composer.W();
        } else {
            z.d_2 shape = z.e_2.b(6);
            $composer.c0(-1128974960);
            // A selected chip uses s0.s_2.b(0.15F, b2.a_2.a). An unselected chip uses field r of
            // the R.b0_2 read from R.c0_2.a, inside group -1128974960.
            long backgroundColor = selected ? s0.s_2.b(0.15F, b2.a_2.a) : ((R.b0_2) $composer.k(R.c0_2.a)).r;
            $composer.q(false);
            // onClick goes straight to R.k4_2.b. The content lambda, keyed 1848488713, is a
            // ContactCardContent holding the text, the icon and the selected flag.
            R.k4_2.b(onClick, null, false, shape, backgroundColor, 0L, 0.0F, 0.0F, null, null, f0.j_2.d(1848488713, new ContactCardContent(str, icon, selected), $composer),
                    $composer, 6, 998);
        }
        V.v0_2 endRestartGroup = $composer.u();
        if (endRestartGroup != null) {
            endRestartGroup.d = new R.K0_2(icon, str, selected, onClick, i, 7);
        }
    }

    public static final void ThemeModeHost(V.l_2 composer, int i) {
        V.J_2 $composer = (V.J_2) composer;
        $composer.e0(-1558548047);
        // Skipping needs i to be exactly 0 and F() to be true; any nonzero i runs the body.
        if (i == 0 && $composer.F()) {
            $composer.W();
        } else {
            V.d0_2 currentMode$delegate = V.r_2.m(ThemeMgr.INSTANCE.getThemeMode(), $composer, 0);
            R.t1.a(ComposableSingletons4.themeModeLambda, null, null, null, f0.j_2.d(-829045202, new R.r2_2(currentMode$delegate, 19), $composer), null, 0.0F, 0.0F, $composer,
                    196614, 478);
        }
        V.v0_2 endRestartGroup = $composer.u();
        if (endRestartGroup != null) {
            endRestartGroup.d = new W0.z_2(i, 17);
        }
    }

    public static final void TitleText(String title, V.l_2 composer, int i) {
        V.J_2 $composer = (V.J_2) composer;
        $composer.e0(-1495040284);
        // The title adds 4 if changed, otherwise 2. (($dirty & 3) == 2) means unchanged with bit 0
        // clear; for example, i = 0 gives 2 and the call can skip.
        int $dirty = i | ($composer.g(title) ? 4 : 2);
        if (($dirty & 3) == 2 && $composer.F()) {
            $composer.W();
        } else {
            // The style is field m of the R.d5 from R.e5.a, and the color is field a of the R.b0_2
            // from R.c0_2.a.
            W0.O style = ((R.d5) $composer.k(R.e5.a)).m;
            long color = ((R.b0_2) $composer.k(R.c0_2.a)).a;
            R.J4_2.b(title, t.c_2.q(l0.n_2.a, 16, 8), color, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, style, $composer,
                    $dirty & 0xe | 0x30, 0, 131064);
        }
        V.v0_2 endRestartGroup = $composer.u();
        if (endRestartGroup != null) {
            endRestartGroup.d = new Z1.Y_2(title, i, 1);
        }
    }

    public static final void ActionCard(String title, String subtitle, l4.a_2 onClick, l4.a_2 onLongClick, V.l_2 composer, int i) {
        V.J_2 $composer = (V.J_2) composer;
        $composer.e0(-1880497693);
        // This uses the same 0x493/1170 test as SelectableChip, but only the title and subtitle
        // are checked. For a skip, the 128 and 1024 bits must both come from i.
        if (((i | ($composer.g(title) ? 4 : 2) | ($composer.g(subtitle) ? 32 : 16)) & 0x493) == 1170 && $composer.F()) {
            $composer.W();
        } else {
            // Both click handlers go into the S.q0_2 content (selector 5) together with the title
            // and subtitle, not to R.k4_2.a itself.
            R.k4_2.a(t.c_2.q(t.l0_2.d(l0.n_2.a, 1.0F), 16, 8), z.e_2.b(12), s0.s_2.b(0.3F, ((R.b0_2) $composer.k(R.c0_2.a)).r),
                    0L, 0.0F, 0.0F, null, f0.j_2.d(-878702040, new S.q0_2(onLongClick, subtitle, title, onClick, 5), $composer), $composer, 12582918, 120);
        }
        V.v0_2 endRestartGroup = $composer.u();
        if (endRestartGroup != null) {
            endRestartGroup.d = new H.e_2(title, subtitle, onClick, onLongClick, i, 3);
        }
    }
}
