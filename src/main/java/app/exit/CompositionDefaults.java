/*
 * Builds one shared V.a1_2 at class load from V.v_2(5) and exposes it as defaultProvider.
 */
package app.exit;

public abstract class CompositionDefaults {
    public static final V.a1_2 defaultProvider;

    static {
        V.v_2 factory = new V.v_2(5);
        defaultProvider = new V.a1_2(factory);
    }
}
