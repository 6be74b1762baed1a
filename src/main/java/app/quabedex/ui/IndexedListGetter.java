/*
 * Adapts a List to a one-argument Kotlin function that reads the element at an index and returns
 * null. invoke converts its argument with Number.intValue, calls get on the list and does not keep
 * the element.
 */
package app.quabedex.ui;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class IndexedListGetter implements Function1 {
    /**
     * kind selects one of fifteen branches (cases 0 to 13 plus default). Every branch runs the
     * same three steps, so any kind value behaves the same, including negative values and values
     * above 13.
     */
    public final int kind;
    public final List items;

    public IndexedListGetter(int kind, List items) {
        this.kind = kind;
        this.items = items;
    }

    @Override
    public final Object invoke(Object value) {
        int i;
        switch (this.kind) {
            case 0:
                // A non-Number argument throws ClassCastException, and a null argument throws
                // NullPointerException. A Double is truncated by intValue, so 3.9 becomes index 3.
                i = ((Number) value).intValue();
                // Under the List contract, an index below 0 or not below size() throws
                // IndexOutOfBoundsException.
                this.items.get(i);
                return null;
            case 1:
                i = ((Number) value).intValue();
                this.items.get(i);
                return null;
            case 2:
                i = ((Number) value).intValue();
                this.items.get(i);
                return null;
            case 3:
                i = ((Number) value).intValue();
                this.items.get(i);
                return null;
            case 4:
                i = ((Number) value).intValue();
                this.items.get(i);
                return null;
            case 5:
                i = ((Number) value).intValue();
                this.items.get(i);
                return null;
            case 6:
                i = ((Number) value).intValue();
                this.items.get(i);
                return null;
            case 7:
                i = ((Number) value).intValue();
                this.items.get(i);
                return null;
            case 8:
                i = ((Number) value).intValue();
                this.items.get(i);
                return null;
            case 9:
                i = ((Number) value).intValue();
                this.items.get(i);
                return null;
            case 10:
                i = ((Number) value).intValue();
                this.items.get(i);
                return null;
            case 11:
                i = ((Number) value).intValue();
                this.items.get(i);
                return null;
            case 12:
                i = ((Number) value).intValue();
                this.items.get(i);
                return null;
            case 13:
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
