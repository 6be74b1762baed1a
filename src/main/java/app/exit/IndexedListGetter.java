/*
 * Looks up one element of list by an index argument and returns null. Every branch of the switch,
 * cases 0 to 12 and default, converts arg with Number.intValue, calls list.get with it and drops
 * the element. The value of the field index therefore does not change the result.
 */
package app.exit;

import java.util.List;

public final class IndexedListGetter implements l4.c_2 {
    /**
     * Selects the switch case; each case runs the same three steps.
     */
    public final int index;
    /**
     * The list that invoke reads from; the field keeps the reference it was given.
     */
    public final List list;

    public IndexedListGetter(int index, List list) {
        this.index = index;
        this.list = list;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (index) {
            case 0:
                {
                    int intValue = ((Number) arg).intValue();
                    // The element is discarded. An index outside 0 to size-1 throws
                    // IndexOutOfBoundsException, as the List contract requires: with a list of
                    // size 3, arg 3 throws and arg 2 returns null.
                    list.get(intValue);
                    return null;
                }
            case 1:
                {
                    int intValue = ((Number) arg).intValue();
                    list.get(intValue);
                    return null;
                }
            case 2:
                {
                    int intValue = ((Number) arg).intValue();
                    list.get(intValue);
                    return null;
                }
            case 3:
                {
                    int intValue = ((Number) arg).intValue();
                    list.get(intValue);
                    return null;
                }
            case 4:
                {
                    int intValue = ((Number) arg).intValue();
                    list.get(intValue);
                    return null;
                }
            case 5:
                {
                    int intValue = ((Number) arg).intValue();
                    list.get(intValue);
                    return null;
                }
            case 6:
                {
                    int intValue = ((Number) arg).intValue();
                    list.get(intValue);
                    return null;
                }
            case 7:
                {
                    int intValue = ((Number) arg).intValue();
                    list.get(intValue);
                    return null;
                }
            case 8:
                {
                    int intValue = ((Number) arg).intValue();
                    list.get(intValue);
                    return null;
                }
            case 9:
                {
                    int intValue = ((Number) arg).intValue();
                    list.get(intValue);
                    return null;
                }
            case 10:
                {
                    int intValue = ((Number) arg).intValue();
                    list.get(intValue);
                    return null;
                }
            case 11:
                {
                    int intValue = ((Number) arg).intValue();
                    list.get(intValue);
                    return null;
                }
            case 12:
                {
                    int intValue = ((Number) arg).intValue();
                    list.get(intValue);
                    return null;
                }
            default:
                {
                    int intValue = ((Number) arg).intValue();
                    list.get(intValue);
                    return null;
                }
        }
    }
}
