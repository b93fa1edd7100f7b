/*
 * Wraps the ZegoConference singleton so that each asynchronous conference request gets its answer
 * back through a listener. Most request methods call the SDK, get a sequence number (seq), and
 * file the caller's listener under that seq in a SparseArray. The ConferenceCallback registered by
 * init() later receives the result with the same seq, looks the listener up, forwards the result
 * (usually only when ZegoSdkManager.checkCommonError returns false), and drops the entry. Some
 * results go instead to two long-lived listeners set through setters, and two static helpers turn
 * the SDK's JSON strings into bean lists.
 */
package com.zego.zegosdk.manager.conference;

import android.util.SparseArray;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zego.appdc.conference.IZegoConferenceCallback;
import com.zego.appdc.conference.IZegoConferenceGetAssistantCallback;
import com.zego.appdc.conference.IZegoConferenceQueryStatusCallback;
import com.zego.appdc.conference.IZegoConferenceSetAssistantCallback;
import com.zego.appdc.conference.ZegoConference;
import com.zego.appdc.conference.ZegoConferenceInfo;
import com.zego.appdc.conference.ZegoConferenceQuery;
import com.zego.appdc.user.ZegoUserInfo;
import com.zego.zegosdk.Logger.LogDynamicProxy;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.bean.ConferenceBean;
import com.zego.zegosdk.bean.ConferenceListBean;
import com.zego.zegosdk.bean.HistoryConference;
import com.zego.zegosdk.bean.HistoryConferenceComparator;
import com.zego.zegosdk.manager.CommonResponse;
import com.zego.zegosdk.manager.CommonStringResponse1;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 会议模块
 */
public class ZegoConferenceManager {
	private static final String TAG = "ZegoConferenceManager";

	/**
	 * The status codes are spaced out (1, 2, 4, 5, 8, 100) rather than running in sequence, so
	 * compare against these constants instead of testing ranges.
	 */
	public final static int CONFERENCE_STATUS_BEFORE_START = 1;
	public final static int CONFERENCE_STATUS_ON_GOING = 2;
	public final static int CONFERENCE_STATUS_ENDED = 4;
	public final static int CONFERENCE_STATUS_DELETED = 5;
	public final static int CONFERENCE_STATUS_CANCEL = 8;
	public final static int CONFERENCE_STATUS_HOST_TIME_EXAUSTED = 100;

	private ZegoConferenceManager() {
	}

	/**
	 * Holder idiom: the JVM initialises Holder, and so builds the single instance, on the first
	 * getInstance() call, with no explicit locking.
	 */
	private static final class Holder {
		private static final ZegoConferenceManager INSTANCE = new ZegoConferenceManager();
	}

	public static ZegoConferenceManager getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * Must run before any request whose result matters, because the registered ConferenceCallback
	 * is what routes every seq back to its listener; the logging proxy wraps it so each callback
	 * is logged.
	 */
	public void init() {
		IZegoConferenceCallback log_iZegoConferenceCallback = LogDynamicProxy.getLogProxy(new ConferenceCallback(),IZegoConferenceCallback.class);
		ZegoConference.getInstance().registerCallback(log_iZegoConferenceCallback);
	}

	/**
	 * Shared comparator handed to history listeners so they can sort the entries they parse.
	 */
	private HistoryConferenceComparator conferenceComparator = new HistoryConferenceComparator();

	/**
	 * Created lazily by getListenerInfo(); holds four of the per-seq listener tables, while the
	 * other tables are plain fields of the manager.
	 */
	ListenerInfo mListenerInfo;

	/**
	 * Each table stays null until the first request of its kind registers a listener, so every
	 * reader checks for null first.
	 */
	static class ListenerInfo {
		SparseArray<AttendListener> attendListeners;
		SparseArray<CommonResponse> endConferenceResponses;
		SparseArray<HistoryListener> historyListeners;
		SparseArray<QueryListListener> queryListListeners;
	}

	/**
	 * Lazily creates the holder on first use and returns the same instance after that.
	 */
	ListenerInfo getListenerInfo() {
		if (mListenerInfo != null) {
			return mListenerInfo;
		}
		mListenerInfo = new ListenerInfo();
		return mListenerInfo;
	}

    /**
     * The password is masked in the log. A non-positive seq means the request was not sent, so the
     * listener is told at once with that seq and error -1. Otherwise it waits for onAttend.
     */
    public void Attend(String tokenId, String password, boolean pstnAble, AttendListener listener) {
		Logger.i(TAG, "Attend() called with: tokenId = [" + tokenId + "], password = [***] recording = " + pstnAble);
        int seq = ZegoConference.getInstance().attend(tokenId, password, pstnAble);
        if (seq <= 0) {
            listener.onAttend(seq, -1, null, null);
        } else {
            addAttendConferenceRoomListener(seq, listener);
        }
    }

