/*
 * Settings launcher chosen by mode. Modes 0 and 1 call PermMgr's notification and DND settings
 * helpers, and any other value starts an ACTION_VIEW activity for a fixed web address.
 * PermissionBanner creates it with modes 0 and 1, keyed by its Context.
 */
package app.exit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.quabedex.services.PermMgr;

public final class PermissionSettingsLambda implements l4.a_2 {
    public final int mode;
    public final Context context;

    public PermissionSettingsLambda(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            default: {
                // Opens the homepage in a browser.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://homepage.example"));
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // intent.
                context.startActivity(intent);
                return X3.p_2.a;
            }
            case 0: {
                // Opens the notification settings.
                PermMgr.INSTANCE.openNotifSettings(context);
                return X3.p_2.a;
            }
            case 1: {
                // Opens the Do Not Disturb access settings.
                PermMgr.INSTANCE.openDndSettings(context);
                return X3.p_2.a;
            }
        }
    }
}
