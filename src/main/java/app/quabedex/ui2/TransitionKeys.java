/*
 * Holds twelve static f0.e_2 instances that other code reads by field name. Each is built from a
 * fixed integer, a slot from GroupScreenSlots, FindMeContentSlots or SharedSlots, and false. The
 * class is abstract and has only static members, so it acts as a namespace.
 */
package app.quabedex.ui2;

public abstract class TransitionKeys {

    /**
     * Static initializers run in textual order: tokenOne is built first, then the instance in the
     * static block below, then tokenTwo through tokenTwelve.
     */
    public static final f0.e_2 tokenOne = new f0.e_2(96547953, GroupScreenSlots.SpacerHeight80, false);

    static {
        // Built but never stored
        new f0.e_2(-868074515, FindMeContentSlots.unusedItem, false);
    }

    public static final f0.e_2 tokenTwo = new f0.e_2(-1596096860, FindMeContentSlots.membersItem, false);
    public static final f0.e_2 tokenThree = new f0.e_2(-1114325514, FindMeContentSlots.addFromContactsItem, false);
    public static final f0.e_2 tokenFour = new f0.e_2(-316169531, SharedSlots.transitionFour, false);
    public static final f0.e_2 tokenFive = new f0.e_2(-1609436614, SharedSlots.transitionFive, false);
    public static final f0.e_2 tokenSix = new f0.e_2(-73803177, SharedSlots.transitionSix, false);
    public static final f0.e_2 tokenSeven = new f0.e_2(1041581913, SharedSlots.transitionSeven, false);
    public static final f0.e_2 tokenEight = new f0.e_2(-1717751946, SharedSlots.transitionEight, false);
    public static final f0.e_2 tokenNine = new f0.e_2(-756417830, SharedSlots.transitionNine, false);
    public static final f0.e_2 tokenTen = new f0.e_2(403266208, SharedSlots.transitionTen, false);
    public static final f0.e_2 tokenEleven = new f0.e_2(572517793, SharedSlots.transitionEleven, false);
    public static final f0.e_2 tokenTwelve = new f0.e_2(-1746842613, SharedSlots.transitionTwelve, false);

}
