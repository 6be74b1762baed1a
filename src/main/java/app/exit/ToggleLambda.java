package app.exit;

public final class ToggleLambda implements l4.a_2 {
    public final int mode;
    public final boolean value;
    public final V.d0_2 state;

    /**
     * Mode 0 and 1 expect state to hold an l4.a_2 callback; any other mode expects it to hold a
     * Boolean flag.
     */
    public ToggleLambda(boolean value, V.d0_2 state, int mode) {
        this.mode = mode;
        this.value = value;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            default: {
                // Sets the flag to true when the value is false.
                if (!value) {
                    // Only ever sets the flag to true here; it is never cleared.
                    state.setValue(Boolean.TRUE);
                }
                return X3.p_2.a;
            }
            case 0: {
                // Runs the current callback only when the value is true; reports the value.
                boolean blessed = value;
                // The callback is read from state when invoked, so the latest stored callback runs
                // rather than one captured at construction.
                if (blessed) ((l4.a_2) state.getValue()).invoke();
                // The returned value is boxed to a Boolean whether or not the callback ran.
                return blessed;
            }
            case 1: {
                // Runs the current callback only when the value is true; reports the value.
                boolean blessed = value;
                if (blessed) ((l4.a_2) state.getValue()).invoke();
                return blessed;
            }
        }
    }
}
