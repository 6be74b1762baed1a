/*
 * Value type of five floats. Two instances are equal when i1.f_2.b holds for each of the five
 * pairs, and the hash folds the five values in order with factor 31.
 */
package R;

public final class H_2 {
    public final float a;
    public final float b;
    public final float c;
    public final float d;
    public final float e;

    public H_2(float first, float second, float third, float fourth, float fifth) {
        this.a = first;
        this.b = second;
        this.c = third;
        this.d = fourth;
        this.e = fifth;
    }

    @Override
    public final boolean equals(Object other) {
        // The same instance returns true at once; otherwise the other object must be an H_2 and
        // all five pairs must pass i1.f_2.b.
        if (this != other) {
            if (other != null && other instanceof H_2) {
                H_2 that = (H_2) other;
                float otherFirst = that.a;
                if (i1.f_2.b(this.a, otherFirst) && i1.f_2.b(b, that.b) && i1.f_2.b(c, that.c) && i1.f_2.b(d, that.d)
                        && i1.f_2.b(e, that.e)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts with the first float's hash times 31 and folds the middle three through
        // combineFloatHash with 31. The last float's hash is added without a further multiply.
        int hash = Float.hashCode(this.a) * 31;
        int withSecond = app.quabedex.board.BoardUtils.combineFloatHash(b, hash, 31);
        int withThird = app.quabedex.board.BoardUtils.combineFloatHash(c, withSecond, 31);
        int withFourth = app.quabedex.board.BoardUtils.combineFloatHash(d, withThird, 31);
        return Float.hashCode(e) + withFourth;
    }
}
