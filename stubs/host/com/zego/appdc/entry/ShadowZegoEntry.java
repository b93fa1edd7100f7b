// Stand-in for the native side of com.zego.appdc.entry.ZegoEntry (library ZegoAppDC): the account service.
package com.zego.appdc.entry;

import com.zego.host.AppDcState;
import com.zego.host.HostState;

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

    /** Invitation link of a conference (ConferenceState.shareLink): onGenerateShareLink(seq, 0, url). */
    @Implementation
    protected int native_generateShareLink(String params, boolean shortUrl) {
        final int seq = AppDcState.nextSeq();
        final String link = com.zego.host.ConferenceState.shareLink(params);
        HostState.post(() -> {
            IZegoEntryCallback cb = callback;
            if (cb != null) {
                cb.onGenerateShareLink(seq, link != null ? 0 : com.zego.host.ConferenceState.ERR_NOT_EXIST, link != null ? link : "");
            }
        });
        return seq;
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
}
