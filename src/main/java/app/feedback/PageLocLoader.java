/*
 * One-argument suspend block that asks the captured LocationLoader for a PageLoc, returns it and
 * records on the loader whether one was found.
 */
package app.feedback;

import app.quabedex.models.PageLoc;
import location.LocationLoader;

public final class PageLocLoader extends e4.i_2 implements m4.c_2 {
    public final LocationLoader $provider;

    public PageLocLoader(LocationLoader locationLoader, c4.c_2 continuation) {
        super(1, continuation);
        this.$provider = locationLoader;
    }

    @Override
    public final c4.c_2 create(c4.c_2 continuation) {
        return new PageLocLoader(this.$provider, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((PageLocLoader) create((c4.c_2) obj)).invokeSuspend(Y3.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        O4.l_2.E(obj);
        LocationLoader locationLoader = this.$provider;
        PageLoc loc = locationLoader.loadLocation();
        // hasLocation is overwritten on every run, so a null result after an earlier hit sets it
        // back to false.
        locationLoader.hasLocation = loc != null;
        return loc;
    }
}
