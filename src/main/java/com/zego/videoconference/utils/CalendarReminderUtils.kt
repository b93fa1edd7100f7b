/*
 * Writes meeting reminders into the device calendar through the calendar content provider, and
 * removes or replaces them. Adding an event first finds a calendar row, creating one as a sync
 * adapter when the calendars table is empty. It then inserts the event and, if that succeeds, a
 * reminder row tied to the new event's ID. Deleting scans every event row and removes rows
 * matching either title, start and duration, or title and calendar; modifying is a delete followed
 * by an add. The conference path builds JSON meeting info and requests a share link, and on
 * success it stores the formatted invitation text as the event description.
 */
package com.zego.videoconference.utils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import android.text.TextUtils
import com.zego.videoconference.R
import com.zego.videoconference.custom.DateFormatFactory
import com.zego.zegosdk.Logger.Logger
import com.zego.zegosdk.manager.entry.ZegoEntryManager
import com.zego.zegosdk.utils.ZegoJavaUtil
import org.json.JSONException
import org.json.JSONObject
import java.util.TimeZone

/**
 * 提供手机日历操作相关方法
 */
class CalendarReminderUtils {

    /**
     * Every member lives in the companion, so callers use the class name without an instance, as
     * modifyCalendarEvent does.
     */
    companion object {

        private const val TAG = "CalendarReminderUtils"

        // 系统日历表
        private const val CALENDER_URL: String = "content://com.android.calendar/calendars"

        // 系统日历事件表
        private const val CALENDER_EVENT_URL: String = "content://com.android.calendar/events"


        // 系统日历提醒表
        private const val CALENDER_REMINDER_URL: String = "content://com.android.calendar/reminders"


        /**
         * These values identify the calendar created by addCalendarAccount; the account name and
         * type are also sent as query parameters on the insert URI.
         */
        private const val CALENDARS_NAME = "zego"
        private const val CALENDARS_ACCOUNT_NAME = "zego.im"
        private const val CALENDARS_ACCOUNT_TYPE: String = "zego"
        private const val CALENDARS_DISPLAY_NAME = "ExampleTech"

        /**
         * 检查是否已经添加了日历账户，如果没有添加先添加一个日历账户再查询
         *
         * @param context
         * @return 获取查询列表
         */
        fun checkAndAddCalendarAccount(context: Context): Int {
            // Any exception thrown while querying or inserting becomes -1, so callers only need to
            // check for a negative ID.
            try {
                //检查是否有现有账户，有的话直接返回calID，无的话创建后再返回calID
                val calID = checkCalendarAccount(context)
                // 获取日历账户ID
                return if (calID >= 0) {
                    calID
                } else {
                    // 添加日历账户，继续往日历里添加事件
                    val addResult = addCalendarAccount(context)
                    // The insert's returned row ID only serves as a success check; the ID handed
                    // back comes from querying the table again.
                    if (addResult >= 0) {
                        // 获取日历账户ID
                        val calID = checkCalendarAccount(context)
                        calID
                    } else {
                        -1
                    }
                }
            } catch (e: Exception) {
                return -1
            }

        }


        /**
         * 检查是否存在日历账户
         * 存在返回第一个账户的calID，否则返回-1
         *
         * @param context 上下文
         * @return
         */
        private fun checkCalendarAccount(context: Context): Int {
            // 获取日历账户的cursor
            val cursor = context.contentResolver.query(Uri.parse(CALENDER_URL),
                    null, null, null, null)
            // 如果账户不存在，
            if (null == cursor) {
                // A null cursor from the provider is treated the same as an empty calendars table.
                return -1
            }
            // 在这里还需要从cursor中获取对应的id
            cursor.use { c ->
                var id = -1
                // 如果存在账户
                val count = c.count
                // Only the first row is read, so when several calendars exist, this returns the
                // _ID of whichever row the provider lists first, whatever its account.
                if (count > 0) {
                    c.moveToFirst()
                    id = c.getInt(c.getColumnIndex(CalendarContract.Calendars._ID))
                }
                return id
            }
        }

        /**
         * 添加zego日历账户
         *
         * @param context
         * @return
         */
        private fun addCalendarAccount(context: Context): Long {
            // The new calendar is visible, synced and owner-level, and it takes the device's
            // default time zone ID at the moment of creation.
            val timeZone: TimeZone = TimeZone.getDefault()
            val value = ContentValues()
            value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME)
            value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
            value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
            value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME)
            value.put(CalendarContract.Calendars.VISIBLE, 1)
            value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
            value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            value.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.id)
            value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME)
            value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)

            // The calendar provider takes new calendar rows through a URI marked as coming from a
            // sync adapter and carrying the account name and type.
            var calendarUri = Uri.parse(CALENDER_URL)
            calendarUri = calendarUri.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                    .build()

            // A null insert result is reported as -1; otherwise the new row's ID is parsed from
            // the last URI segment.
            val result = context.contentResolver.insert(calendarUri, value) ?: return -1
            return ContentUris.parseId(result)
        }

        /**
         * 添加日历事件
         *
         * @param context                  Context
         * @param title                    事件标题
         * @param description              事件备注
         * @param startTimeInMilliSeconds  开始时间
         * @param durationInMinutes        开始多长时间
         * @param remindBeforeInMinutes    提前多长时间提醒
         */
        fun addCalendarEvent( context: Context?,
                              title: String?, description: String?, startTimeInMilliSeconds: Long,
                              durationInMinutes: Long, remindBeforeInMinutes: Long) {
            Logger.i(TAG,@Suppress("MagicNumber") "addCalendarEvent $title, $startTimeInMilliSeconds, $durationInMinutes, $remindBeforeInMinutes")
            if (context == null) {
                return
            }
            //获取日历账户绑定号
            val calendarId = checkAndAddCalendarAccount(context)
            // When no calendar could be found or created, no event is written.
            if (calendarId < 0) {
                //添加日历账户错误，直接返回
                return
            }

            // The duration is turned into milliseconds and added to the start. For example, a
            // 30-minute meeting starting at 1,000,000 ms ends at 1,000,000 + 30 × 60 × 1000 =
            // 2,800,000 ms.
            val endTime = startTimeInMilliSeconds + @Suppress("MagicNumber") durationInMinutes * 60 * 1000

            val event = ContentValues()
            event.put(CalendarContract.Events.TITLE, title)
            event.put(CalendarContract.Events.DESCRIPTION, description)
            //插入账户的id
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId)
            event.put(CalendarContract.Events.DTSTART, startTimeInMilliSeconds)
            event.put(CalendarContract.Events.DTEND, endTime)
            event.put(CalendarContract.Events.HAS_ALARM, 1)//设置有提醒
            // The event time zone is the device default at insertion time, not a value supplied by
            // the caller.
            val tz = TimeZone.getDefault()
            event.put(CalendarContract.Events.EVENT_TIMEZONE, tz.id)

            // 添加事件
            val newEvent = context.contentResolver?.insert(Uri.parse(CALENDER_EVENT_URL), event)
            // Without an event URI there is no event ID for the reminder, so the reminder step is
            // skipped.
            if (newEvent == null) {
                Logger.w(TAG, "insert calendar failed")
                return
            }
            Logger.i(TAG, "insert calendar success")
            // 事件提醒的设定
            val values = ContentValues()
            // The reminder links to the event through the numeric ID at the end of the URI
            // returned by the event insert.
            values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent))
            // 提前n分钟有提醒
            values.put(CalendarContract.Reminders.MINUTES, remindBeforeInMinutes)
            // METHOD_ALERT asks for an on-device alert remindBeforeInMinutes before DTSTART.
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            val uri = context.contentResolver?.insert(Uri.parse(CALENDER_REMINDER_URL), values)
            // A failed reminder insert leaves the event in place without its reminder; only a
            // warning is logged.
            if (uri == null) {
                Logger.w(TAG, "insert reminder failed")
                return
            }
            Logger.i(TAG, "insert reminder success")
        }

        /**
         * 删除日历事件
         *
         * @param context        Context
         * @param title          事件标题
         */
        fun deleteCalendarEvent(context: Context?, title: String, startTimeInMilliSeconds: Long, durationInMinutes: Long) {
            Logger.i(TAG,@Suppress("MagicNumber") "deleteCalendarEvent $title, $startTimeInMilliSeconds, $durationInMinutes")
            if (context == null) {
                return
            }
            // The query has no selection, so every event the provider returns is checked, from any
            // calendar. A null resolver or cursor skips the whole scan.
            context.contentResolver?.query(Uri.parse(CALENDER_EVENT_URL), null, null, null, null)?.use { eventCursor ->
                if (eventCursor.count > 0) {
                    // 遍历所有事件，找到title跟需要查询的title一样的项
                    eventCursor.moveToFirst()
                    while (!eventCursor.isAfterLast) {
                        val start = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART))
                        val end = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTEND))
                        // A row matches only when its title, exact start and length all agree. For
                        // durationInMinutes 45, the stored end minus start must be 2,700,000 ms.
                        if (title == eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE)) &&
                                startTimeInMilliSeconds == start && end - start == durationInMinutes * 60 * 1000) {
                            val eventId = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID))
                            val deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), eventId.toLong())

                            // A null resolver counts as zero rows deleted and is logged as a
                            // failure.
                            if ((context.contentResolver?.delete(deleteUri, null, null) ?: 0) <= 0) {
                                Logger.w(TAG, "deleteCalendarEvent delete calendar failed. title:$title")
                            } else {
                                Logger.i(TAG, "deleteCalendarEvent deleted 1 calendar event.")
                            }
                        }
                        // The scan continues after a match, so every row with the same title,
                        // start and length is deleted, not just the first.
                        eventCursor.moveToNext() // 继续下一个
                    }
                }
            }
        }

        /**
         * 删除日历事件
         *
         * @param context        Context
         * @param title          事件标题
         */
        fun deleteCalendarEventByTitle(context: Context?, title: String) {
            Logger.i(TAG, "deleteCalendarEventByTitle $title")
            if (context == null) {
                return
            }
            // This lookup never creates a calendar. If the calendars table is empty, it returns
            // -1, and the comparison below then matches only rows whose calendar ID is -1.
            val calendarId = checkCalendarAccount(context)
            context.contentResolver?.query(Uri.parse(CALENDER_EVENT_URL), null, null, null, null)?.use { eventCursor ->
                if (eventCursor.count > 0) {
                    // 遍历所有事件，找到title跟需要查询的title一样的项
                    eventCursor.moveToFirst()
                    while (!eventCursor.isAfterLast) {
                        // Title and calendar are compared, so every event with this title in the
                        // calendar this class adds events to is deleted.
                        if (calendarId == eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID)) &&
                                title == eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE))) {
                            val eventId = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID))
                            val deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), eventId.toLong())

                            if ((context.contentResolver?.delete(deleteUri, null, null) ?: 0) <= 0) {
                                Logger.w(TAG, "deleteCalendarEvent delete calendar failed. title:$title")
                            } else {
                                Logger.i(TAG, "deleteCalendarEvent deleted 1 calendar event.")
                            }
                        }
                        eventCursor.moveToNext() // 继续下一个
                    }
                }
            }
        }

        /**
         * 修改日历事件
         *
         * @param context                     Context
         * @param title                       事件标题
         * @param startTimeInMilliSeconds     开始时间 ms
         * @param durationInMinutes           开始多长时间 分钟
         * @param newTitle                    修改后标题
         * @param newDescription              修改后备注
         * @param newStartTimeInMilliSeconds  修改后开始时间 ms
         * @param newDurationInMinutes        修改后开始时长 分钟
         * @param newRemindBeforeInMinutes    修改后提前多长时间提醒
         */
        fun modifyCalendarEvent(context: Context?, title: String, startTimeInMilliSeconds: Long, durationInMinutes: Long,
                                newTitle: String, newDescription: String?, newStartTimeInMilliSeconds: Long,
                                newDurationInMinutes: Long, newRemindBeforeInMinutes: Long) {

            // Deletion runs first and matches on the old title, start and duration. If the add
            // step then returns early, the old event stays deleted and nothing replaces it.
            CalendarReminderUtils.deleteCalendarEvent(context, title, startTimeInMilliSeconds, durationInMinutes)
            // The replacement goes through addCalendarEvent, so it gets a fresh event ID and its
            // own reminder, and a calendar is created if none exists.
            CalendarReminderUtils.addCalendarEvent(context, newTitle, newDescription, newStartTimeInMilliSeconds, newDurationInMinutes, newRemindBeforeInMinutes)
        }


        /**
         * 同步会议信息到日历中.包括标题，开始时间，时长
         * @param context 上下文
         * @param title 会议标题
         * @param startTime 开始事件
         * @param duration 会议时长，分钟
         * @param conferenceId 会议id
         * @param password 密码
         * @param hostName 创建者/发起者
         */
        fun syncOneToCalendarWithConferenceInfo(
                context: Context,
                conferenceId: String,
                title: String,
                password: String,
                startTime: Long,
                duration: Long,
                hostName: String) {
            // 会议开始前XX分钟提醒
            @Suppress("MagicNumber")
            val remindBefMin = 15L

            // The reminder is fixed at 15 minutes before the start, whatever the meeting length.
            Logger.i(TAG, "syncOneToCalendar startTime:$startTime")
            // 加入日历事件时需要分享链接
            val conferenceInfo = JSONObject()
            // The meeting fields are packed into a JSON object, and its string form is what
            // generateShareLink receives.
            try {
                conferenceInfo.put("conference_subject", title)
                conferenceInfo.put("conference_id", conferenceId)
                // An empty password leaves the conference_password key out rather than storing an
                // empty string.
                if (!TextUtils.isEmpty(password)) {
                    conferenceInfo.put("conference_password", password)
                }
                conferenceInfo.put("conference_duration", "" + duration.toString())
                conferenceInfo.put("conference_begin", "" + startTime.toString())
                conferenceInfo.put("conference_host", "$hostName")
            } catch (e: JSONException) {
                // A JSONException only prints its stack trace; the share-link request still goes
                // ahead with whatever fields were added.
                e.printStackTrace()
            }

            // The calendar write happens inside this callback, so nothing is added to the calendar
            // unless the link request reports error code 0.
            ZegoEntryManager.getInstance().generateShareLink(conferenceInfo.toString(), false) { errorCode, shareLink ->

                Logger.i(TAG, "generateShareLinkWithRoomNumber callback error:" + errorCode +
                        ", startTime:" + startTime)
                if (errorCode == 0) {

                    // The formatted invitation, which ends with the share link, becomes the event
                    // description.
                    val shareString = getShareCopyText(context, title, startTime, conferenceId, password, hostName, shareLink)

                    CalendarReminderUtils.addCalendarEvent(
                            context, title, shareString,
                            startTime, duration, remindBefMin)
                } else {
                    // On an error code only a log line is written; the caller is not told that the
                    // calendar was not updated.
                    Logger.e(TAG, "generate ShareLinkWithRoomNumber error : $errorCode")
                }
            }
        }

        /**
         * 获取用于根据日历分享的text
         */
        internal fun getShareCopyText(context: Context,
                             title: String,
                             startTime: Long,
                             conferenceId: String,
                             password: String?,
                             hostName: String,
                             inviteLink: String): String {
            val dateFormatFactory = DateFormatFactory.getInstance()
            // trimIndent drops the blank first and last lines and the shared indent. That leaves
            // two lines: the formatted date, then the zone text from getGmtTimeZone in
            // parentheses.
            val shareStartTime = """
                ${dateFormatFactory.getInviteAttendeeFormat().format(startTime)}
                (${ZegoJavaUtil.getGmtTimeZone()})
                """.trimIndent()

            // The inviter name comes from the account currently signed in, not from hostName.
            val userInfo = ZegoEntryManager.getInstance().currentAccountInfo
            val shareString = StringBuilder()
            // Each detail line is a localised label, a fixed run of spaces and the value, ending
            // with a newline.
            shareString.append(context.getString(R.string.conference_invite_placeholder, userInfo.name))
            shareString.append("\n")
            shareString.append(context.getString(R.string.conference_title))
            shareString.append("      ")
            shareString.append(title)
            shareString.append("\n")
            shareString.append(context.getString(R.string.conference_id))
            shareString.append("      ")
            shareString.append(conferenceId)
            shareString.append("\n")

            @Suppress("MagicCharDetector")
            if (ZegoJavaUtil.strHasContent(password)) {
                shareString.append(context.getString(R.string.conference_detail_pwd_description_a))
                shareString.append("   ")
                shareString.append(password)
                shareString.append("\n")
            }
            shareString.append(context.getString(R.string.conference_start_time))
            shareString.append("   ")
            shareString.append(shareStartTime)
            shareString.append("\n")
            shareString.append(context.getString(R.string.conference_detail_host_description_a))
            shareString.append("       ")
            shareString.append(hostName)
            shareString.append("\n")
            // The link label and the link sit on separate lines, and the text ends with the link
            // and no trailing newline.
            shareString.append(context.getString(R.string.conference_link))
            shareString.append("\n")
            shareString.append(inviteLink)
            return shareString.toString()
        }
    }
}
