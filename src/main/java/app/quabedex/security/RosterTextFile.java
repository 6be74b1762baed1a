/*
 * Contract to read a String and to write a String that may be null, returning a boolean.
 */
package app.quabedex.security;

// file adapter。
public interface RosterTextFile {
    String read();

    boolean write(String textOrNull);
}
