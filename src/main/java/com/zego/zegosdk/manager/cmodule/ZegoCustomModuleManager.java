/*
 * Acts as the single process-wide gateway between app features and the ZegoCustomModule engine for
 * shared modules. Outgoing calls such as create, destroy, setTitle or move go to the engine, which
 * returns a request id. Results and remote changes come back through one private callback that is
 * registered when the instance is built. That callback passes events on to per-type listeners in
 * callbackMap, and hands destroy and getList results to one-shot callbacks keyed by request id.
 * The manager also merges the video and courseware share lists to find the newest share, and
 * offers static helpers for z-order values and byte-limited file names.
 */
package com.zego.zegosdk.manager.cmodule;

import android.graphics.Point;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.zego.custommodule.IZegoCustomModuleCallback;
import com.zego.custommodule.ZegoCustomModule;
import com.zego.custommodule.ZegoCustomModuleModel;
import com.zego.zegosdk.Logger.LogDynamicProxy;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareManager;
import com.zego.zegosdk.manager.cmodule.videomodule.VideoModuleModel;
import com.zego.zegosdk.manager.cmodule.videomodule.ZegoVideoModuleManager;
import com.zego.zegosdk.manager.command.ZegoCommandManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 处理自定义模块相关处理 包括创建，新增，删除等
 */
public class ZegoCustomModuleManager {

    private static final String TAG = "ZegoCustomModuleManager";
    public static final int MAX_TITLE_LENGTH = 127;
    /**
     * Holds at most one listener per type; registering again for the same type replaces the
     * earlier listener.
     */
    private SparseArray<IZegoCustomModuleCallback> callbackMap;//IZegoCustomModuleCallback和type的映射
    /**
     * Holds one-shot callbacks keyed by the request id from the engine's destroy; each entry is
     * removed once its result has been delivered.
     */
    private SparseArray<DestroyModuleCallback> destroyModuleCallbacks;
    /**
     * Holds one-shot callbacks keyed by the request id from the engine's getList; clearCallback
     * does not empty this map.
     */
    private SparseArray<GetModuleListCallback> getModuleListCallbacks;

    public interface GetModuleListCallback {
        /**
         * moduleList is null and errorCode is -1 when the request could not be issued.
         */
        void onGetList(int requestId, int errorCode, ZegoCustomModuleModel[] moduleList);
    }

    public interface DestroyModuleCallback {
        /**
         * When the engine refuses the request, errorCode is -1 and id is 0 rather than the
         * requested module id.
         */
        void onDestroy(int requestId, int errorCode, long id);
    }

    /**
     * Stays null until setViewProxy is called; the weak reference means the manager does not keep
     * the view alive.
     */
    WeakReference<ViewProxy> viewProxy;

