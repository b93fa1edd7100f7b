/*
 * Wraps the APPDC conference-room queries as request/response pairs matched by a sequence number.
 * getArrangements and getAvailable send a query. A positive seq stores the caller's listener in a
 * SparseArray, and the shared ConferenceCallback later finds the listener by seq, delivers the
 * result and removes it. A seq of zero or less calls the listener at once. registerCallback must
 * run before queries, or responses never reach the stored listeners. Static helpers turn the
 * response JSON into RoomBean lists using ZegoSdkManager's shared Gson.
 */
package com.zego.zegosdk.manager.cloudroom;

import android.util.SparseArray;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zego.appdc.conference.room.IZegoConferenceRoomCallback;
import com.zego.appdc.conference.room.ZegoConferenceRoom;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.bean.RoomBean;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 预约云房间Room SDK相关模块
 */
public class ZegoCloudRoomManager {

    private static final String TAG = "ZegoConferenceRoomManager";

    /**
     * A single callback object serves every query; incoming responses are routed to callers by
     * seq, not by callback instance.
     */
    private final ConferenceCallback mConferenceCallback = new ConferenceCallback();

    /**
     * Maps a pending request seq to its listener. An entry stays until the matching response
     * arrives.
     */
    private SparseArray<AvailableListener> mAvailableListeners = new SparseArray<>();
    private SparseArray<ArrangementListener> mArrangementListeners = new SparseArray<>();

    private ZegoCloudRoomManager() {
    }

    private static final class Holder {
        private static final ZegoCloudRoomManager INSTANCE = new ZegoCloudRoomManager();
    }

    public static ZegoCloudRoomManager getInstance() {
        return ZegoCloudRoomManager.Holder.INSTANCE;
    }

    /**
     * 注册云房间查询回调
     */
    public void registerCallback() {
        ZegoConferenceRoom.getInstance().registerCallback(mConferenceCallback);
    }

    /**
     * 取消注册云房间查询回调
     */
    public void unRegisterCallback() {
        // Unregistering is done by registering null with the SDK.
        ZegoConferenceRoom.getInstance().registerCallback(null);
    }


    /**
     * 获取起止日期内的会议安排
     */
    public int getArrangements(long begin,long end, ArrangementListener arrangementListener) {

        // Widens the range to whole local days: begin moves to the first millisecond of its day,
        // and end moves to the last millisecond of its day.
        long startMs = getFirstMilliInDay(begin);
        long endMs = getLastMilliInDay(end);
        int seq = ZegoConferenceRoom.getInstance().getArrangements(startMs, endMs);

        Logger.i(TAG, "getArrangements() called with: begin = [" +startMs + "], end = [" + endMs + "], arrangementListener = [" + arrangementListener + "], seq = " + seq);

        // A non-positive seq means the query was not sent. The listener then gets seq as both seq
        // and error, with an empty info string, and nothing is stored.
        if (seq <= 0) {
            arrangementListener.onGetArrangements(seq, seq, "");
        } else {
            mArrangementListeners.append(seq, arrangementListener);
        }
        return seq;
    }

    /**
     * Uses the default time zone. clear() zeroes every field, and set(year, month, day) leaves
     * hour, minute, second and millisecond at zero. So 14:30:15.250 on a day maps to 00:00:00.000
     * on that same day.
     */
    public long getFirstMilliInDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.clear();
        calendar.set(year, month, day);

