/*
 * Binds a FindMeRequestFix and one of its Held entries. A later no-argument invoke calls
 * isHeldCurrent for kind 0, removeHeldAndNotifyGone for kind 1, and dropHeldRequest for any other
 * kind, always passing both captured values.
 */
package app.quabedex.findme;

public final class HeldRequestFunction0 implements l4.a_2 {
    public final int kind;
    public final FindMeRequestFix fix;
    public final FindMeRequestFix.Held held;

    public HeldRequestFunction0(FindMeRequestFix fix, FindMeRequestFix.Held held, int kind) {
        this.kind = kind;
        this.fix = fix;
        this.held = held;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FindMeRequestFix.isHeldCurrent(this.fix, this.held);
            case 1:
                return FindMeRequestFix.removeHeldAndNotifyGone(this.fix, this.held);
            default:
                return FindMeRequestFix.dropHeldRequest(this.fix, this.held);
        }
    }
}
