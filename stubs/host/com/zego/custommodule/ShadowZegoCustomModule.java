// Stand-in for the native side of com.zego.custommodule.ZegoCustomModule (library ZegoMeetingRoom): the room's shared modules.
package com.zego.custommodule;

import com.zego.host.RoomServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

@Implements(ZegoCustomModule.class)
public class ShadowZegoCustomModule {

    private IZegoCustomModuleCallback callback;

    public static IZegoCustomModuleCallback callback() {
        return ((ShadowZegoCustomModule) Shadow.extract(ZegoCustomModule.getInstance())).callback;
    }

    @Implementation
    protected void native_registerCallback(IZegoCustomModuleCallback callback) {
        this.callback = callback;
    }

    /** The room's modules of that type (1001 video, 1002 courseware). */
    @Implementation
    protected int native_getList(int type) {
        int seq = RoomServer.nextSeq();
        int error = RoomServer.requestError(null);
        List<ZegoCustomModuleModel> list = new ArrayList<>();
        if (error == 0) {
            for (ZegoCustomModuleModel m : RoomServer.phoneRoom().modules.values()) {
                if (m.type() == type) {
                    list.add(m);
                }
            }
        }
        ZegoCustomModuleModel[] array = list.toArray(new ZegoCustomModuleModel[0]);
        RoomServer.post(IZegoCustomModuleCallback.class, cb -> cb.onGetList(seq, error, array));
        return seq;
    }
}
