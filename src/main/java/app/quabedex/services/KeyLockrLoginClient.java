/*
 * Login client contract; login returns a LoginResult, and a ticket from captureTicket can later be
 * checked with ticketIsCurrent.
 */
package app.quabedex.services;

import app.quabedex.models.User;

public interface KeyLockrLoginClient {
    m4.a_2 captureContext();
    LoginTicket captureTicket();
    boolean ticketIsCurrent(LoginTicket ticket);
    Object start(c4.c_2 continuation);
    LoginResult login(User account, String seedUrl, LoginTicket ticket);
    Object status(String seedUrl, String ticket, c4.c_2 continuation);
}
