/*
 * Copies the touch position, progress and swipe edge of a platform back gesture event into final
 * fields, read once through BackEventReader.INSTANCE, and prints them for logging. Because the
 * fields are primitives copied in the constructor, later changes to the source event are not seen
 * here.
 */
package app.compat;

import android.window.BackEvent;

import app.quabedex.board.ApiLogger;

public final class BackEventCompat {
    public final float touchX;
    public final float touchY;
    public final float progress;
    public final int swipeEdge;

    public BackEventCompat(BackEvent backEvent) {
        BackEventReader backEventReader = BackEventReader.INSTANCE;
        float touchX = backEventReader.touchX(backEvent);
        float touchY = backEventReader.touchY(backEvent);
        float progress = backEventReader.progress(backEvent);
        int swipeEdge = backEventReader.swipeEdge(backEvent);
        this.touchX = touchX;
        this.touchY = touchY;
        this.progress = progress;
        this.swipeEdge = swipeEdge;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("BackEventCompat{touchX=");
        stringBuilder.append(this.touchX);
        stringBuilder.append(", touchY=");
        stringBuilder.append(this.touchY);
        stringBuilder.append(", progress=");
        stringBuilder.append(this.progress);
        stringBuilder.append(", swipeEdge=");
        // Hands the builder, the swipe edge and the closing brace to ApiLogger.finish, whose
        // result is the returned string.
        return ApiLogger.finish(stringBuilder, this.swipeEdge, '}');
    }
}
