// Stand-in for the native side of com.zego.custommodule.ZegoCustomModule (library ZegoMeetingRoom): the room's shared modules.
package com.zego.custommodule;

import com.zego.host.RoomServer;
import com.zego.host.Sharing;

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
    /** Creates a module in the phone's room; onCreate carries it with its id and creation time. */
    @Implementation
    protected int native_create(ZegoCustomModuleModel model, boolean visible) {
        int seq = RoomServer.nextSeq();
        int error = RoomServer.requestError(null);
        ZegoCustomModuleModel[] created = {model};
        // When requestError gives a nonzero code, Sharing is never called, so the room stays
        // unchanged and onCreate reports that code with the model exactly as passed in.
        int result = error != 0 ? error
                : Sharing.of(RoomServer.phoneRoom()).createModule(RoomServer.phoneUserId(), model, created);
        RoomServer.post(IZegoCustomModuleCallback.class, cb -> cb.onCreate(seq, result, created[0]));
        return seq;
    }

    /** Closes a module; onDestroy names it. */
    @Implementation
    protected int native_destroy(long moduleId) {
        int seq = RoomServer.nextSeq();
        int error = RoomServer.requestError(null);
        int result = error != 0 ? error : Sharing.of(RoomServer.phoneRoom()).destroyModule(RoomServer.phoneUserId(), moduleId);
        RoomServer.post(IZegoCustomModuleCallback.class, cb -> cb.onDestroy(seq, result, moduleId));
        return seq;
    }

    /** Sets a module's reserved value (page, scroll or play state); the others follow it. */
    @Implementation
    protected int native_setReserved(long moduleId, int reserved) {
        int seq = RoomServer.nextSeq();
        int error = RoomServer.requestError(null);
        int result = error != 0 ? error : Sharing.of(RoomServer.phoneRoom()).setReserved(RoomServer.phoneUserId(), moduleId, reserved);
        RoomServer.post(IZegoCustomModuleCallback.class, cb -> cb.onSetReserved(seq, result, moduleId, reserved));
        return seq;
    }
}
