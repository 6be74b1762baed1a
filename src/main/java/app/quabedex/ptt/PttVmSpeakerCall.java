/*
 * Captures a view model and a speaker slot for two speaker-lease callbacks, each given the same
 * view model and slot. Kind 0 runs one body and every other kind runs the other.
 */
package app.quabedex.ptt;

import kotlin.jvm.functions.Function0;

public final class PttVmSpeakerCall implements Function0 {
    // Selects the lambda body that invoke() runs.
    public final int kind;

    public final PttSessionVM viewModel;

    public final int speakerSlot;

    /**
     * The constructor takes slot before kind. Both are plain ints, so swapping them compiles and
     * uses the wrong body or slot.
     */
    public PttVmSpeakerCall(PttSessionVM pttSessionVM, int slot, int kind) {
        this.kind = kind;
        this.viewModel = pttSessionVM;
        this.speakerSlot = slot;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
        return PttSessionVM$startSpeakerLease$1.startSpeakerLease$lambda$4(this.viewModel, this.speakerSlot);
            default:
        return PttSessionVM$startSpeakerLease$1.startSpeakerLease$lambda$6(this.viewModel, this.speakerSlot);
        }
    }
}
