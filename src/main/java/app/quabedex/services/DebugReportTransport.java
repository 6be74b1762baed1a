/*
 * Single-method contract that executes a request with a continuation argument.
 */
package app.quabedex.services;

public interface DebugReportTransport {
    Object execute(G4.v_2 request, c4.c_2 continuation);
}