    /**
     * The holder class is initialized on the first call, and class initialization runs only once,
     * so every caller shares one instance and the engine callback is registered only once.
     */
    public static ZegoCustomModuleManager getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final ZegoCustomModuleManager INSTANCE = new ZegoCustomModuleManager();
    }

    public interface ViewProxy {
        void activeModule(long moduleId);
    }

    /**
     * Private so that creation goes only through getInstance.
     */
    private ZegoCustomModuleManager() {
        //动态代理可以打印出来 所有实现的接口的日志
        IZegoCustomModuleCallback logDynamicProxy = LogDynamicProxy.getLogProxy(new ZegoCustomModuleCallback(), IZegoCustomModuleCallback.class);
        ZegoCustomModule.getInstance().registerCallback(logDynamicProxy);
        callbackMap = new SparseArray<>();
        destroyModuleCallbacks = new SparseArray<>();
        getModuleListCallbacks = new SparseArray<>();
    }

    /**
     * 这里type是key.业务将在自己内部通过type进行业务划分 收到回调之后 每个业务自行再过滤
     */
    public void registerCallback(int type, IZegoCustomModuleCallback moduleCallback) {
        // Passing null unregisters the listener for that type.
        if (moduleCallback == null) {
            callbackMap.remove(type);
        } else {
            callbackMap.put(type, moduleCallback);
        }
    }

    /**
     * 清除所有业务的监听
     */
    public void clearCallback() {
        // Pending getList callbacks survive this call, so list requests still in flight are still
        // answered.
        callbackMap.clear();
        destroyModuleCallbacks.clear();
    }

    /**
     * 创建Module，创建成功后需再调用{@link #create(ZegoCustomModuleModel, boolean)} 发送到服务器
     */
    public ZegoCustomModuleModel createModel(int type, int subType) {
        return ZegoCustomModule.getInstance().createModel(type, subType);
    }

    /**
     * Returns the engine's request id; on success the result reaches only the listener registered
     * for the model's type, through onCreate.
     */
    public int create(ZegoCustomModuleModel model, boolean transfer) {
        return ZegoCustomModule.getInstance().create(model, transfer);
    }

    public void destroy(long moduleId, DestroyModuleCallback callback) {
        Logger.i(TAG, "destroy() called with: moduleId = [" + moduleId + "], callback = [" + callback + "]");
        int requestId = ZegoCustomModule.getInstance().destroy(moduleId);
        // A request id of zero or less means the engine did not accept the call, so the callback
        // runs at once on the calling thread.
        if (requestId <= 0) {
            if (callback != null) {
                callback.onDestroy(requestId, -1, 0L);//请求失败
            }
        } else {
            if (callback != null) {
                // With a null callback nothing is stored, but registered type listeners still
                // receive the result in onDestroy.
                destroyModuleCallbacks.put(requestId, callback);
            }
        }
    }

    public void getList(int type, GetModuleListCallback callback) {
        Logger.i(TAG, "getList() called with: moduleType = " + type);
        int requestId = ZegoCustomModule.getInstance().getList(type);
        // The callback is called directly on failure, so it must be non-null when the request may
        // fail.
        if (requestId <= 0) {
            callback.onGetList(requestId, -1, null);
        } else {
            // SparseArray.append is tuned for keys that keep growing and acts like put otherwise.
            getModuleListCallbacks.append(requestId, callback);
        }
    }

    /**
     * Like the setters below, this returns the engine's request id; the matching result is sent to
     * every registered type listener, which must check the request id itself.
     */
    public int setTitle(long moduleId, String title) {
        return ZegoCustomModule.getInstance().setTitle(moduleId, title);
    }

    public int setContent(long moduleId, String content) {
        return ZegoCustomModule.getInstance().setContent(moduleId, content);
    }

    public int setReserved(long moduleId, int reserved) {
        return ZegoCustomModule.getInstance().setReserved(moduleId, reserved);
    }

    public int setExtraInfo(long moduleId, String extra) {
        return ZegoCustomModule.getInstance().setExtraInfo(moduleId, extra);
    }

    public int resize(long moduleId, int width, int height) {
        return ZegoCustomModule.getInstance().resize(moduleId, width, height);
    }

    public int move(long moduleId, Point position) {
        return ZegoCustomModule.getInstance().move(moduleId, position);
    }

    public int setZOrder(long moduleId, int zOrder) {
        return ZegoCustomModule.getInstance().setZOrder(moduleId, zOrder);
    }

    public int setEnable(long moduleId, boolean isEnabled) {
        return ZegoCustomModule.getInstance().setEnable(moduleId, isEnabled);
    }

    public int setVisible(long moduleId, boolean visible) {
        return ZegoCustomModule.getInstance().setVisible(moduleId, visible);
    }

    public int addOperator(long moduleId, String userID, int perm) {
        return ZegoCustomModule.getInstance().addOperator(moduleId, userID, perm);
    }

    public int removeOperator(long moduleId, String userID) {
        return ZegoCustomModule.getInstance().removeOperator(moduleId, userID);
    }

    public int setOperatorPermissions(long moduleId, String userID, int perm) {
        return ZegoCustomModule.getInstance().setOperatorPermissions(moduleId, userID, perm);
    }


    /**
     * Gathers media videos, whiteboard courseware and document courseware into one list, sorts it
     * by creation time in ascending order, and returns the id of the last item, which is the
     * newest. It returns 0 when nothing is shared. For example, creation times 100, 300 and 200
     * sort to 100, 200, 300, and the id of the item with time 300 is returned.
     */
    public long getLatestShareModuleId() {
        List<ZegoShareData> mSharingList = new ArrayList<>();
        List<VideoModuleModel> mediaVideoModels = ZegoVideoModuleManager.getInstance().getMediaVideoModels();
        if (mediaVideoModels.size() > 0) {
            mSharingList.addAll(mediaVideoModels);
        }
        List<? extends ZegoShareData> wbCoursewareList = ZegoCoursewareManager.getInstance().getWbCoursewareList();
        Logger.i(TAG, "updateList,wbCoursewareList: " + wbCoursewareList.size());
        if (wbCoursewareList.size() > 0) {
            mSharingList.addAll(wbCoursewareList);
        }
        LongSparseArray<? extends ZegoShareData> docCoursewareList = ZegoCoursewareManager.getInstance().getDocCoursewareList();
        for (int i = 0; i < docCoursewareList.size(); i++) {
            mSharingList.add(docCoursewareList.valueAt(i));
        }
        Logger.i(TAG, "updateList,docCoursewareList: " + docCoursewareList.size());
        if (mSharingList.size() > 0) {
            // Collections.sort is stable, so when creation times are equal, the item added later
            // wins: document courseware over whiteboard, and whiteboard over video.
            Collections.sort(mSharingList, (o1, o2) -> Long.compare(o1.getCreateTime(), o2.getCreateTime()));
            int position = mSharingList.size() - 1;
            Logger.i(TAG, "getLatestShareModuleId,mSharingList: " + mSharingList);
            return mSharingList.get(position).getModuleId();
        }
        return 0;
    }

    /**
     * Adds the video count to whatever ZegoCoursewareManager reports as its courseware count.
     */
    public int getShareModulesCount() {
        int count = ZegoVideoModuleManager.getInstance().getMediaVideoModels().size()
                + ZegoCoursewareManager.getInstance().getCoursewareCount();
        return count;
    }


    public void activeModule(long module) {
        Logger.i(TAG, "activeModule() called with: module = [" + module + "]");
        // Does nothing if no proxy was set or if the view has since been garbage collected.
        if (viewProxy != null && viewProxy.get() != null) {
            viewProxy.get().activeModule(module);
        }
    }

    /**
     * Only a weak reference is kept, so the caller must hold the view elsewhere; passing null
     * makes later activeModule calls do nothing.
     */
    public void setViewProxy(ViewProxy viewProxy) {
        this.viewProxy = new WeakReference<>(viewProxy);
    }

    public void clearData() {

    }


    /**
     * 发送加载成功通知
     *
     * @param cmdContent 自定义内容
     */
    public void sendLoadSuccessCommand(String cmdContent, long moduleId, ZegoCommandManager.SendCommandCallback callback) {
        ZegoCommandManager.getInstance().sendLoadSuccessCommand(cmdContent, moduleId, callback);
    }

    /**
     * 注册收到自定义通知之后的回调
     *
     * @param receiveCommandCallback 收到自定义通知之后对应业务的回调
     */
    public void registerReceiveCommand(ZegoCommandManager.ReceiveCommandCallback receiveCommandCallback) {
        ZegoCommandManager.getInstance().registerReceiveCommand(receiveCommandCallback);
    }

    /**
     * A successful creation and onAdded go only to the listener for the model's type. Every other
     * event, including a failed creation, goes to all registered listeners in callbackMap order.
     */
    private class ZegoCustomModuleCallback implements IZegoCustomModuleCallback {

        @Override
        public void onCreate(int requestID, int errorCode, ZegoCustomModuleModel zegoCustomModuleModel) {
            if (errorCode == 0) {
                // If no listener is registered for this type, the success event is dropped.
                IZegoCustomModuleCallback callback = callbackMap.get(zegoCustomModuleModel.type());
                if (callback != null) {
                    callback.onCreate(requestID, errorCode, zegoCustomModuleModel);
                }
            } else {
                Logger.i(TAG, "onCreate,创建module失败: ");
                // Every listener receives failures, so each must check whether requestID belongs
                // to its own request.
                for (int i = 0; i < callbackMap.size(); i++) {
                    callbackMap.valueAt(i).onCreate(requestID, errorCode, zegoCustomModuleModel);
                }
            }
        }

        @Override
        public void onDestroy(int requestID, int errorCode, long id) {
            // The one-shot requester is answered and removed first, then every type listener is
            // told as well; a caller that has both kinds hears about the result twice.
            DestroyModuleCallback callback = destroyModuleCallbacks.get(requestID);
            if (callback != null) {
                callback.onDestroy(requestID, errorCode, id);
                destroyModuleCallbacks.remove(requestID);
            }
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onDestroy(requestID, errorCode, id);
            }
        }

        @Override
        public void onSetTitle(int requestID, int errorCode, long id, String title) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onSetTitle(requestID, errorCode, id, title);
            }
        }

        @Override
        public void onSetContent(int requestID, int errorCode, long id, String content) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onSetContent(requestID, errorCode, id, content);
            }
        }

        @Override
        public void onSetReserved(int requestID, int errorCode, long id, int reserved) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onSetReserved(requestID, errorCode, id, reserved);
            }
        }

        @Override
        public void onSetExtraInfo(int requestID, int errorCode, long id, String extra) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onSetExtraInfo(requestID, errorCode, id, extra);
            }
        }

        @Override
        public void onResize(int requestID, int errorCode, long id, int width, int height) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onResize(requestID, errorCode, id, width, height);
            }
        }

        @Override
        public void onMove(int requestID, int errorCode, long id, Point position) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onMove(requestID, errorCode, id, position);
            }
        }

        @Override
        public void onSetZOrder(int requestID, int errorCode, long id, int zOrder) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onSetZOrder(requestID, errorCode, id, zOrder);
            }
        }

        @Override
        public void onSetEnabled(int requestID, int errorCode, long id, boolean isEnabled) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onSetEnabled(requestID, errorCode, id, isEnabled);
            }
        }

        @Override
        public void onSetVisible(int requestID, int errorCode, long id, boolean visible) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onSetVisible(requestID, errorCode, id, visible);
            }
        }

        @Override
        public void onGetList(int requestID, int errorCode, ZegoCustomModuleModel[] moduleList) {
            Logger.i(TAG, "onGetList,moduleList.length: " + moduleList.length);
            // A list result with no stored callback is dropped; unlike destroy, it is not sent on
            // to type listeners.
            if (getModuleListCallbacks != null) {
                GetModuleListCallback callback = getModuleListCallbacks.get(requestID);
                if (callback != null) {
                    callback.onGetList(requestID, errorCode, moduleList);
                    getModuleListCallbacks.remove(requestID);
                }
            }
        }

        @Override
        public void onAddOperator(int requestID, int errorCode, long id, String userID, int perm) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onAddOperator(requestID, errorCode, id, userID, perm);
            }
        }

        @Override
        public void onRemoveOperator(int requestID, int errorCode, long id, String userID) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onRemoveOperator(requestID, errorCode, id, userID);
            }
        }

        @Override
        public void onSetPermissions(int requestID, int errorCode, long id, String userID, int perm) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onSetPermissions(requestID, errorCode, id, userID, perm);
            }
        }

        @Override
        public void onSetWindowState(int requestId, int errorCode, long moduleId, int windowState) {

        }

        @Override
        public void onAdded(ZegoCustomModuleModel zegoCustomModuleModel) {
            // Like a successful onCreate, this is sent only to the listener for the model's type.
            IZegoCustomModuleCallback callback = callbackMap.get(zegoCustomModuleModel.type());
            if (callback != null) {
                callback.onAdded(zegoCustomModuleModel);
            }
        }

        @Override
        public void onRemoved(long moduleId) {
            // Remote changes from here down are sent to every listener, which must filter by
            // moduleId.
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onRemoved(moduleId);
            }
        }

        @Override
        public void onTitleChanged(long moduleId, String title) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onTitleChanged(moduleId, title);
            }
        }

        @Override
        public void onContentChanged(long moduleId, String content) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onContentChanged(moduleId, content);
            }
        }

        @Override
        public void onReservedChanged(long moduleId, int reserved) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onReservedChanged(moduleId, reserved);
            }
        }

        @Override
        public void onExtraInfoChanged(long moduleId, String extra) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onExtraInfoChanged(moduleId, extra);
            }

        }

        @Override
        public void onSizeChanged(long moduleId, int width, int height) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onSizeChanged(moduleId, width, height);
            }
        }

        @Override
        public void onPositionChanged(long moduleId, Point position) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onPositionChanged(moduleId, position);
            }
        }

        @Override
        public void onZOrderChanged(long moduleId, int zOrder) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onZOrderChanged(moduleId, zOrder);
            }
        }

        @Override
        public void onEnabledChanged(long moduleId, boolean isEnabled) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onEnabledChanged(moduleId, isEnabled);
            }
        }

        @Override
        public void onVisibleChanged(long moduleId, boolean visible) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onVisibleChanged(moduleId, visible);
            }
        }

        @Override
        public void onWindowStateChanged(long moduleId, int windowState) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onWindowStateChanged(moduleId, windowState);
            }
        }

        @Override
        public void onOperatorAdded(long moduleId, String userID, int perm) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onOperatorAdded(moduleId, userID, perm);
            }
        }

        @Override
        public void onOperatorRemoved(long moduleId, String userID) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onOperatorRemoved(moduleId, userID);
            }
        }

        @Override
        public void onPermissionsChanged(long moduleId, String userID, int perm) {
            for (int i = 0; i < callbackMap.size(); i++) {
                callbackMap.valueAt(i).onPermissionsChanged(moduleId, userID, perm);
            }
        }
    }

    /**
     * Adds the room's server time offset to local milliseconds and takes the remainder modulo
     * Integer.MAX_VALUE so the result fits in an int z-order. For example, offset 10 and now
     * 2147483650 give 2147483660 % 2147483647 = 13. Values rise with time until they wrap back
     * near zero about every 24.8 days.
     */
    public static long calcModuleZorder() {
        return (ZegoRoomManager.getInstance().getServerTimestampOffset() + System.currentTimeMillis()) % (Integer.MAX_VALUE);
    }

    /**
     * 字符串按规定字节数截取
     * 此方法只适用于单个文件名，不适用于文件路径名
     *
     * @param str       字符串
     * @param maxLength 允许的最大字节长度
     * @return 截取后的文件名
     */
    public static String subStringToLength(String str, int maxLength, String separator) {
        // Byte lengths use getBytes() with the platform default charset.
        if (str.getBytes().length <= maxLength) {
            return str;
        }

        // 文件后缀名
        int dotIndex = str.lastIndexOf(separator);
        // A name with no separator is returned whole, even when it is too long.
        if (dotIndex == -1) {
            return str;
        }
        // The extension keeps the separator, so ".txt" counts as 4 bytes.
        String extension = str.substring(dotIndex);
        // 文件名(不带后缀)
        String name = str.substring(0, dotIndex);

        // 计算规定长度后，可以容纳的name最大byte长度
        int maxNameLength = maxLength - extension.getBytes().length;

        int usefulLength = name.getBytes().length;

        // 截取name字符串
        for (int index = name.length() - 1; index >= 0; index--) {
            String temp = String.valueOf(name.charAt(index));
            int tempLen = temp.getBytes().length;
            usefulLength -= tempLen;
            if (usefulLength <= maxNameLength) {
                name = name.substring(0, index);
                break;
            }
        }
        return name + extension;
    }

}
