package com.belrelor.jxhclocal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.valmelor.sdk.stub.SdkServer;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests: the server stand-in on 127.0.0.1, the KY_API_HOST setting that points the
 * app at it, waiting for the main looper, and stopping System.exit.
 */
public final class TestSupport {

    /** The manifest's FX_APP_ID, which the server serves. */
    public static final int FX_APP_ID = 20053;

    private static SdkServer sServer;

    private TestSupport() {
    }

    /** The JVM-wide server, back at its defaults, with the running app pointed at it. */
    public static synchronized SdkServer server() {
        if (sServer == null) {
            sServer = new SdkServer(FX_APP_ID);
            sServer.start();
        }
        sServer.reset();
        setApiHost(sServer.getBaseUrl());
        return sServer;
    }

    /** The running app's manifest meta-data, as the SDK reads it. */
    public static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** Sets the manifest setting KY_API_HOST of the running app. */
    public static void setApiHost(String url) {
        metaData().putString("KY_API_HOST", url);
    }

    /** Idles the main looper until the condition holds; fails after timeoutMs. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the action; returns the status it gave System.exit, or null when it did not exit. */
    @SuppressWarnings("removal")
    public static Integer exitStatusOf(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            action.run();
            return null;
        } catch (ExitTrapped e) {
            return e.status;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    private static final class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }
}
