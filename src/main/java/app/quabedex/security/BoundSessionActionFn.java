/*
 * Captures up to seven values and runs one of three actions when invoked with no arguments. Kind 0
 * forwards everything to PeerKeyObserver.runObservation and returns its result. Kind 1 and the
 * default start a refresh for a contact or a group, pass two loader objects to w4.A_2.w on the
 * same scope and return Y3.p_2.a. What each slot holds depends on kind, so the constructor must
 * match the branch that will read it.
 */
package app.quabedex.security;

import app.quabedex.models.Contact;
import app.quabedex.models.Group;
import app.quabedex.services.PageRefreshRequest;

import app.quabedex.pages2.BoardActiveLoader;
import app.quabedex.pages2.ContactRefreshTask;
import app.quabedex.pages2.GroupDetailScreenKt;
import app.quabedex.pages2.LoadActiveBoardCoroutine;
import app.quabedex.pages2.LoadActivePttCoroutine;
import app.quabedex.pages2.PttActiveLoader;

import app.feedback.GroupViewModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** No-argument action over captured values; {@code kind} chooses what it runs. */
public final class BoundSessionActionFn implements m4.a_2 {
    public final int kind;
    /**
     * Slot roles differ by kind. For kind 1, first is the scope and third the refresh request. For
     * the default, first is the GroupViewModel, third the scope and fourth the refresh request.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;

    public BoundSessionActionFn(Object first, Object second, Object third, Object fourth, V.d0_2 fifth, V.d0_2 sixth, V.d0_2 seventh, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                // Arguments go in the order sixth, seventh, fifth, so the field named fifth is
                // passed last. The second constructor takes its parameters in that same order.
                return PeerKeyObserver.runObservation((m4.a_2) first, (PeerKeyObserver) second, (List) third, (LinkedHashMap) fourth, (String) sixth, (ArrayList) seventh, (LinkedHashMap) fifth);
            }
            case 1: {
                V.d0_2 error = (V.d0_2) sixth;
                V.d0_2 reloadToken = (V.d0_2) seventh;
                Contact contact = (Contact) second;
                w4.y_2 scope = (w4.y_2) first;
                ContactRefreshTask.start(contact, scope, (PageRefreshRequest) third, (V.d0_2) fourth, (V.d0_2) fifth, error, reloadToken);
                w4.A_2.w(scope, null, null, new LoadActivePttCoroutine(2, null), 3);
                w4.A_2.w(scope, null, null, new LoadActiveBoardCoroutine(2, null), 3);
                return Y3.p_2.a;
            }
            default: {
                Group group = (Group) second;
                // getId() runs before selectGroup and the refresh, so a null group throws
                // NullPointerException before anything is started.
                int gid = group.getId();
                ((GroupViewModel) first).selectGroup(gid);
                V.d0_2 error = (V.d0_2) sixth;
                V.d0_2 reloadToken = (V.d0_2) seventh;
                GroupDetailScreenKt.launchRosterRefresh((V.d0_2) fifth, error, reloadToken, group, (PageRefreshRequest) fourth, (w4.y_2) third);
                w4.A_2.w((w4.y_2) third, null, null, new PttActiveLoader(2, null), 3);
                w4.A_2.w((w4.y_2) third, null, null, new BoardActiveLoader(2, null), 3);
                return Y3.p_2.a;
            }
        }
    }

    /**
     * Sets kind 0 and types each slot the way case 0 casts it: sixth as a String, seventh as an
     * ArrayList and fifth as a LinkedHashMap. The other constructor types fifth to seventh as
     * V.d0_2, which the kind 1 and default branches read.
     */
    public BoundSessionActionFn(m4.a_2 first, PeerKeyObserver second, List third, LinkedHashMap fourth, String sixth, ArrayList seventh, LinkedHashMap fifth) {
        this.kind = 0;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.fifth = fifth;
    }
}