    /**
     * Same pattern as Attend: on a non-positive seq the listener gets null JSON at once, otherwise
     * it is answered by onGetHistory.
     */
    public void getHistory(HistoryListener historyListener) {
		Logger.i(TAG, "getHistory() called with: historyListener = [" + historyListener + "]");
		int seq = ZegoConference.getInstance().getHistory();
		if (seq <= 0) {
			historyListener.onGetHistory(seq, null, conferenceComparator);
		} else {
			addHistoryListener(seq, historyListener);
		}
	}

    /**
     * Fire-and-forget: no seq is kept and no listener is told of the result.
     */
    public void removeHistoryRecord(String conferenceId) {
		ZegoConference.getInstance().removeHistoryRecord(conferenceId);
	}

    /**
     * SparseArray.append adds the entry at the end when seq is larger than every stored key, and
     * otherwise behaves like put, so a repeated seq replaces the earlier listener.
     */
    private void addAttendConferenceRoomListener(int seq, AttendListener joinListener) {
        if (getListenerInfo().attendListeners == null) {
            getListenerInfo().attendListeners = new SparseArray<AttendListener>();
        }
		getListenerInfo().attendListeners.append(seq, joinListener);
    }

    private void addHistoryListener(int seq, HistoryListener historyListener) {
        if (getListenerInfo().historyListeners == null) {
            getListenerInfo().historyListeners = new SparseArray<HistoryListener>();
        }
		getListenerInfo().historyListeners.append(seq, historyListener);
    }

    /**
     * Unlike Attend, the immediate failure reports -1 as the seq rather than the value the SDK
     * returned.
     */
    public void queryConferenceList(ZegoConferenceQuery query, QueryListListener listener) {
		Logger.d(TAG, "queryConferenceList called");
        int seq = ZegoConference.getInstance().query(query);
        if (seq <= 0) {
            listener.onQuery(-1, -1, null);
        } else {
            addQueryListListener(seq, listener);
        }
    }

    private void addQueryListListener(int seq, QueryListListener listener) {
        if (getListenerInfo().queryListListeners == null) {
            getListenerInfo().queryListListeners = new SparseArray<QueryListListener>();
        }
		getListenerInfo().queryListListeners.append(seq, listener);
    }

	//结束会议
    public void endConference(String conferenceId, CommonResponse endConferenceResponse) {
        // A response is stored only for a positive seq; onEnd later finds it under that seq.
        int seq = ZegoConference.getInstance().end(conferenceId);
        if (seq <= 0) {
            // Each end response is held under its own seq, and onEnd answers and removes it.
            endConferenceResponse.onCommonResult(-1, -1);
        } else {
			if (getListenerInfo().endConferenceResponses == null) {
				getListenerInfo().endConferenceResponses = new SparseArray<CommonResponse>();
			}
			getListenerInfo().endConferenceResponses.append(seq, endConferenceResponse);
        }
    }

    /**
     * The callback goes straight to the SDK, so its result bypasses ConferenceCallback; only the
     * refused-request case is reported here, with -1 for every field.
     */
    public void queryConferenceStatus(String confID, IZegoConferenceQueryStatusCallback iZegoConferenceQueryStatusCallback) {
        int seq = ZegoConference.getInstance().queryStatus(confID, iZegoConferenceQueryStatusCallback);
        if (seq <= 0) {
            iZegoConferenceQueryStatusCallback.onQueryStatus(seq, -1, -1, -1);
        }
    }

    /**
     * As with queryConferenceStatus, success is reported by the SDK to the given callback; only a
     * non-positive seq is answered here.
     */
    public void setAssistant(String confID, String Assistant, String HostID, boolean status, IZegoConferenceSetAssistantCallback iZegoConferenceSetAssistantCallback) {
        int seq = ZegoConference.getInstance().setAssistant(confID, Assistant, HostID, status, iZegoConferenceSetAssistantCallback);
        if (seq <= 0) {
            iZegoConferenceSetAssistantCallback.onSetAssistant(seq, -1);
        }
    }

    /**
     * The immediate failure passes the string "error" as the payload.
     */
    public void getAssistants(String confID, IZegoConferenceGetAssistantCallback iZegoConferenceGetAssistantCallback) {
        int seq = ZegoConference.getInstance().getAssistants(confID, iZegoConferenceGetAssistantCallback);
        if (seq <= 0) {
            iZegoConferenceGetAssistantCallback.onGetAssistants(seq, -1, "error");
        }
    }

	/**
	 * Single receiver for the member-selection results (add or remove department or user,
	 * department members, selection from a box); a new call to the setter replaces the previous
	 * receiver.
	 */
	private UserSelectListener selectAttendeeListener;
	public void setSelectAttendeeListener(UserSelectListener selectAttendeeListener) {
		this.selectAttendeeListener = selectAttendeeListener;
	}

	/**
	 * Receives context creation and release and conference creation results, but only those for
	 * which checkCommonError returns false.
	 */
	private ConferenceListener conferenceListener;
	public void setConferenceListener(ConferenceListener conferenceListener) {
		this.conferenceListener = conferenceListener;
	}

	/**
	 * 创建session
	 *
	 * @return 序列号
	 */
    public int createContext() {
		// The returned seq matches the later onCreateContext call.
		return ZegoConference.getInstance().createContext();
	}

