/*
 * Sits between the app and the ZegoCustomModule singleton. Each request method forwards its
 * arguments unchanged to the module and returns the module's int result. The constructor registers
 * one inner callback with the module. That callback receives every result and notification and
 * spreads it across app callbacks, which are registered per module type in callbackMap. onGetList,
 * onCreate and onAdded carry a full model, so they are routed by the model's type. onGetList
 * splits its list per type and calls every registered callback. onCreate and onAdded reach only
 * the callback for that type. The other handlers shown get only a module id, so they call every
 * registered callback in turn.
 */
package com.zego.zegosdk;

import android.graphics.Point;
import android.util.SparseArray;

import com.zego.custommodule.IZegoCustomModuleCallback;
import com.zego.custommodule.ZegoCustomModule;
import com.zego.custommodule.ZegoCustomModuleModel;
import com.zego.zegosdk.Logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZegoCustomModuleWrapper {

    private final static String TAG = "ZegoCustomModuleWrapper";

    /**
     * Maps a module type to at most one app callback; registering again for a type replaces the
     * earlier callback.
     */
    private SparseArray<IZegoCustomModuleCallback> callbackMap;

    /**
     * Holder class: the JVM builds INSTANCE on the first getInstance call and runs class
     * initialization only once, so the constructor below runs once.
     */
    private static class Instance {
        private static final ZegoCustomModuleWrapper INSTANCE = new ZegoCustomModuleWrapper();
    }

    public static ZegoCustomModuleWrapper getInstance() {
        return Instance.INSTANCE;
    }

    private ZegoCustomModuleWrapper() {
        // The module gets just this one inner callback; app code never registers with the module
        // directly.
        ZegoCustomModule.getInstance().registerCallback(new ZegoCustomModuleCallback());
        callbackMap = new SparseArray<>();
    }

    public void registerCallback(int type, IZegoCustomModuleCallback callback) {
        // Passing null unregisters the type, so callbackMap never holds a null value. This lets
        // the dispatch loops below call valueAt(i) without a null check.
        if (callback == null) {
            callbackMap.remove(type);
        } else {
            callbackMap.put(type, callback);
        }
    }

    public ZegoCustomModuleModel createModel(int type, int level) {
        return ZegoCustomModule.getInstance().createModel(type, level);
    }

    /**
     * Only forwards the request; the module's answer comes back through onCreate, which goes only
     * to the callback registered for the created module's type.
     */
    public int create(ZegoCustomModuleModel model, boolean isSync) {
        return ZegoCustomModule.getInstance().create(model, isSync);
    }

    public int destroy(long moduleId) {
        return ZegoCustomModule.getInstance().destroy(moduleId);
    }

    /**
     * The module's answer comes back through onGetList, which splits the returned modules by type
     * before it hands them on.
     */
    public int getList(int type) {
        return ZegoCustomModule.getInstance().getList(type);
    }

    /**
     * This setter and the ones after it only forward to the module. Their completion handlers
     * below send the result to every registered callback, not only to the one for the module's
     * type.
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

    public int setExtraInfo(long moduleId, String extraInfo) {
        return ZegoCustomModule.getInstance().setExtraInfo(moduleId, extraInfo);
    }

    public int resize(long moduleId, int width, int height) {
        return ZegoCustomModule.getInstance().resize(moduleId, width, height);
    }

    public int move(long moduleId, Point pos) {
        return ZegoCustomModule.getInstance().move(moduleId, pos);
    }

    public int setZOrder(long moduleId, int zOrder) {
        return ZegoCustomModule.getInstance().setZOrder(moduleId, zOrder);
    }

    public int setEnable(long moduleId, boolean enabled) {
        return ZegoCustomModule.getInstance().setEnable(moduleId, enabled);
    }

    public int setVisible(long moduleId, boolean visible) {
        return ZegoCustomModule.getInstance().setVisible(moduleId, visible);
    }

    /**
     * addOperator, removeOperator and setOperatorPermissions complete through onAddOperator,
     * onRemoveOperator and onSetPermissions, and each of these reaches all registered callbacks.
     */
    public int addOperator(long moduleId, String operatorId, int permissions) {
        return ZegoCustomModule.getInstance().addOperator(moduleId, operatorId, permissions);
    }

    public int removeOperator(long moduleId, String operatorId) {
        return ZegoCustomModule.getInstance().removeOperator(moduleId, operatorId);
    }

    public int setOperatorPermissions(long moduleId, String operatorId, int permissions) {
        return ZegoCustomModule.getInstance().setOperatorPermissions(moduleId, operatorId, permissions);
    }

    /**
     * Single receiver for every module callback; it reads callbackMap each time it dispatches, so
     * registrations made at any time take effect for the next event.
     */
    private class ZegoCustomModuleCallback implements IZegoCustomModuleCallback {

        @Override
        public void onGetList(int seq, int errorCode, ZegoCustomModuleModel[] moduleList) {
            Logger.printLog(TAG, "onGetList() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleList = [" + Arrays.toString(moduleList) + "]");
            // First pass: group the returned modules into one list per type, keyed the same way as
            // callbackMap.
            SparseArray<List<ZegoCustomModuleModel>> moduleSparseMap = new SparseArray<>();

            for (ZegoCustomModuleModel module : moduleList) {
                // The first module of a type creates that type's list; later modules of the same
                // type are added to it in their original order.
                List<ZegoCustomModuleModel> dataList = moduleSparseMap.get(module.type());
                if (dataList == null) {
                    dataList = new ArrayList<>();
                    moduleSparseMap.put(module.type(), dataList);
                }
                dataList.add(module);
            }

            // Each registered callback only receives the modules of its own type
            for (int i = 0; i < callbackMap.size(); i++) {

                // Walks the registered types by index. get(type) cannot return null here, because
                // keyAt only yields keys that are stored.
                int type = callbackMap.keyAt(i);
                IZegoCustomModuleCallback callback = callbackMap.get(type);

                List<ZegoCustomModuleModel> dataList = moduleSparseMap.get(type);
                // A registered type with no matching modules still gets a call, with an empty
                // array. For example, if modules of types 1, 1 and 2 are returned and callbacks
                // exist for types 1 and 3, type 1 receives two modules, type 3 receives an empty
                // array, and the type-2 module is passed to no one.
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
                // The array is sized exactly to the list, so toArray fills it in place and it
                // holds no trailing nulls.
                ZegoCustomModuleModel[] filterModuleList = new ZegoCustomModuleModel[dataList.size()];
                dataList.toArray(filterModuleList);
                callback.onGetList(seq, errorCode, filterModuleList);
            }

        }

        @Override
        public void onCreate(int seq, int errorCode, ZegoCustomModuleModel module) {
            // The created model says its type, so only the callback for that type is told; with no
            // callback registered for that type, the result is dropped.
            IZegoCustomModuleCallback callback = callbackMap.get(module.type());
            if (callback != null) {
                callback.onCreate(seq, errorCode, module);
            }
        }

        @Override
        public void onDestroy(int seq, int errorCode, long moduleId) {
            // Only an id is given, so the handler cannot pick a type; every registered callback is
            // called in index order, and each has to check whether the id is one of its own.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onDestroy(seq, errorCode, moduleId);
            }
        }

        @Override
        public void onSetTitle(int seq, int errorCode, long moduleId, String title) {
            // Broadcast like onDestroy: all registered callbacks get the title result, whatever
            // the module's type.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onSetTitle(seq, errorCode, moduleId, title);
            }
        }

        @Override
        public void onSetContent(int seq, int errorCode, long moduleId, String content) {
            // Broadcast to all registered callbacks, the same as the other completion handlers
            // that carry only a module id.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onSetContent(seq, errorCode, moduleId, content);
            }
        }

        @Override
        public void onSetReserved(int seq, int errorCode, long moduleId, int reserved) {
            // Broadcast to all registered callbacks.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onSetReserved(seq, errorCode, moduleId, reserved);
            }
        }

        @Override
        public void onSetExtraInfo(int seq, int errorCode, long moduleId, String extraInfo) {
            // Broadcast to all registered callbacks.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onSetExtraInfo(seq, errorCode, moduleId, extraInfo);
            }
        }

        @Override
        public void onResize(int seq, int errorCode, long moduleId, int width, int height) {
            // Broadcast to all registered callbacks, with the width and height passed on
            // unchanged.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onResize(seq, errorCode, moduleId, width, height);
            }
        }

        @Override
        public void onMove(int seq, int errorCode, long moduleId, Point pos) {
            // Broadcast to all registered callbacks; each one gets the same Point instance.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onMove(seq, errorCode, moduleId, pos);
            }
        }

        @Override
        public void onSetZOrder(int seq, int errorCode, long moduleId, int zOrder) {
            // Broadcast to all registered callbacks.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onSetZOrder(seq, errorCode, moduleId, zOrder);
            }
        }

        @Override
        public void onSetEnabled(int seq, int errorCode, long moduleId, boolean enabled) {
            // Broadcast to all registered callbacks.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onSetEnabled(seq, errorCode, moduleId, enabled);
            }
        }

        @Override
        public void onSetWindowState(int seq, int errorCode, long moduleId, int windowState) {

        }

        @Override
        public void onSetVisible(int seq, int errorCode, long moduleId, boolean visible) {
            // Broadcast to all registered callbacks.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onSetVisible(seq, errorCode, moduleId, visible);
            }
        }

        @Override
        public void onAddOperator(int seq, int errorCode, long moduleId, String operatorUserId, int permissionMask) {
            // Broadcast to all registered callbacks, with the permission mask passed on unchanged.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onAddOperator(seq, errorCode, moduleId, operatorUserId, permissionMask);
            }
        }

        @Override
        public void onRemoveOperator(int seq, int errorCode, long moduleId, String operatorUserId) {
            // Broadcast to all registered callbacks.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onRemoveOperator(seq, errorCode, moduleId, operatorUserId);
            }
        }

        @Override
        public void onSetPermissions(int seq, int errorCode, long moduleId, String operatorUserId, int permissionMask) {
            // Broadcast to all registered callbacks, with the permission mask passed on unchanged.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onSetPermissions(seq, errorCode, moduleId, operatorUserId, permissionMask);
            }
        }

        @Override
        public void onAdded(ZegoCustomModuleModel module) {
            // A module added by someone else carries its model, so it goes only to the callback
            // for its type, like onCreate; with no matching registration, it is dropped.
            IZegoCustomModuleCallback callback = callbackMap.get(module.type());
            if (callback != null) {
                callback.onAdded(module);
            }
        }

        @Override
        public void onRemoved(long moduleId) {
            // Only the id is known, so every registered callback is told and each decides whether
            // the module was one of its own.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onRemoved(moduleId);
            }
        }

        @Override
        public void onTitleChanged(long moduleId, String title) {
            // From here on, change notifications carry only a module id and are sent to all
            // registered callbacks in callbackMap index order.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onTitleChanged(moduleId, title);
            }
        }

        @Override
        public void onContentChanged(long moduleId, String content) {
            // Broadcast to all registered callbacks.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onContentChanged(moduleId, content);
            }
        }

        @Override
        public void onReservedChanged(long moduleId, int reserved) {
            // Broadcast to all registered callbacks.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onReservedChanged(moduleId, reserved);
            }
        }

        @Override
        public void onExtraInfoChanged(long moduleId, String extraInfo) {
            // Broadcast to all registered callbacks.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onExtraInfoChanged(moduleId, extraInfo);
            }
        }

        @Override
        public void onSizeChanged(long moduleId, int width, int height) {
            // Broadcast to all registered callbacks.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onSizeChanged(moduleId, width, height);
            }
        }

        @Override
        public void onPositionChanged(long moduleId, Point pos) {
            // Broadcast to all registered callbacks; each one gets the same Point instance.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onPositionChanged(moduleId, pos);
            }
        }

        @Override
        public void onZOrderChanged(long moduleId, int zOrder) {
            // Broadcast to all registered callbacks.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onZOrderChanged(moduleId, zOrder);
            }
        }

        @Override
        public void onEnabledChanged(long moduleId, boolean enabled) {
            // Broadcast to all registered callbacks.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onEnabledChanged(moduleId, enabled);
            }
        }

        @Override
        public void onVisibleChanged(long moduleId, boolean visible) {
            // Broadcast to all registered callbacks.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onVisibleChanged(moduleId, visible);
            }
        }

        @Override
        public void onWindowStateChanged(long moduleId, int windowState) {
            // Broadcast to all registered callbacks.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onWindowStateChanged(moduleId, windowState);
            }
        }

        @Override
        public void onOperatorAdded(long moduleId, String operatorUserId, int permissionMask) {
            // Broadcast to all registered callbacks.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onOperatorAdded(moduleId, operatorUserId, permissionMask);
            }
        }

        @Override
        public void onOperatorRemoved(long moduleId, String operatorUserId) {
            // Broadcast to all registered callbacks.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onOperatorRemoved(moduleId, operatorUserId);
            }
        }

        @Override
        public void onPermissionsChanged(long moduleId, String operatorUserId, int permissionMask) {
            // Broadcast to all registered callbacks, with the permission mask passed on unchanged.
            for (int i = 0; i < callbackMap.size(); i++) {
                IZegoCustomModuleCallback callback = callbackMap.valueAt(i);
                callback.onPermissionsChanged(moduleId, operatorUserId, permissionMask);
            }
        }
    }
}
