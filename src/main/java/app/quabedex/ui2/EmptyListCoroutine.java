/*
 * Runs once as a coroutine body and calls onSheetHidden on the GroupsViewModel when
 * GroupDetailScreenKt.isSheetVisible reports false for the held V.d0_2 state. create builds a
 * fresh instance holding the same view model and state with the new continuation. invoke builds
 * that instance, runs invokeSuspend straight away and returns X3.p_2.a whatever the body returns.
 * The check itself never suspends.
 */
package app.quabedex.ui2;

public final class EmptyListCoroutine extends d4.i_2 implements l4.e_2 {
    public final V.d0_2 $list;
    public final app.quabedex.contacts.GroupsViewModel $viewModel;

    public EmptyListCoroutine(app.quabedex.contacts.GroupsViewModel viewModel, V.d0_2 list, b4.c_2 continuation) {
        this.$viewModel = viewModel;
        this.$list = list;
        super(2, continuation);
    }

    @Override
    public final b4.c_2 create(Object value, b4.c_2 continuation) {
        return new EmptyListCoroutine(this.$viewModel, this.$list, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        EmptyListCoroutine coroutine = (EmptyListCoroutine) create((v4.y_2) scope, (b4.c_2) continuation);
        X3.p_2 unit = X3.p_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        c4.a_2 suspended = c4.a_2.COROUTINE_SUSPENDED;
        X2.c_2.I(result);
        if (!GroupDetailScreenKt.isSheetVisible(this.$list)) {
            this.$viewModel.onSheetHidden();
        }
        return X3.p_2.a;
    }
}
