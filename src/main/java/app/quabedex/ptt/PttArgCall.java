/*
 * One-argument callback that picks its behavior by kind: kind 0 unboxes an Integer and checks it
 * against the stored Set, and any other kind unboxes a Boolean and passes it with the stored
 * request array.
 */
package app.quabedex.ptt;

import java.util.Set;

import kotlin.jvm.functions.Function1;

public final class PttArgCall implements Function1 {
    public final int kind; public final Object argument;

    public PttArgCall(int kind, Object argument) {
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object it) {
        switch (kind) {
            case 0: { int value = ((Integer) it).intValue(); return PttMixer.isAbsentFromSet((Set) this.argument, value); }
            // Every kind other than 0 lands here, including negative values.
            default: { boolean value = ((Boolean) it).booleanValue(); return PttViewsKt.permissionResult((PttPermissionRequest[]) this.argument, value); }
        }
    }
}
