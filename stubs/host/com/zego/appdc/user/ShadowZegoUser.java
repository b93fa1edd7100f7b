// Stand-in for the native side of com.zego.appdc.user.ZegoUser (library ZegoAppDC): keeps the registered callback.
package com.zego.appdc.user;

import com.zego.appdc.user.callback.IZegoUserCallback;
import com.zego.host.AppDcState;
import com.zego.host.ConferenceState;
import com.zego.host.HostState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZegoUser.class)
public class ShadowZegoUser {

    private IZegoUserCallback callback;

    @Implementation
    protected void native_registerCallback(IZegoUserCallback callback) {
        this.callback = callback;
        // server pushes (onMessageChange) to this phone
        ConferenceState.messagePush = json -> HostState.post(() -> {
            IZegoUserCallback cb = this.callback;
            if (cb != null) {
                cb.onMessageChange(json);
            }
        });
    }

    /** Remaining conference minutes of the session user: {"data":{"con_time":N}}. */
    @Implementation
    protected int native_getServiceData() {
        final int seq = AppDcState.nextSeq();
        final AppDcState.Account account = AppDcState.session;
        HostState.post(() -> {
            IZegoUserCallback cb = callback;
            if (cb != null) {
                if (account != null) {
                    cb.onGetServiceData(seq, 0, ConferenceState.serviceDataJson(account.id));
                } else {
                    cb.onGetServiceData(seq, AppDcState.ERROR_NO_SESSION, "");
                }
            }
        });
        return seq;
    }

    /** People search for the attendee picker (ConferenceState.search). */
    @Implementation
    protected int native_searchInformation(String keyword, int searchStyle, boolean department, boolean company, boolean user) {
        final int seq = AppDcState.nextSeq();
        final ZegoUserInfo[] found = ConferenceState.search(keyword, searchStyle, company);
        HostState.post(() -> {
            IZegoUserCallback cb = callback;
            if (cb != null) {
                cb.onQueryInfo(seq, 0, found);
            }
        });
        return seq;
    }
}
