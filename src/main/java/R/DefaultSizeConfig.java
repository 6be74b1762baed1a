/*
 * Holds one constant, DEFAULT_SIZE, which class loading sets to 200; the sizeOf result is
 * discarded.
 */
package R;

public abstract class DefaultSizeConfig {

    public static final float DEFAULT_SIZE;

    static  {
        X2.ResultUtils.sizeOf(16, 8);
        DEFAULT_SIZE = 200;
    }
}
