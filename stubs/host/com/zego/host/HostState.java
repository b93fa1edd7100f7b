// Stand-in for the servers behind the native SDK libraries (ZegoAppDC, ZegoMeetingRoom, ZegoDocs): shared plumbing for the shadows.
package com.zego.host;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * What every library's state needs: answers are posted to the main looper after the native call
 * has returned (callers park their listener under the returned request id first), and server-side
 * events are written to the log. Each library keeps its own data in its own class (AppDcState, ...);
 * reset() clears them all, e.g. before each test.
 */
public final class HostState {

    public static final String LOG_TAG = "StandInServer";

    private static Handler mainHandler;

    private HostState() {
    }

    /**
     * Runs the answer on the main thread later. Like the SDK's own callback wrapper, an exception
     * thrown by the app's callback is printed, not passed on.
     */
    public static void post(final Runnable answer) {
        synchronized (HostState.class) {
            if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(() -> {
            try {
                answer.run();
            } catch (RuntimeException e) {
                Log.e(LOG_TAG, "callback threw", e);
            }
        });
    }

    /** Server-side events the tester needs to see (e.g. verification codes sent). */
    public static void log(String message) {
        Log.i(LOG_TAG, message);
    }

    /** Forgets all server data (accounts, sessions, ...). Registered callbacks stay with the wrappers. */
    public static void reset() {
        AppDcState.reset();
        RoomGrants.reset();
        PersonState.reset();
        RoomServer.reset();
        ConferenceState.reset();
        Sharing.reset();
        CloudDisk.reset();
        DocsServer.reset();
        UpdateServer.reset();
    }
}
