/*
 * Declares no members, so every a3.b_2 method keeps its interface default.
 */
package app.quabedex.services;

public final class NoopCallback implements a3.b_2 {
}