	/**
	 * 释放session
	 *
	 * @return 序列号
	 */
    public int freeContext() {
		return ZegoConference.getInstance().freeContext();
	}

	/**
	 * 创建会议
	 *
	 * @return Code 错误码
	 */
    public int create(ConferenceBean conferenceBean) {
		// The bean is serialised with the shared Gson instance; the result arrives in onCreate and
		// reaches conferenceListener.
		String conferenceJson = ZegoSdkManager.gson.toJson(conferenceBean);
		Logger.i(TAG, "create() conferenceJson = " + conferenceJson);
		return ZegoConference.getInstance().create(conferenceJson);
	}

	/**
	 * 更新会议 异步
	 *
	 * @return 序列号
	 */
    public int updateConference(ConferenceBean conferenceBean, UpdateListener listener) {
		String conferenceJson = ZegoSdkManager.gson.toJson(conferenceBean);
		Logger.i(TAG, "updateConference() conferenceJson = " + conferenceJson);
		// The listener goes into snackListeners, a table shared with addUser(listener) and
		// getAttendees; the callbacks cast entries back to their own listener type, so a seq must
		// belong to just one kind of request. The entry is stored whatever seq comes back.
		int seq = ZegoConference.getInstance().update(conferenceJson);
		if(snackListeners == null){
			snackListeners = new SparseArray<>();
		}
		snackListeners.append(seq, listener);
		return seq;
	}

	/**
	 * 添加用户
	 * @return 序列号
	 * @param userID 用户唯一ID
	 * @param email
	 */
	public int addUser(long userID, String email, AddUserListener listener) {
		Logger.i(TAG, "addUser() called with: userId = [" + userID + "], listener = [" + listener + "]");
		// getUserJsonString builds the payload, e.g. userID 7 and email "x" give
		// {"id":7,"email":"x"}.
		String userString = getUserJsonString(userID, email);
		int seq = ZegoConference.getInstance().addUser(userString);
		if (snackListeners == null) {
			snackListeners = new SparseArray<>();
		}
		snackListeners.append(seq, listener);
		return seq;
	}

	private SparseArray<CancelConferenceListener> cancelConferenceListeners;
	/**
	 * 取消预约会议
	 * @param conferenceId : 会议ID
	 * @param instanceId : 会议实例ID
	 * @param conferenceStatus : 会议当前状态
	 * @return 序列号
	 */
	public int cancel(String conferenceId, String instanceId, int conferenceStatus, CancelConferenceListener listener) {
		// The listener is kept only for a positive seq and no immediate failure is reported, so
		// the caller must check the returned seq itself.
		int seq = ZegoConference.getInstance().cancel(conferenceId, instanceId, conferenceStatus);
		Logger.i(TAG, "cancel() called with: conferenceId = [" + conferenceId + "], instanceId = [" + instanceId + "], flag = [" + conferenceStatus + "], listener = [" + listener + "]");
		if(seq > 0){
			if(cancelConferenceListeners == null){
				cancelConferenceListeners = new SparseArray<>();
			}
			cancelConferenceListeners.append(seq,listener);
		}
		return seq;
	}

	private SparseArray<ConferenceDetailListener> conferenceDetailListeners;
	/**
	 * 获取会议信息（返回结果在ZegoConferenceCallback.onGetInformation）
	 * @param conferenceId : 会议ID
	 * @param instanceId : 会议实例ID
	 * @return 序列号
	 */
	public int getConferenceDetail(String conferenceId, String instanceId, ConferenceDetailListener conferenceDetailListener) {
		Logger.i(TAG, "getConferenceDetail() called with: conferenceId = [" + conferenceId + "], instanceId = [" + instanceId + "], listener = ["+conferenceDetailListener+"]");
		// Positive seq: wait for onGetInformation. Otherwise the listener is called at once with
		// that seq, error -1 and an empty string.
		int seq = ZegoConference.getInstance().getInformation(conferenceId, instanceId);
		if (seq > 0) {
			if (conferenceDetailListeners == null) {
				conferenceDetailListeners = new SparseArray<>();
			}
			conferenceDetailListeners.append(seq, conferenceDetailListener);
		} else {
			conferenceDetailListener.onGetInformation(seq, -1, "");
		}
		return seq;
	}

	private SparseArray<CommonStringResponse1> passwordListeners;
	/**
	 * 获取会议密码
	 *
	 * @return 序列号
	 * @param roomId 房间号
	 * @param resource
	 */
	public int getPassword(String roomId, String resource, CommonStringResponse1 commonStringResponse1) {
		// Stored under seq whatever value the SDK returned; onGetPassword answers and removes it.
		int seq = ZegoConference.getInstance().getPassword(roomId, resource);
		if(passwordListeners == null){
			passwordListeners = new SparseArray<>();
		}
		passwordListeners.append(seq, commonStringResponse1);
		return seq;
	}

	/**
	 * 添加用户
	 *
	 * @return 序列号
	 * @param userID 用户唯一ID
	 * @param email
	 */
	public int addUser(long userID, String email) {
		// Without a listener the result reaches only selectAttendeeListener through onAddUser.
		String userString = getUserJsonString(userID, email);
		int seq = ZegoConference.getInstance().addUser(userString);
		Logger.d(TAG, "addUser() called with: userString = [" + userString + "], + seq = " + seq);
		return seq;
	}

