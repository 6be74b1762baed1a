/*
 * Holds the arguments of one of two composable screens and replays that call when it is invoked
 * with a Composer. The constructor used fixes classId: the one taking a ComposeLambda3 sets 0 and
 * forwards to PageSendContent, and the one taking a Modifier3 sets 1 and forwards to ContactList.
 * Both constructors store their arguments in the same fields, so a field's type and meaning depend
 * on classId. invoke casts each field back to the type that its constructor received.
 */
package app.quabedex.ui;

import app.quabedex.contacts.ChatViewModel;
import app.quabedex.contacts.PagesViewModel;
import effects.ContentHolder;
import functions.Action;
import functions.BinaryFunction;
import functions.ComposableFunction;
import functions.ComposeLambda3;
import gestures.ActionHandler;
import lang.FunctionType;
import lang.UnitValue;
import layout.AlignmentSpec;
import layout.ThemeTypography;
import lists.ContactListScreens;
import lists.NavigationState;
import modifiers.Alignment2;
import modifiers.Modifier3;
import runtime.Composables;
import runtime.Composer;

public final class ChatScreenLambda implements BinaryFunction {
    public final int classId;
    public final Object $composer;
    public final boolean $darkTheme;
    public final int $dismissKey;
    public final Object $groupState;
    public final Object $mainNavController;
    public final Object $navController;
    public final Object $onLockAndExit;
    public final Object $onOpenDashboard;
    public final FunctionType $primaryColor;
    public final Object $viewModel;
    public final int $changed;

    /**
     * Variant 1 stores ContactList's arguments in order, so $viewModel keeps the modifier,
     * $groupState the NavigationState and $navController the AlignmentSpec; for this variant the
     * field names do not describe their contents.
     */
    public ChatScreenLambda(Modifier3 modifier3, NavigationState navigationState, AlignmentSpec alignmentSpec, ThemeTypography themeTypography, Alignment2 alignment2, ActionHandler actionHandler, boolean z, ContentHolder contentHolder, ComposableFunction composableFunction, int i, int i2) {
        this.classId = 1;
        this.$viewModel = modifier3;
        this.$groupState = navigationState;
        this.$navController = alignmentSpec;
        this.$mainNavController = themeTypography;
        this.$composer = alignment2;
        this.$onLockAndExit = actionHandler;
        this.$darkTheme = z;
        this.$onOpenDashboard = contentHolder;
        this.$primaryColor = composableFunction;
        // The two trailing ints go to the target call: $dismissKey after its low bit is set, and
        // $changed unchanged.
        this.$dismissKey = i;
        this.$changed = i2;
    }

    public ChatScreenLambda(ComposeLambda3 composeLambda3, String str, ChatViewModel chatViewModel, PagesViewModel pagesViewModel, boolean z, GroupState groupState, Action action, Action action2, Action action3, int i, int i2) {
        this.classId = 0;
        this.$viewModel = composeLambda3;
        this.$groupState = str;
        this.$navController = chatViewModel;
        this.$mainNavController = pagesViewModel;
        this.$darkTheme = z;
        this.$composer = groupState;
        this.$onLockAndExit = action;
        this.$onOpenDashboard = action2;
        this.$primaryColor = action3;
        this.$dismissKey = i;
        this.$changed = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.classId;
        // Only the first argument is used; it is the Composer that the target composable renders
        // into, and the second argument is ignored.
        Composer composer = (Composer) obj;
        switch (i) {
            case 0:
                // The stored key gets its lowest bit forced on before cacheKey, so a stored 6
                // becomes 7 and a stored 7 stays 7.
                PageSendSheets.PageSendContent((ComposeLambda3) this.$viewModel, (String) this.$groupState, (ChatViewModel) this.$navController, (PagesViewModel) this.$mainNavController, this.$darkTheme, (GroupState) this.$composer, (Action) this.$onLockAndExit, (Action) this.$onOpenDashboard, (Action) this.$primaryColor, composer, Composables.cacheKey(this.$dismissKey | 1), this.$changed);
                return UnitValue.INSTANCE;
            // Every classId other than 0 takes this branch, and only the Modifier3 constructor
            // produces such a value.
            default:
                ContactListScreens.ContactList((Modifier3) this.$viewModel, (NavigationState) this.$groupState, (AlignmentSpec) this.$navController, (ThemeTypography) this.$mainNavController, (Alignment2) this.$composer, (ActionHandler) this.$onLockAndExit, this.$darkTheme, (ContentHolder) this.$onOpenDashboard, (ComposableFunction) this.$primaryColor, composer, Composables.cacheKey(this.$dismissKey | 1), this.$changed);
                return UnitValue.INSTANCE;
        }
    }
}
