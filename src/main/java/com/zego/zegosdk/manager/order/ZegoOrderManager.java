/*
 * Wraps the asynchronous create, query and product-list calls of the ZegoOrder singleton with
 * per-request Java callbacks. Each request method serializes its input with Gson where it has one,
 * gets a seq from ZegoOrder, and stores the caller's callback in a SparseArray keyed by that seq.
 * The one IZegoOrderCallback registered from the constructor later receives the response, looks up
 * the stored callback by the same seq, invokes it and removes it. The three kinds of request keep
 * separate maps, so the same seq number in two maps never collides.
 */
package com.zego.zegosdk.manager.order;

import android.util.SparseArray;

import com.google.gson.JsonParseException;

import com.zego.appdc.order.IZegoOrderCallback;
import com.zego.appdc.order.ZegoOrder;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.ZegoSdkManager;

public class ZegoOrderManager {
    private static final String TAG = "ZegoOrderManager";

    /**
     * The JVM initializes Holder once, on the first getInstance call, so the manager and its
     * listener registration are created lazily.
     */
    private static final class Holder {
        private static final ZegoOrderManager INSTANCE = new ZegoOrderManager();
    }

    public static ZegoOrderManager getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * Each map holds callbacks still waiting for a response, keyed by the seq ZegoOrder returned;
     * an entry is removed once its response is delivered.
     */
    private SparseArray<CreateOrderCallback> mCreateOrderCallbacks = new SparseArray<>();
    private SparseArray<QueryOrderCallback> mQueryOrderCallbacks = new SparseArray<>();
    private SparseArray<GetGoodsCallback> mGetGoodsCallbacks = new SparseArray<>();

    /**
     * Registering here means responses are routed to the maps from the moment the singleton
     * exists.
     */
    private ZegoOrderManager() {
        registerOrderCallback();
    }

    public void createOrder(OrderReq orderReq, CreateOrderCallback callback) {
        Logger.i(TAG, "createOrder()  : orderReq = " + orderReq + ", callback = " + callback);
        if (mCreateOrderCallbacks == null) {
            mCreateOrderCallbacks = new SparseArray<>();
        }
        String param = ZegoSdkManager.gson.toJson(orderReq);
        int seq = ZegoOrder.getInstance().create(param);
        // A positive seq means ZegoOrder accepted the request; otherwise the callback fires at
        // once, e.g. a seq of 0 gives onCreate(0, -1, "").
        if (seq > 0) {
            mCreateOrderCallbacks.append(seq, callback);
        } else {
            Logger.e(TAG, "createOrder() error seq = " + seq);
            callback.onCreate(seq, -1, "");
        }
    }


    /**
     * Same flow as createOrder, but the request itself is not logged.
     */
    public void queryOrder(OrderQueryReq orderQueryReq, QueryOrderCallback callback) {
        if (mQueryOrderCallbacks == null) {
            mQueryOrderCallbacks = new SparseArray<>();
        }
        String param = ZegoSdkManager.gson.toJson(orderQueryReq);
        int seq = ZegoOrder.getInstance().query(param);
        if (seq > 0) {
            mQueryOrderCallbacks.append(seq, callback);
        } else {
            Logger.e(TAG, "queryOrder() error seq = " + seq);
            callback.onQuery(seq, -1, "");
        }

    }

    public void getGoods(GetGoodsCallback callback) {
        Logger.i(TAG, "getGoods()  : callback = " + callback);
        if (mGetGoodsCallbacks == null) {
            mGetGoodsCallbacks = new SparseArray<>();
        }
        // The product list request takes no parameters, so nothing is serialized.
        int seq = ZegoOrder.getInstance().getProductList();
        if (seq > 0) {
            mGetGoodsCallbacks.append(seq, callback);
        } else {
            Logger.e(TAG, "getGoods() seq = " + " " + seq);
            callback.onGetProductList(seq, -1, "");
        }
    }

    public void unRegisterOrderCallback() {
        ZegoOrder.getInstance().registerCallback(null);
    }

    /**
     * Builds a new anonymous listener on each call; its three methods share one pattern: find the
     * callback by seq, call it, then drop it.
     */
    public void registerOrderCallback() {
        Logger.i(TAG, "registerOrderCallback() ");
        ZegoOrder.getInstance().registerCallback(new IZegoOrderCallback() {
            @Override
            public void onCreate(int seq, int error, String jsonResult) {
                Logger.i(TAG, "onCreate()  : seq = " + seq + ", error = " + error
                        + ", jsonResult = " + jsonResult);
                // A seq with no stored callback, such as one already answered, is only logged and
                // then ignored.
                if (mCreateOrderCallbacks != null) {
                    CreateOrderCallback callback = mCreateOrderCallbacks.get(seq);
                    if (callback != null) {
                        callback.onCreate(seq, error, jsonResult);
                        // Removing after the call means each stored callback is invoked at most
                        // once per seq.
                        mCreateOrderCallbacks.remove(seq);
                    }
                }
            }

            @Override
            public void onQuery(int seq, int error, String jsonResult) {
                Logger.i(TAG, "onQuery()  : seq = " + seq + ", error = " + error
                        + ", jsonResult = " + jsonResult);
                if (mQueryOrderCallbacks != null) {
                    QueryOrderCallback callback = mQueryOrderCallbacks.get(seq);
                    if (callback != null) {
                        callback.onQuery(seq, error, jsonResult);
                        mQueryOrderCallbacks.remove(seq);
                    }
                }
            }

            @Override
            public void onGetProductList(int seq, int error, String jsonResult) {
                Logger.i(TAG, "onGetProductList()  : seq = " + seq + ", error = " + error
                        + ", jsonResult = " + jsonResult);
                if (mGetGoodsCallbacks != null) {
                    GetGoodsCallback callback = mGetGoodsCallbacks.get(seq);
                    if (callback != null) {
                        callback.onGetProductList(seq, error, jsonResult);
                        mGetGoodsCallbacks.remove(seq);
                        try {
                            ZegoSdkManager.gson.fromJson(jsonResult, Goods[].class);
                        } catch (JsonParseException e) {
                            Logger.e(TAG, "onGetProductList() parse error = " + e);
                        }
                    }
                }
            }
        });
    }

    /**
     * In all three callbacks, error -1 with an empty jsonResult is what the request methods pass
     * when ZegoOrder returned no positive seq.
     */
    public interface CreateOrderCallback {
        void onCreate(int seq, int error, String jsonResult);

    }

    public interface QueryOrderCallback {
        void onQuery(int seq, int error, String jsonResult);

    }

    public interface GetGoodsCallback {
        void onGetProductList(int seq, int error, String jsonResult);
    }

}
