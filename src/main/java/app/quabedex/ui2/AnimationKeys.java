/*
 * Holds thirteen static f0.e_2 instances that other code reads by field name. Each one is built
 * once at class load from a fixed integer, a slot or action taken from ScreenAction, SharedSlots
 * or FindMeContentSlots, and false. The class is abstract and has only static fields, so it is
 * used as a namespace and never as an object.
 */
package app.quabedex.ui2;

public abstract class AnimationKeys {

    /**
     * Fields are initialized in declaration order when the class is first used, so every slot they
     * reference is read at that moment.
     */
    public static final f0.e_2 tokenOne = new f0.e_2(-2080270404, ScreenAction.BackToPlaza, false);
    public static final f0.e_2 tokenTwo = new f0.e_2(785956975, SharedSlots.animationTwo, false);
    public static final f0.e_2 tokenThree = new f0.e_2(-690096309, ScreenAction.DefaultPageAction, false);
    public static final f0.e_2 tokenFour = new f0.e_2(-2012226546, ScreenAction.PlazaButton, false);
    public static final f0.e_2 tokenFive = new f0.e_2(1502261863, SharedSlots.animationFive, false);
    public static final f0.e_2 tokenSix = new f0.e_2(-1639185234, FindMeContentSlots.leaveTextButton, false);
    public static final f0.e_2 tokenSeven = new f0.e_2(732531632, FindMeContentSlots.cancelLinkButton, false);
    public static final f0.e_2 tokenEight = new f0.e_2(1036028421, SharedSlots.animationEight, false);
    public static final f0.e_2 tokenNine = new f0.e_2(74403206, SharedSlots.animationNine, false);
    public static final f0.e_2 tokenTen = new f0.e_2(717242765, FindMeContentSlots.deleteHistoryButton, false);
    public static final f0.e_2 tokenEleven = new f0.e_2(-1206007665, FindMeContentSlots.cancelOutlineButton, false);
    public static final f0.e_2 tokenTwelve = new f0.e_2(-902510876, SharedSlots.animationTwelve, false);
    public static final f0.e_2 tokenThirteen = new f0.e_2(-1864136091, ScreenAction.DeleteMembersWarning, false);

}
