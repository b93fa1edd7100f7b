// Stand-in for the native side of com.zego.appdc.organization.ZegoOrganization (library ZegoAppDC): the organisation service.
package com.zego.appdc.organization;

import com.zego.host.AppDcState;
import com.zego.host.HostState;
import com.zego.host.PersonState;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZegoOrganization.class)
public class ShadowZegoOrganization {

    /** Company not existing. */
    static final int ERROR_NO_COMPANY = 40002;

    private IZegoOrganizationCallback callback;

    @Implementation
    protected void native_registerCallback(IZegoOrganizationCallback callback) {
        this.callback = callback;
    }

    /** {"name":company,"admin":{"name":administrator}} */
    @Implementation
    protected int native_queryInformation(String companyName) {
        final int seq = AppDcState.nextSeq();
        PersonState.Company company = PersonState.company(companyName);
        String json;
        try {
            json = company == null ? "{}" : new JSONObject().put("name", company.name)
                    .put("admin", new JSONObject().put("name", company.adminName)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final String answer = json;
        HostState.post(() -> {
            IZegoOrganizationCallback cb = callback;
            if (cb != null) {
                cb.onQueryInformation(seq, company == null ? ERROR_NO_COMPANY : 0, answer);
            }
        });
        return seq;
    }
}
