// Stand-in for the native side of com.zego.appdc.entry.ZegoEntry (library ZegoAppDC): the account service.
package com.zego.appdc.entry;

import com.zego.host.AppDcState;
import com.zego.host.HostState;
import com.zego.host.Room;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZegoEntry.class)
public class ShadowZegoEntry {

    private IZegoEntryCallback callback;

    @Implementation
    protected void native_registerCallback(IZegoEntryCallback callback) {
        this.callback = callback;
    }

    @Implementation
    protected void native_setCountryConfigFile(String path) {
        AppDcState.countryConfigFile = path;
    }

    /** Session login: succeeds only while a session is held (after a login or sign-up). */
    @Implementation
    protected int native_login() {
        final int seq = AppDcState.nextSeq();
        final AppDcState.Account account = AppDcState.session;
        HostState.post(() -> {
            IZegoEntryCallback cb = callback;
            if (cb == null) {
                return;
            }
            if (account != null) {
                cb.onLogin(seq, 0, 0, "", account.account(), account.toJson());
            } else {
                cb.onLogin(seq, AppDcState.ERROR_NO_SESSION, 0, null, null, null);
            }
        });
        return seq;
    }

    /**
     * Invitation link of a conference: params carry conference_id (the meeting number) and the
     * conference's subject, time and host. The link opens the app with rn=<number>.
     */
    @Implementation
    protected int native_generateShareLink(String params, boolean shortUrl) {
        final int seq = AppDcState.nextSeq();
        String number;
        try {
            number = new JSONObject(params).optString("conference_id");
        } catch (JSONException e) {
            number = "";
        }
        final String link = number.isEmpty() ? "" : "https://meeting.example.com/join?rn=" + number;
        final int error = number.isEmpty() ? Room.ERROR_NOT_FOUND : 0;
        HostState.post(() -> {
            IZegoEntryCallback cb = callback;
            if (cb != null) {
                cb.onGenerateShareLink(seq, error, link);
            }
        });
        return seq;
    }
}
