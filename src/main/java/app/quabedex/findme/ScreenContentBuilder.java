/*
 * Pairs an id with one of five composable entry points, chosen by mode, and calls it when invoked
 * with a composer and an Integer. Modes 0 and 1 re-run the location permission notice, mode 2
 * enters the plaza screen, mode 3 renders the alternate key-share card content, and any other
 * value renders the default form.
 */
package app.quabedex.findme;

import app.quabedex.security.KeyShareCardKt;

public final class ScreenContentBuilder implements l4.e_2 {
    public final int resId;
    public final int mode;

    public ScreenContentBuilder(int resId, int mode) {
        this.mode = mode;
        this.resId = resId;
    }

    @Override
    public final Object invoke(final Object composer, final Object changed) {
        final int m = mode;
        Object result;
        switch (m) {
            case 0:
                result = LocationPermissionNoticeKt
                    .rerunNotice(resId, (V.l_2) composer, ((Integer) changed).intValue());
                break;
            case 1:
                result = LocationPermissionNoticeKt
                    .rerunNoticeFromCard(resId, (V.l_2) composer, ((Integer) changed).intValue());
                break;
            case 2:
                result = PlazaScreenKt.plazaScreenEntry(resId, (V.l_2) composer, ((Integer) changed).intValue());
                break;
            case 3:
                result = KeyShareCardKt
                    .keyShareCardContentAlt(resId, (V.l_2) composer, ((Integer) changed).intValue());
                break;
            default:
                result = KeyShareCardKt.keyShareCardContent(resId, (V.l_2) composer, ((Integer) changed).intValue());
        }
        return result;
    }
}