	/**
	 * 添加部门
	 *
	 * @return Code 错误码
	 * @param departmentID 部门唯一ID
	 */
	public int addDepartment(long departmentID) {
		return ZegoConference.getInstance().addDepartment(departmentID);
	}

	/**
	 * 退出账号
	 *
	 * @return Code 错误码
	 */
	public int logout() {
		return ZegoConference.getInstance().quit();
	}

	/**
	 * 删除用户
	 *
	 * @return Code 错误码
	 * @param userID 用户唯一ID
	 * @param email
	 */
	public int removeUser(long userID, String email) {
		String userString = getUserJsonString(userID, email);
		return ZegoConference.getInstance().removeUser(userString);
	}

	/**
	 * Uses a Gson JsonObject so the values are escaped properly; the field names "id" and "email"
	 * are what the SDK call receives.
	 */
	private String getUserJsonString(long userID, String email) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("id", userID);
		jsonObject.addProperty("email", email);
		return jsonObject.toString();
	}

	/**
	 * 删除部门
	 *
	 * @return Code 错误码
	 * @param departmentID 部门唯一ID
	 */
	public int removeDepartment(long departmentID) {
		return ZegoConference.getInstance().removeDepartment(departmentID);
	}

	/**
	 * 获得已选成员
	 */
	public int getSelectedMembers() {
		// The result has no per-seq listener, so onGetSelectedMembers hands it to
		// selectAttendeeListener.
		return ZegoConference.getInstance().getSelectedMembers();
	}

	private SparseArray<SelectMemberListener> selectMemberListeners;
	/**
	 * 获得已选成员
	 */
	public int getSelectedMembers(SelectMemberListener listener) {
		Logger.i(TAG, "getSelectedMembers() called with: listener = [" + listener + "]");
		int seq = ZegoConference.getInstance().getSelectedMembers();
		Logger.i(TAG, "getSelectedMembers() seq = " + seq);
		if (selectMemberListeners == null) {
			selectMemberListeners = new SparseArray<>();
		}
		selectMemberListeners.append(seq, listener);
		return seq;
	}


	/**
	 * 获得部门成员
	 *
	 * @param departmentID 部门唯一ID
	 */
	public int getDepartmentMembers(long departmentID) {
		// Result arrives in onGetDepartmentMembers and goes to selectAttendeeListener.
		return ZegoConference.getInstance().getDepartmentMembers(departmentID);
	}

	/**
	 * 获取与会者
	 */
	public int getAttendees(AttendeesListener attendeesListener) {
		// Stored in the shared snackListeners table; onGetAttendees casts the entry back to
		// AttendeesListener.
		int seq = ZegoConference.getInstance().getAttendees();
		if(snackListeners == null){
			snackListeners = new SparseArray<>();
		}
		snackListeners.append(seq, attendeesListener);
		return seq;
	}

	/**
	 * 获取框选人的名单
	 * @param ZegoUserInfos 框选框里的人员
	 */
	public int getSelectedMembersFrom(ZegoUserInfo[] ZegoUserInfos) {
		// The answer comes through onGetSelectedMembersFrom to selectAttendeeListener.
		return ZegoConference.getInstance().getSelectedMembersFrom(ZegoUserInfos);
	}

	/**
	 * 保存已选成员
	 */
    public void saveSelectMembers() {
		// The seq is only logged; onSaveSelectedMembers likewise only logs.
		int seq = ZegoConference.getInstance().saveSelectedMembers();
		Logger.i(TAG, "saveSelectMembers() seq = " + seq);
	}

	/**
	 * 恢复已选成员
	 */
    public void restoreSelectMembers() {
		// The restored members reach onRestoreSelectedMembers, which only logs their count.
		int seq = ZegoConference.getInstance().restoreSelectedMembers();
		Logger.i(TAG, "restoreSelectMembers() seq = " + seq);
	}

	/**
	 * 取消某场会议
	 * @param conferenceId :
	 * @param conferenceStatus
	 */
    public int cancelConference(String conferenceId, String instanceId, int conferenceStatus) {
		// Same SDK call as cancel(...) but with no listener, so onCancel finds no entry for this
		// seq.
		return ZegoConference.getInstance().cancel(conferenceId, instanceId, conferenceStatus);
	}

	/**
	 * 设置房间锁
	 * @param roomId :
	 * @param lock : 是否锁房
	 */
    public int setRoomLock(String roomId, boolean lock) {
		// Chooses lock or unlock; the matching onLock or onUnlock callback updates
		// ZegoRoomManager's lock flag when error is 0.
		return lock ? ZegoConference.getInstance().lock(roomId) : ZegoConference.getInstance().unlock(roomId);
	}

	/**
	 * Schedule listeners by seq; onGetSchedule reads this table.
	 */
	private SparseArray<ConferenceScheduleListener> mScheduleListenerSparseArray;
	/**
	 * 查询时间段内周期会议
	 *
	 * @param begin 毫秒
	 * @param end   毫秒
	 * @return seq
	 */
	public int getSchedule(long begin, long end, ConferenceScheduleListener conferenceScheduleListener) {
		Logger.i(TAG, "getSchedule()  : begin = " + begin + ", end = " + end + ", listener = " + conferenceScheduleListener);
		// The listener is stored under whatever seq the SDK returns.
		int seq = ZegoConference.getInstance().getSchedule(begin, end);
		if (mScheduleListenerSparseArray == null) {
			mScheduleListenerSparseArray = new SparseArray<>();
		}
		mScheduleListenerSparseArray.append(seq, conferenceScheduleListener);
		return seq;
	}

	/**
	 * 查询周期会议
	 *
	 * @param year                         2015
	 * @param month                        [1,12]
	 * @param conferenceScheduleListener 回调
	 * @return 序号
	 */
	public int getSchedule(int year, int month, ConferenceScheduleListener conferenceScheduleListener) {
		// Builds the half-open range from local midnight on the 1st of the month to local midnight
		// on the 1st of the next month. For month 12, begin uses Calendar month 11 and end uses
		// month 12, which the lenient Calendar rolls over to January of year + 1.
		Calendar cal = Calendar.getInstance();
		// clear() resets the hour, minute, second and millisecond fields to zero so the boundary
		// lands exactly at midnight.
		cal.clear();
		cal.set(year, month - 1, 1);  // Calendar 中"month 时从零开始"
		long begin = cal.getTimeInMillis();
		cal.clear();
		cal.set(year, month, 1);
		long end = cal.getTimeInMillis();
		return getSchedule(begin, end, conferenceScheduleListener);


	}

	//解析历史会议用
	public static List<HistoryConference> parseHistoryToList(String historyJson, Comparator<HistoryConference> conferenceComparator) {
		List<HistoryConference> historyConferenceList = new ArrayList<>();
		if (ZegoJavaUtil.strHasContent(historyJson)) {
			JsonParser jsonParser = new JsonParser();
			// Parsing of the outer object is outside the try, so a malformed top-level string
			// throws to the caller instead of returning a partial list.
			JsonObject historiesJsonObject = jsonParser.parse(historyJson).getAsJsonObject();
			for (Map.Entry<String, JsonElement> entry : historiesJsonObject.entrySet()) {
				// Each entry is parsed on its own: one bad entry is logged and skipped while the
				// others are kept.
				try {
					String conferenceJson = entry.getValue().getAsString();
					HistoryConference historyConference = ZegoSdkManager.gson.fromJson(conferenceJson, HistoryConference.class);
					historyConferenceList.add(historyConference);
				} catch (Exception e) {
					e.printStackTrace();
					StackTraceElement[] elements = e.getStackTrace();
					for (int i = 0; i < elements.length; i++) {
						Logger.d(TAG, "parseHistoryToList,error: " + elements[i].toString());
					}
				}
			}
			// Sorting happens only after every entry has been read, so the result is ordered by
			// the given comparator.
			Collections.sort(historyConferenceList, conferenceComparator);
		}

		return historyConferenceList;
	}


    /**
     * Reads the "conference_list" array from a JSON object; a missing key, or input with no
     * content, gives an empty list.
     */
    public static List<ConferenceListBean> parseConferenceToList(String conferenceJson) {
        List<ConferenceListBean> listBeans = new ArrayList<>();
        if (ZegoJavaUtil.strHasContent(conferenceJson)) {
            JsonObject conferenceJsonObject = JsonParser.parseString(conferenceJson).getAsJsonObject();
            if (conferenceJsonObject.has("conference_list")) {
                JsonElement conferenceListJotal = conferenceJsonObject.get("conference_list");
                try {
					// The whole array is converted in one step, so any bad element makes fromJson
					// throw before anything is added, and the result stays empty.
					ConferenceListBean[] conferenceListBeans = ZegoSdkManager.gson.fromJson(conferenceListJotal, ConferenceListBean[].class);
					if (conferenceListBeans != null) {
						for (int i = 0; i < conferenceListBeans.length; i++) {
							listBeans.add(conferenceListBeans[i]);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					StackTraceElement[] elements = e.getStackTrace();
					for (int i = 0; i < elements.length; i++) {
						Logger.i(TAG, "parseConferenceToList,error: " + elements[i].toString());
					}
				}
            }

        }

        return listBeans;
    }

	/**
	 * Shared by updateConference, addUser(with listener) and getAttendees; each callback casts the
	 * entry to its own listener type.
	 */
	private SparseArray<SnackListener> snackListeners;

	/**
	 * Every SDK result lands here; the methods are called with the seq the request returned and
	 * route it to the matching table or long-lived listener.
	 */
	private class ConferenceCallback implements IZegoConferenceCallback {
		@Override
		public void onQuit(int seq, int error) {
			Logger.i(TAG, "onQuit()  : seq = " + seq + ", error = " + error);
		}

		@Override
		public void onGetSchedule(int seq, int error, long[] timestamps) {
			Logger.i(TAG, "onGetSchedule() called with: seq = [" + seq + "], error = [" + error + "], timestamps = [" + timestamps + "]");
			// The result is forwarded whatever the error value is, with no checkCommonError
			// filter.
			ConferenceScheduleListener listener = mScheduleListenerSparseArray.get(seq);
			if (listener != null) {
				listener.onGetSchedule(seq, error, timestamps);
			}
		}

		@Override
		public void onLock(int seq, int error) {
			Logger.i(TAG, "onLock() called with: seq = [" + seq + "], error = [" + error + "]");
			// The room is marked locked only when no error comes back.
			if (error == 0) {
				ZegoRoomManager.getInstance().setRoomLock(true);
			}
		}

		@Override
		public void onUnlock(int seq, int error) {
			Logger.i(TAG, "onUnlock() called with: seq = [" + seq + "], error = [" + error + "]");
			// The room is marked unlocked only when no error comes back.
			if (error == 0) {
				ZegoRoomManager.getInstance().setRoomLock(false);
			}
		}

		@Override
		public void onEnd(int seq, int error) {
			Logger.i(TAG, "onEnd() called with: seq = [" + seq + "], error = [" + error + "]");
			// The response stored for this seq is removed before it is called.
			SparseArray<CommonResponse> endResponses = getListenerInfo().endConferenceResponses;
			if (endResponses != null) {
				CommonResponse response = endResponses.get(seq);
				if (response != null) {
					endResponses.remove(seq);
					response.onCommonResult(seq, error);
				}
			}
		}

		@Override
		public void onSaveSelectedMembers(int seq, int error) {
			Logger.i(TAG, "onSaveSelectedMembers() called with: seq = [" + seq + "], error = [" + error + "]");
		}

		@Override
		public void onRestoreSelectedMembers(int seq, int error, ZegoUserInfo[] restoreZegoUserInfos) {
			Logger.i(TAG, "onRestoreSelectedMembers()  : seq = " + seq + ", error = " + error + ", zegoUserInfos = " + restoreZegoUserInfos);
			if (restoreZegoUserInfos != null) {
				Logger.i(TAG, "onRestoreSelectedMembers() zegoUserInfos length = " + restoreZegoUserInfos.length);
			}
		}

		/**
		 * 创建session
		 *
		 * @param seq
		 * @param error     错误码
		 */
		@Override
		public void onCreateContext(int seq, int error) {
			Logger.i(TAG, "onCreateContext() onCreateContext() called with: seq = [" + seq + "], error = [" + error + "]");
			// Both a registered listener and a false checkCommonError are needed before the result
			// is forwarded.
			if (conferenceListener != null && !ZegoSdkManager.checkCommonError(error)) {
				conferenceListener.onCreateContext(seq, error);
			}
		}

		/**
		 * 释放session
		 *
		 * @param seq
		 * @param error 错误码
		 */
		@Override
		public void onFreeContext(int seq, int error) {
			Logger.i(TAG, "onFreeContext() onFreeContext() called with: seq = [" + seq + "], error = [" + error + "]");
			if (conferenceListener != null && !ZegoSdkManager.checkCommonError(error)) {
				conferenceListener.onFreeContext(seq, error);
			}

		}

		@Override
		public void onConferenceStatusChange(String conferenceID) {
			//暂不处理
		}

		/**
		 * 添加部门
		 *
		 * @param seq
		 * @param error                                                     错误码
		 * @param zegoMemberSelectedInfos      添加的部门成员
		 */
		@Override
		public void onAddDepartment(int seq, int error, ZegoUserInfo[] zegoMemberSelectedInfos) {
			Logger.i(TAG, "onAddDepartment() onAddDepartment() called with: seq = [" + seq + "], error = [" + error + "], zegoMemberSelectedInfos = [" + zegoMemberSelectedInfos + "]");
			// The result is dropped when no selection listener is set or when checkCommonError
			// flags the error.
			if (selectAttendeeListener != null && !ZegoSdkManager.checkCommonError(error)) {
				selectAttendeeListener.onAddDepartment(seq, error, zegoMemberSelectedInfos);
			}
		}

		/**
		 * 删除部门成员
		 *
		 * @param seq
		 * @param error                                                     错误码
		 * @param zegoUserInfos 删除的部门成员
		 */
		@Override
		public void onRemoveDepartment(int seq, int error, ZegoUserInfo[] zegoUserInfos) {
			Logger.i(TAG, "onDeleteDepartment() onDeleteDepartment() called with: seq = [" + seq + "], error = [" + error + "], zegoMemberSelectedInfos = [" + zegoUserInfos + "]");
			if (selectAttendeeListener != null && !ZegoSdkManager.checkCommonError(error)) {
				selectAttendeeListener.onDeleteDepartment(seq, error, zegoUserInfos);
			}

		}

		/**
		 * 添加用户
		 *
		 * @param seq
		 * @param error                                                     错误码
		 * @param addUserInfos 添加的用户列表
		 */
		@Override
		public void onAddUser(int seq, int error, ZegoUserInfo[] addUserInfos) {
			Logger.i(TAG, "onAddUser() onAddUser() called with: seq = [" + seq + "], error = [" + error + "], zegoMemberSelectedInfos = [" + addUserInfos + "]");
			if (selectAttendeeListener != null && !ZegoSdkManager.checkCommonError(error)) {
				// The general selection listener is told first, and only when checkCommonError
				// returns false.
				selectAttendeeListener.onAddUser(seq, error, addUserInfos);
			}
			// A per-seq AddUserListener is then told even on error, and its entry is removed
			// afterwards.
			if(snackListeners != null){
				SnackListener listener = snackListeners.get(seq);
				if (listener != null) {
					((AddUserListener)listener).onAddUser(seq, error, addUserInfos);
					snackListeners.remove(seq);
				}
			}
		}

		/**
		 * 删除用户
		 *
		 * @param seq
		 * @param error                                                     错误码
		 * @param zegoUserInfos 删除的用户列表
		 */
		@Override
		public void onRemoveUser(int seq, int error, ZegoUserInfo[] zegoUserInfos) {
			Logger.i(TAG, "onDeleteUser() onDeleteUser() called with: seq = [" + seq + "], error = [" + error + "], zegoMemberSelectedInfos = [" + zegoUserInfos + "]");
			// No per-seq listener is used for removals; only the general selection listener can
			// receive them.
			if (selectAttendeeListener != null && !ZegoSdkManager.checkCommonError(error)) {
				selectAttendeeListener.onDeleteUser(seq, error, zegoUserInfos);
			}

		}

		/**
		 * 获取已选成员
		 * @param selectedMembers   已选成员
		 */
		@Override
		public void onGetSelectedMembers(int seq, int error, ZegoUserInfo[] selectedMembers) {
			Logger.i(TAG, "onGetSelectedMembers() onGetSelectedMembers() called with: seq = [" + seq + "], error = [" + error + "], zegoMemberSelectedInfos = [" + selectedMembers + "]");
			// The per-seq listener is removed even when the error stops it being called, and the
			// return keeps selectAttendeeListener out of that seq. Without a per-seq entry,
			// selectAttendeeListener gets the result with no error check.
			if (selectMemberListeners != null) {
				SelectMemberListener listener = selectMemberListeners.get(seq);
				if (listener != null) {
					if (!ZegoSdkManager.checkCommonError(error)) {
						listener.onGetSelectedMembers(seq, error, selectedMembers);
					}
					selectMemberListeners.remove(seq);
					return;
				}
			}
			if (selectAttendeeListener != null) {
				selectAttendeeListener.onGetSelectedMembers(seq, error, selectedMembers);
			}

		}

		/**
		 * 获取部门成员
		 *
		 * @param seq
		 * @param error                    错误码
		 * @param departmentMemberInfos 部门成员
		 */
		@Override
		public void onGetDepartmentMembers(int seq, int error, ZegoUserInfo[] departmentMemberInfos) {
			Logger.i(TAG, "onGetDepartmentMembers() onGetDepartmentMembers() called with: seq = [" + seq + "], error = [" + error + "], zegoMemberSelectedInfos = [" + departmentMemberInfos + "]");
			if (selectAttendeeListener != null && !ZegoSdkManager.checkCommonError(error)) {
				selectAttendeeListener.onGetDepartmentMembers(seq, error, departmentMemberInfos);
			}
		}

		/**
		 * 获取与会者
		 *
		 * @param seq
		 * @param error                 错误码
		 * @param attendeesJson 与会者
		 */
		@Override
		public void onGetAttendees(int seq, int error, String attendeesJson) {

			Logger.i(TAG, "onGetAttendees() onGetAttendees() called with: seq = [" + seq + "], error = [" + error + "], jsonResult = [" + attendeesJson + "]");
			// The entry is removed whether or not the error allowed the listener to be called.
			SnackListener listener = snackListeners.get(seq);
			if(listener != null){
				if (!ZegoSdkManager.checkCommonError(error)) {
					((AttendeesListener)listener).onGetAttendees(seq, error, attendeesJson);
				}
				snackListeners.remove(seq);
			}

		}

		/**
		 * 创建会议
		 *
		 * @param error           错误码
		 * @param conferenceId 会议ID
		 */
		@Override
		public void onCreate(int seq, int error, String conferenceId) {
			Logger.i(TAG, "onCreate() onCreate() called with: seq = [" + seq + "], error = [" + error + "], conferenceId = [" + conferenceId + "]");
			// The analytics event is recorded for every create result, errors included, before
			// conferenceListener is filtered.
			ZegoAnalytics.track("Schedule_Result", new String[]{"meeting_id", conferenceId, "error_code", String.valueOf(error)});
			if (conferenceListener != null && !ZegoSdkManager.checkCommonError(error)) {
				conferenceListener.onCreate(seq, error, conferenceId);
			}
		}

		/**
		 * 获取会议信息
		 * @param jsonArray      会议信息
		 */
		@Override
		public void onGetInformation(int seq, int error, String jsonArray) {
			Logger.i(TAG, "onGetInformation() onGetInformation() called with: seq = [" + seq + "], error = [" + error + "], jsonResult = [" + jsonArray + "]");
			// A listener stopped by checkCommonError is still removed, so a failed detail request
			// never calls it.
			if (conferenceDetailListeners != null) {
				ConferenceDetailListener listener = conferenceDetailListeners.get(seq);
				if (listener != null) {
					if (!ZegoSdkManager.checkCommonError(error)) {
						listener.onGetInformation(seq, error, jsonArray);
					}
					conferenceDetailListeners.remove(seq);
				}
			}

		}

		/**
		 * 更新会议信息
		 *
		 * @param seq
		 * @param error 错误码
		 * @param info  更新后的会议信息
		 */
		@Override
		public void onUpdate(int seq, int error, String info) {
			Logger.i(TAG, "onUpdate() onUpdate() called with: seq = [" + seq + "], error = [" + error + "]");
			// The entry is taken from the shared snackListeners table and cast to UpdateListener,
			// then removed after the error check.
			UpdateListener listener = (UpdateListener)snackListeners.get(seq);
			if(!ZegoSdkManager.checkCommonError(error)){
				listener.onUpdate(seq, error, info);
			}
			snackListeners.remove(seq);



		}

		/**
		 * 与会者接入会议
		 *
		 * @param error     错误码
		 * @param info      会议信息
		 */
		@Override
		public void onAttend(int seq, int error, ZegoConferenceInfo info, String phone) {
			// Forwarded only when checkCommonError returns false; the entry is removed in either
			// case.
			SparseArray<AttendListener> attendListeners = getListenerInfo().attendListeners;
			if(attendListeners != null){
				AttendListener listener = attendListeners.get(seq);
				if(!ZegoSdkManager.checkCommonError(error)){
					listener.onAttend(seq, error, info, phone);
				}
				attendListeners.remove(seq);
			}

		}

		/**
		 * 批量查询会议信息
		 * @param error                   错误码
		 * @param jsonString                                        返回结果
		 */
		@Override
		public void onQuery(int seq, int error, String jsonString) {
			Logger.i(TAG, "onQuery() onQuery() called with: seq = [" + seq + "], error = [" + error + "], jsonString = [" + jsonString + "]");
			SparseArray<QueryListListener> queryListListeners = getListenerInfo().queryListListeners;
			if (queryListListeners != null) {
				QueryListListener listener = queryListListeners.get(seq);
				// 错误也交给监听者处理
				ZegoSdkManager.checkCommonError(error);
				if (listener != null) {
					listener.onQuery(seq, error, jsonString);
					queryListListeners.remove(seq);
				}
			}

		}

		/**
		 * 撤消会议
		 *
		 * @param error 错误码
		 */
		@Override
		public void onCancel(int seq, int error) {
			Logger.i(TAG, "onCancel() onCancel() called with: seq = [" + seq + "], error = [" + error + "]");
			// Only requests sent through cancel(...) with a positive seq have an entry here.
			if (cancelConferenceListeners != null) {
				CancelConferenceListener listener = cancelConferenceListeners.get(seq);
				if(listener != null){
					if(!ZegoSdkManager.checkCommonError(error)){
						listener.onCancel(seq, error);
					}
					cancelConferenceListeners.remove(seq);
				}
			}
		}

		/**
		 * 获取密码
		 *
		 * @param error  错误码
		 * @param password 会议密码
		 */
		@Override
		public void onGetPassword(int seq, int error, String password) {

			// The password is masked in the log.
			Logger.i(TAG, "onGetPassword() onGetPassword() called with: seq = [" + seq + "], error = [" + error + "], password = [***]");
			if (passwordListeners != null) {
				CommonStringResponse1 commonStringResponse1 = passwordListeners.get(seq);
				if(commonStringResponse1 != null){
					// The password is forwarded only when checkCommonError returns false; the
					// entry is removed either way.
					if(!ZegoSdkManager.checkCommonError(error)){
						commonStringResponse1.onCommonResult(seq, error,password);
					}
					passwordListeners.remove(seq);
				}
			}

		}

		/**
		 * 获取框选成员
		 *
		 * @param error                            错误码
		 */
		@Override
		public void onGetSelectedMembersFrom(int seq, int error, ZegoUserInfo[] zegoUserInfos) {
			// Has no per-seq table: the result goes only to selectAttendeeListener, and only when
			// checkCommonError returns false.
			if (selectAttendeeListener != null && !ZegoSdkManager.checkCommonError(error)) {
				selectAttendeeListener.onGetSelectedMembersFrom(seq, error, zegoUserInfos);
			}
		}

		@Override
		public void onGetHistory(int seq, String jsonString) {
			// This callback carries no error code; the listener gets the raw JSON along with the
			// shared comparator, and its entry is then removed.
			SparseArray<HistoryListener> historyListeners = getListenerInfo().historyListeners;
			if (historyListeners != null) {
				HistoryListener listener = historyListeners.get(seq);
				listener.onGetHistory(seq, jsonString, conferenceComparator);
				historyListeners.remove(seq);
			}
		}
	}

}
