package app.quabedex.ui2;

/**
 * Holds only static keys. Each pairs an integer with one ButtonContentKind label.
 */
public abstract class MenuItemKeys2 {
    public static final f0.e_2 keyFirst = new f0.e_2(-709452453, ButtonContentKind.PrimaryLabel, false);
    public static final f0.e_2 keySecond = new f0.e_2(-2034715938, ButtonContentKind.SecondaryLabel, false);
    public static final f0.e_2 keyThird = new f0.e_2(1818496863, ButtonContentKind.TertiaryLabel, false);
}