        return calendar.getTimeInMillis();
    }

    /**
     * Adds one calendar day to the day start and subtracts 1 ms. A day starting at 00:00:00.000
     * ends at 23:59:59.999, and Calendar.add handles days whose length differs.
     */
    public long getLastMilliInDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getFirstMilliInDay(millis));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    /**
     * 获取本地会议可用资源
     */
    public int getAvailable(long startMs, long endMs, String roomTags, AvailableListener availableListener) {
        // Unlike getArrangements, the given times are passed through unchanged, with no rounding
        // to whole days.
        int seq = ZegoConferenceRoom.getInstance().getAvailable(startMs, endMs, roomTags);

        Logger.i(TAG, "getAvailable() called with: begin = [" + startMs + "], end = [" + endMs + "], availableListener = [" + availableListener + "], seq = " + seq);

        if (seq <= 0) {
            availableListener.onGetAvailable(seq, seq, "");
        } else {
            mAvailableListeners.append(seq, availableListener);
        }
        return seq;
    }

    /**
     * 云房间可用资源查询回调,获取到当天云房间
     */
    private static final String ROOM_AVAILABLE = "room_list";
    /**
     * 会议安排自查询回调，根据查询的开始和结束时间，获取到有云房间的天数
     */
    private static final String ROOM_ARRANGEMENTS = "room_arrangements";


    public class ConferenceCallback implements IZegoConferenceRoomCallback {

        @Override
        public void onGetAvailable(int seq, int error, String availableInfo) {
            Logger.i(TAG, "onGetAvailable() called with: seq = [" + seq + "], error = [" + error + "], jsonResult = [" + availableInfo + "]");
            // A seq with no stored listener (unknown, or already answered) is only logged.
            AvailableListener availableListener = mAvailableListeners.get(seq);
            if (availableListener != null) {
                availableListener.onGetAvailable(seq, error, availableInfo);
                // The entry is removed after delivery, so each listener is called at most once for
                // its seq.
                mAvailableListeners.remove(seq);
            }
        }

        @Override
        public void onGetArrangements(int seq, int error, String arrangementInfo) {
            Logger.i(TAG, "onGetArrangements() called with: seq = [" + seq + "], error = [" + error + "], jsonResult = [" + arrangementInfo + "]");
            ArrangementListener arrangementListener = mArrangementListeners.get(seq);
            if (arrangementListener != null) {
                arrangementListener.onGetArrangements(seq, error, arrangementInfo);
                mArrangementListeners.remove(seq);
            }
        }
    }

    /**
     * Null or empty input, or JSON without the arrangements key, returns an empty list. A parse
     * failure logs each stack frame and also returns an empty list, because the add loop runs only
     * after fromJson succeeds.
     */
    public static List<RoomBean> parseCloudRoomArrangements(String arrangementsJsonStr) {
        List<RoomBean> beanList = new ArrayList<>();
        if (ZegoJavaUtil.strHasContent(arrangementsJsonStr)) {
            JsonParser jp = new JsonParser();
            try {
                JsonObject jsonObj = jp.parse(arrangementsJsonStr).getAsJsonObject();

                if (jsonObj.has(ROOM_ARRANGEMENTS)) {
                    JsonElement element = jsonObj.get(ROOM_ARRANGEMENTS);
                    RoomBean[] roomBeans = ZegoSdkManager.gson.fromJson(element, RoomBean[].class);
                    if (roomBeans != null) {
                        for (int i = 0; i < roomBeans.length; i++) {
                            beanList.add(roomBeans[i]);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                StackTraceElement[] stackArray = e.getStackTrace();
                for (int i = 0; i < stackArray.length; i++) {
                    StackTraceElement element = stackArray[i];
                    Logger.i(TAG, "parseCloudRoomArrangements,error: " + element.toString());
                }
            }
        }
        return beanList;
    }

    /**
     * Same flow as parseCloudRoomArrangements, but it reads the room_list key and does the content
     * check inside the try block.
     */
    public static List<RoomBean> parseAvailableCloudRooms(String availableJsonStr) {
        List<RoomBean> beanList = new ArrayList<>();
        try {
            if (ZegoJavaUtil.strHasContent(availableJsonStr)) {
                JsonParser jp = new JsonParser();
                JsonObject jsonObj = jp.parse(availableJsonStr).getAsJsonObject();

                if (jsonObj.has(ROOM_AVAILABLE)) {
                    JsonElement element = jsonObj.get(ROOM_AVAILABLE);
                    RoomBean[] roomBeans = ZegoSdkManager.gson.fromJson(element, RoomBean[].class);
                    if (roomBeans != null) {
                        for (int i = 0; i < roomBeans.length; i++) {
                            beanList.add(roomBeans[i]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            StackTraceElement[] stackArray = e.getStackTrace();
            for (int i = 0; i < stackArray.length; i++) {
                StackTraceElement element = stackArray[i];
                Logger.i(TAG, "getConferenceDetail,error: " + element.toString());
            }
        }
        return beanList;
    }


    /**
     * Callers implement these listeners to receive the raw JSON result for the seq returned by
     * their query.
     */
    public interface ArrangementListener {
        void onGetArrangements(int seq, int error, String arrangementInfo);
    }

    public interface AvailableListener {
        void onGetAvailable(int seq, int error, String availableInfo);
    }
}
