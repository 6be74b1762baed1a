/*
 * Calls b() on the view model's refreshRequests when run. create makes a new instance for the same
 * GroupsViewModel. invoke casts the scope to v4.y_2, runs invokeSuspend directly and returns
 * X3.p_2.a whatever the body returns.
 */
package app.quabedex.ui2;

public final class RefreshCoroutine extends d4.i_2 implements l4.e_2 {
    public final app.quabedex.contacts.GroupsViewModel $viewModel;

    public RefreshCoroutine(app.quabedex.contacts.GroupsViewModel viewModel, b4.c_2 continuation) {
        super(2, continuation);
        this.$viewModel = viewModel;
    }

    @Override
    public final b4.c_2 create(Object value, b4.c_2 continuation) {
        return new RefreshCoroutine(this.$viewModel, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        RefreshCoroutine coroutine = (RefreshCoroutine) create((v4.y_2) scope, (b4.c_2) continuation);
        X3.p_2 unit = X3.p_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        c4.a_2 suspended = c4.a_2.COROUTINE_SUSPENDED;
        X2.c_2.I(result);
        this.$viewModel.refreshRequests.b();
        return X3.p_2.a;
    }
}
