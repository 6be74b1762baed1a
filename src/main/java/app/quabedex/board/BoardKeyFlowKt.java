/*
 * Declares an empty final class with no members or behavior.
 */
package app.quabedex.board;

public final class BoardKeyFlowKt {}
