/*
 * Packs many no-argument actions into one Function0. actionIndex, fixed at construction, picks a
 * branch in invoke. The branch either performs a side effect on a singleton manager and returns
 * Unit, or returns a value: a constant, the current AuthMgr session, a newly built object, or
 * g0.a_2.d. Calls share nothing apart from those singletons.
 */
package app.quabedex.ui2;

import android.os.Handler;
import android.os.Looper;

import app.quabedex.board.BoardSessionMgr;
import app.quabedex.contacts.AuthViewModel;
import app.quabedex.contacts.ContactsViewModel;
import app.quabedex.contacts.GroupsViewModel;
import app.quabedex.contacts.PresenterHost;
import app.quabedex.contacts.TixViewModel;
import app.quabedex.findme.FindMeSessionMgr;
import app.quabedex.models.User;
import app.quabedex.ptt.PttSessionMgr;
import app.quabedex.security.DelegationResign;
import app.quabedex.services.AuthMgr;
import app.quabedex.services.Logger;
import app.quabedex.services.TixUnread;

import java.util.Set;
import java.util.WeakHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SessionActionLambda implements Function0 {
    public final int actionIndex;

    public SessionActionLambda(int i) {
        this.actionIndex = i;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // Indices 0 to 28 each have a case. Any other value, including negative values, falls to
        // the default branch.
        switch (this.actionIndex) {
            case 0:
                return new V.j0_2(0);
            case 1:
                PttSessionMgr.INSTANCE.closeSession();
                return unit;
            case 2:
                BoardSessionMgr.INSTANCE.closeSession();
                return unit;
            case 3:
                // Same effect as index 2.
                BoardSessionMgr.INSTANCE.closeSession();
                return unit;
            case 4:
                // Indices 4 and 5 differ only in the flag passed to denyIncoming.
                FindMeSessionMgr.INSTANCE.denyIncoming(false);
                return unit;
            case 5:
                FindMeSessionMgr.INSTANCE.denyIncoming(true);
                return unit;
            case 6:
                FindMeSessionMgr.INSTANCE.dismissIncoming();
                return unit;
            case 7:
                return Boolean.TRUE;
            case 8:
                DelegationResign.INSTANCE.approveAll();
                return unit;
            case 9:
                DelegationResign.INSTANCE.retry();
                return unit;
            case 10:
                Boolean bool = Boolean.FALSE;
                // Indices 10 and 11 both pass false to V.r_2.y and return its result, whereas
                // index 12 returns Boolean.FALSE directly.
                return V.r_2.y(bool);
            case 11:
                Boolean bool2 = Boolean.FALSE;
                return V.r_2.y(bool2);
            case 12:
                return Boolean.FALSE;
            case 13:
                ContactsViewModel contactsViewModel = ContactsViewModel.DEFAULT;
                return unit;
            case 14:
                ContactsViewModel contactsViewModel2 = ContactsViewModel.DEFAULT;
                // Indices 14 to 18, 20, 22, 24, 25 and 27 all return the AuthMgr session as read
                // at call time, so each call sees whatever session is held then.
                return AuthMgr.INSTANCE.getSession$app_directRelease();
            case 15:
                ContactsViewModel contactsViewModel3 = ContactsViewModel.DEFAULT;
                return AuthMgr.INSTANCE.getSession$app_directRelease();
            case 16:
                ContactsViewModel contactsViewModel4 = ContactsViewModel.DEFAULT;
                return AuthMgr.INSTANCE.getSession$app_directRelease();
            case 17:
                GroupsViewModel groupsViewModel = GroupsViewModel.EMPTY;
                return AuthMgr.INSTANCE.getSession$app_directRelease();
            case 18:
                return AuthMgr.INSTANCE.getSession$app_directRelease();
            case 19:
                WeakHashMap weakHashMap = AuthViewModel.liveModels;
                Logger logger = Logger.INSTANCE;
                return logger.getRecentLogs(200);
            case 20:
                WeakHashMap weakHashMap2 = AuthViewModel.liveModels;
                return AuthMgr.INSTANCE.getSession$app_directRelease();
            case 21:
                v4.w0_2 coroutineContextDefaultContext = v4.A_2.c();
                C4.e_2 dispatcherHolder = v4.K_2.a;
                A4.c_2 stateStoreCreateScope = v4.A_2.b(H2.f_2.J(coroutineContextDefaultContext, A4.n_2.a.h));
                // A new PresenterHost with a newly created scope is built on every call, so two
                // calls yield two separate hosts.
                PresenterHost presenterHost = new PresenterHost(stateStoreCreateScope);
                return presenterHost;
            case 22:
                return AuthMgr.INSTANCE.getSession$app_directRelease();
            case 23:
                String nickname = "";
                User user = (User) AuthMgr.INSTANCE.getCurrUser().getValue();
                // Returns the nickname, or an empty string when there is no current user or the
                // nickname is null. For example, a user whose nickname is x gives x, while a null
                // user leaves the initial empty string in place.
                if (user != null && (nickname = user.getNickname()) == null) {
                    nickname = "";
                }
                return nickname;
            case 24:
                return AuthMgr.INSTANCE.getSession$app_directRelease();
            case 25:
                return AuthMgr.INSTANCE.getSession$app_directRelease();
            case 26:
                Set set = TixViewModel.entries;
                return TixUnread.Companion.getShared();
            case 27:
                Set set2 = TixViewModel.entries;
                return AuthMgr.INSTANCE.getSession$app_directRelease();
            case 28:
                Looper mainLooper = Looper.getMainLooper();
                // Builds a new Handler bound to the main thread's Looper on every call, so work
                // posted to it runs on the main thread.
                Handler handler = new Handler(mainLooper);
                return handler;
            default:
                V.a1_2 localThemeKey = g0.b_2.a;
                return g0.a_2.d;
        }
    }
}
