/*
 * Application entry point that publishes itself through several static fields and starts the app's
 * managers in a fixed order when the process is created. onCreate sets the static references
 * before any manager init call, so they are already non-null while those calls run. It then
 * initialises auth, page alerts, push, permissions, location and find-me sessions, registers the
 * push token only when the auth check passes, and finally installs lifecycle callbacks and a
 * chained crash logger. The static accessors read instance, which stays null until onCreate runs.
 */
package app.quabedex;

import alerts.UncaughtExceptionLogger;
import app.quabedex.background.AppLifecycleCallbacks;

import android.app.Application;
import android.content.Context;

import app.quabedex.findme.FindMeSessionMgr;
import app.quabedex.findme.LocationMgr;
import app.quabedex.services.AuthMgr;
import app.quabedex.services.Logger;
import app.quabedex.services.PageAlertMgr;
import app.quabedex.services.PermMgr;
import app.quabedex.services.PushMgr;

import app.feedback.AppContextHolder;

public final class YinoApplication extends Application {
    public static YinoApplication instance;
    // The same instance under the names other parts read it by.
    public static YinoApplication INSTANCE;
    public static Context appContext;
    public static YinoApplication shared;
    public int pendingCount;
    public boolean started;

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        INSTANCE = this;
        appContext = this;
        shared = this;
        Logger.INSTANCE.info("Yino Application started", "YinoApp");
        AppContextHolder.context = getApplicationContext();
        AuthMgr authMgr = AuthMgr.INSTANCE;
        authMgr.init(this);
        PageAlertMgr.INSTANCE.init(this);
        PushMgr pushMgr = PushMgr.INSTANCE;
        pushMgr.init(this);
        PermMgr.INSTANCE.init(this);
        LocationMgr.INSTANCE.init();
        FindMeSessionMgr.INSTANCE.init();
        // checkAuth runs after AuthMgr.init, and the token is registered only when it returns
        // true, so a launch without passing auth registers nothing.
        if (authMgr.checkAuth()) {
            pushMgr.registerToken();
        }
        // Registered after every manager init above, so the callbacks see managers that have
        // already been set up.
        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks(this));
        // The new handler is given the previous one so it can pass crashes on.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionLogger(previous));
    }

    public static Context appContext() {
        return instance;
    }

    public static Context context() {
        return instance;
    }

    public static Context requireContext() {
        // Unlike appContext() and context(), which return null before onCreate, this fails fast
        // with IllegalStateException.
        if (instance == null) throw new IllegalStateException("YinoApplication not started");
        return instance;
    }
}
