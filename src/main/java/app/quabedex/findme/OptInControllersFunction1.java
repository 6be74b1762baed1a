/*
 * Shares one array of opt-in controllers between two Boolean callbacks. Kind 0 calls
 * onControllersResumeChanged and any other kind calls onControllersPermissionResult, each with the
 * array and the unboxed flag.
 */
package app.quabedex.findme;

public final class OptInControllersFunction1 implements l4.c_2 {
    public final int kind;
    public final BackgroundLocationOptInController[] controllers;

    public OptInControllersFunction1(BackgroundLocationOptInController[] controllers, int kind) {
        this.kind = kind;
        this.controllers = controllers;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        // Unboxing happens before the switch, so a null argument throws for both kinds.
        boolean isResumed = ((Boolean) value).booleanValue();
        switch (kind) {
            case 0:
                return BackgroundLocationDisclosureKt.onControllersResumeChanged(this.controllers, isResumed);
            default:
                return BackgroundLocationDisclosureKt.onControllersPermissionResult(this.controllers, isResumed);
        }
    }
}
