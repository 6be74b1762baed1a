/*
 * Contract with two boolean operations, get and set, neither taking an argument.
 */
package app.quabedex.security;

public interface RosterFlag {
    boolean get();

    boolean set();
}
