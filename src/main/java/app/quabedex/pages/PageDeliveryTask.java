/*
 * The mode decides how the shared Object fields are read. Mode 1 hands the session, ticket, page
 * id, UUID and onDone to PageIncomingDelivery.deliver and returns its result. Mode 0 reads the
 * session as a scope and the ticket as a Boolean state, and starts a PageCancelTask at most once
 * while that state stays true.
 */
package app.quabedex.pages;

import app.quabedex.services.AuthSession;
import app.quabedex.services.LoginTicket;
import app.quabedex.services.PageIncomingDelivery;

import java.util.UUID;

public final class PageDeliveryTask implements m4.a_2 {

    public final Object session;        // when mode == 1: AuthSession; when mode == 0: CoroutineScope

    public final Object ticket;         // when mode == 1: LoginTicket; when mode == 0: MutableState
    public final int pageId;
    public final Object uuid;           // when mode == 1: UUID; when mode == 0: String

    public final m4.a_2 onDone;

    public final int mode;

    public PageDeliveryTask(Object session, Object ticket, int pageId, Object uuid, m4.a_2 onDone, int mode) {
        this.mode = mode;
        this.session = session;
        this.ticket = ticket;
        this.pageId = pageId;
        this.uuid = uuid;
        this.onDone = onDone;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                int defaultFlags = PageComposables.DefaultFlags;
                V.d0_2 sentState = (V.d0_2) ticket;
                // The state works as a sent guard: it is set to true before the task is launched,
                // so a second invocation launches nothing while it remains true.
                if (!(Boolean) sentState.getValue()) {
                    sentState.setValue(Boolean.TRUE);
                    // The task receives the page id, uuid cast to String, onDone and the same
                    // guard state.
                    PageCancelTask task = new PageCancelTask(pageId, (String) uuid, onDone, sentState, null);
                    w4.A_2.w((w4.y_2) session, null, null, task, 3);
                }

                return Y3.p_2.a;
            }
            default: {
                return PageIncomingDelivery.deliver((AuthSession) session, (LoginTicket) ticket, pageId, (UUID) uuid, onDone);
            }
        }
    }
}
