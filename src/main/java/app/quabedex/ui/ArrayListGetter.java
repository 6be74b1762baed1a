/*
 * Adapts an ArrayList to a one-argument Kotlin function. invoke turns its Number argument into an
 * int index, reads that element and returns null.
 */
package app.quabedex.ui;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class ArrayListGetter implements Function1 {
    public final int kind;
    public final ArrayList items;

    public ArrayListGetter(int kind, ArrayList items) {
        this.kind = kind;
        this.items = items;
    }

    @Override
    public final Object invoke(Object value) {
        int i;
        // All three branches run the same steps, so kind never changes the outcome. An index below
        // 0 or not below size() makes ArrayList.get throw IndexOutOfBoundsException.
        switch (this.kind) {
            case 0:
                i = ((Number) value).intValue();
                this.items.get(i);
                return null;
            case 1:
                i = ((Number) value).intValue();
                this.items.get(i);
                return null;
            default:
                i = ((Number) value).intValue();
                this.items.get(i);
                return null;
        }
    }
}
