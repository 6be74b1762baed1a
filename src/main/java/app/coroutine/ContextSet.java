/*
 * Declares a set of elements keyed by ContextKey2 that can be folded, looked up, combined and
 * reduced by key.
 */
package app.coroutine;

import functions.Function2;

public interface ContextSet {
    Object fold(Object initial, Function2 operation);

    ContextElement2 get(ContextKey2 key);

    ContextSet plus(ContextSet other);

    ContextSet minusKey(ContextKey2 key);
}
