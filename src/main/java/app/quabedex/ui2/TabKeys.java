/*
 * Holds four f0.e_2 constants built once at class initialization. Each is built from an int, a
 * ContactScreenSlots entry and false, and the class declares nothing else.
 */
package app.quabedex.ui2;

public abstract class TabKeys {
    public static final f0.e_2 contactSecond = new f0.e_2(1219072412, ContactScreenSlots.ContactSecond, false);
    public static final f0.e_2 contactThird = new f0.e_2(22420332, ContactScreenSlots.ContactThird, false);
    public static final f0.e_2 contactFourth = new f0.e_2(470265226, ContactScreenSlots.ContactFourth, false);
    public static final f0.e_2 contactLast = new f0.e_2(-1048829256, ContactScreenSlots.ContactLast, false);
}
