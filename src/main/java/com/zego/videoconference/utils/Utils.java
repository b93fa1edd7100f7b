/*
 * Static helpers for the conference screens: time and duration text built from Calendar in the
 * default time zone, with formatters from DateFormatFactory; regex checks for email, phone,
 * Chinese text, URLs and passwords; and intents for sharing logs, picking images and opening
 * links. It also builds highlighted spans, does custom ellipsis for nickname plus name, adds role
 * suffixes, and filters room IDs from typed or pasted text. The only state is constants, so no
 * call order matters. Conference ID formatting and room-ID filtering both treat IDs as 9 to 12
 * digits.
 */
package com.zego.videoconference.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.zego.talkline.wxapi.WxUtils;
import com.zego.videoconference.R;
import com.zego.videoconference.application.AppSetting;
import com.zego.videoconference.custom.DateFormatFactory;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.sharedfiles.ShareFileSupportType;
import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @descoription 获取一些数据的辅助类
 */
public class Utils {

    /**
     * Filled by formatTime with three already zero-padded strings for hours, minutes and seconds.
     */
    public static final String PLAYER_TIME_FORMAT = "%s:%s:%s";
    /**
     * Used by getDurationTime as hour count, hour label, minute count and minute label.
     */
    public static final String TIME_DURATION_FORMATTER = "%d %s %d %s";
    public static final String COLON_CH = ": ";
    public static final String ELLIPSIS = "...";
    /**
     * Arguments: date, weekday text, then a line break, start time, end time and an optional
     * next-day marker glued directly after the end time.
     */
    private static final String MEETING_TIME_FORMATTER = "%s %s \n%s-%s%s";
    public static final int MINUTES_PER_HOUR = 60;
    public static final int MILLS_PER_MINUTE = 60;


    public static final long MILLIS_PER_HOUR = 3600_000L;
    public static final long MILLIS_PER_MINUTE = 60_000L;

    /**
     * 86,400,000 ms; getMeetingTime divides by it to get day numbers, and isYesterday adds it to a
     * timestamp.
     */
    public static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;

    public static final int MINUTES_PER_DAY = 24 * MINUTES_PER_HOUR;
    /**
     * Accepts a number that starts with 0, then an area code, up to three dashes or spaces and 7
     * to 8 digits; or an optional 0, then 1, one of 3, 5, 8 or 4, and nine more digits.
     */
    private static final String REGEX_PHONE_NUMBER = "^(0(10|2\\d|[3-9]\\d\\d)[- ]{0,3}\\d{7,8}|0?1[3584]\\d{9})$";
    public static final String REGEX_EMAIL = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
    public static final String REGEX_CHINESE = "^[\u4e00-\u9fa5]{0,}$";
    /**
     * Requires an http or https scheme and at least one dot-separated host part. Matched with
     * Pattern.matches, so the whole string must fit.
     */
    public static final String REGEX_URL = "http(s)?://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?";

    private static final String TAG = "Utils";
    private static final String PROVIDER_SUFFIX = ".fileProvider";
    private static final String[] DAY_OF_WEEK = {"每周日", "每周一", "每周二",
            "每周三", "每周四", "每周五", "每周六"};

    /**
     * Asks for at most 200 running services and compares each component's class name exactly, so
     * serviceName must be the fully qualified class name.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(200);
        if (services.size() <= 0) return false;
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 格式化时间
     *
     * @param format12h
     * @param duringInMillis
     * @return
     */
    public static String formatTime(String format12h, int duringInMillis) {
        // Splits milliseconds into whole hours, minutes and seconds. For example, 3,725,000 ms
        // gives 3725 s, so hour 1, minute 2 and second 5, which is "01:02:05" with
        // PLAYER_TIME_FORMAT. Hours of 100 or more print with three digits.
        int hour = duringInMillis / 1000 / 3600;
        int minute = duringInMillis / 1000 % 3600 / 60;
        int second = duringInMillis / 1000 % 60;

        String hourString = hour + "";
        String minuteString = minute + "";
        String secondString = second + "";

        if (hour < 10) {
            hourString = "0" + hourString;
        }
        if (minute < 10) {
            minuteString = "0" + minuteString;
        }
        if (second < 10) {
            secondString = "0" + secondString;
        }

        return String.format(format12h, hourString, minuteString, secondString);
    }


    /**
     * 是否强制升级 true：强制升级
     *
     * @param releaseNote
     */
    public static boolean isForceUpdate(String releaseNote) {
        // An empty or null note counts as forced. Only a note ending in "|0" is optional, so
        // "fixes|0" is not forced, while "fixes|1" and "fixes" are.
        if (TextUtils.isEmpty(releaseNote)) {
            return true;
        }
        return !releaseNote.endsWith("|0");
    }

    /**
     * 去掉 releaseNote 末尾的 "|0" 或 "|1"
     *
     * @param releaseNote
     */
    public static String fixReleaseNote(String releaseNote) {
        // Strips only a trailing "|0" or "|1", e.g. "fixes|1" becomes "fixes"; any other text is
        // returned unchanged, null included.
        if (!TextUtils.isEmpty(releaseNote) && (releaseNote.endsWith("|0") || releaseNote.endsWith("|1"))) {
            releaseNote = releaseNote.substring(0, releaseNote.length() - 2);
        }

        return releaseNote;
    }

    public static void startShareLog(Activity activity) {
        File zipFile = FileUtil.getZegoLogZipFile();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("application/zip");
        Logger.i("", "startShareLog,zipFile: " + zipFile.getAbsoluteFile());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = "com.migucloud.videoconference" + PROVIDER_SUFFIX;
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, authority, zipFile));
        } else {
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zipFile));
        }
        // 给目标应用一个临时授权
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_log_a)));
    }

    /**
     * 打开系统图库选择图片
     *
     * @param fragment
     * @param requestCode
     */
    public static void startChoosePicture(Fragment fragment, int requestCode) {
        // Narrows the picker to the supported image MIME types. The resolveActivity check means
        // nothing happens when no app can handle the pick. The result comes back to the fragment's
        // onActivityResult with requestCode.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, ShareFileSupportType.getSupportedImageMimeTypes());
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public static void launchBrowser(Activity activity, String httpUrl) {
        // startActivity throws ActivityNotFoundException if no app handles the URL.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(httpUrl));
        activity.startActivity(intent);
    }

    /**
     * 获取会议的显示时间 比如
     * 2018-08-02
     * 周四 15:00-16:00
     *
     * @param context
     * @param beginTimeMs 会议开始时间
     * @param durationMs  会议长度
     * @return
     */
    public static String getMeetingTime(Context context, long beginTimeMs, long durationMs, boolean containsDate) {
        // The weekday comes from Calendar.DAY_OF_WEEK (1 = Sunday to 7 = Saturday) and indexes
        // custom_week_string_array at weekday - 1, so that array needs seven entries starting with
        // Sunday.
        Resources res = context.getResources();

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(beginTimeMs);

        Date date = new Date();
        date.setTime(beginTimeMs);

        String yearMonthDay = DateFormatFactory.getInstance().getYearMonthDayFormat().format(date);

        int weekday = mCalendar.get(Calendar.DAY_OF_WEEK);
        String dayStr = res.getStringArray(R.array.custom_week_string_array)[weekday - 1];

        // 是否显示 日期
        if (containsDate) {
            // With containsDate, the weekday is wrapped by conference_detail_time, with an empty
            // string as its first argument.
            dayStr = context.getString(R.string.conference_detail_time, "", dayStr);
        }
        String startTimeStr = DateFormatFactory.getInstance().getHourMinuteFormat().format(date);

        long endTimeMs = beginTimeMs + durationMs;
        mCalendar.setTimeInMillis(endTimeMs);
        date.setTime(endTimeMs);

        String endTimeStr = DateFormatFactory.getInstance().getHourMinuteFormat().format(date);

        // The next-day marker compares local day numbers: each timestamp plus its zone offset,
        // divided by a day. A meeting from 23:00 lasting two hours ends at 01:00, one day later,
        // and gets next_day. One ending on the same day, or two or more days later, gets no
        // marker.
        return String.format(MEETING_TIME_FORMATTER, yearMonthDay, dayStr, startTimeStr,
                endTimeStr, (endTimeMs + TimeZone.getDefault().getOffset(endTimeMs)) / Utils.MILLIS_PER_DAY ==
                        (beginTimeMs + TimeZone.getDefault().getOffset(beginTimeMs)) / Utils.MILLIS_PER_DAY + 1 ?
                        res.getString(R.string.next_day) : "");
    }

    /**
     * 正则表达式：验证邮箱
     */
    public static boolean isEmail(String str) {
        return Pattern.matches(REGEX_EMAIL, str);
    }

    public static boolean isMobile(String mobile) {
        return Pattern.matches(REGEX_PHONE_NUMBER, mobile);
    }


    public static boolean isChinese(String chinese) {
        // REGEX_CHINESE allows zero characters, so the empty string returns true.
        return Pattern.matches(REGEX_CHINESE, chinese);
    }

    /**
     * 判断一个字符串是否含有中文
     *
     * @param chinese
     * @return
     */
    public static boolean isContainChinese(String chinese) {
        // Unlike isChinese, one ideograph anywhere is enough; null returns false.
        if (chinese == null) return false;
        Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher matcher = pattern.matcher(chinese);
        if (matcher.find()) return true;
        else return false;
    }

    public static boolean isUrl(String url) {
        return Pattern.matches(REGEX_URL, url);
    }

    /**
     * 设置关键字高亮颜色
     *
     * @param fulltext
     * @param subText
     * @param color
     * @return
     */
    public static SpannableStringBuilder getHighLightSpan(String fulltext, String subText,
                                                          int color) {
        // Only the first occurrence of subText is coloured. If subText is missing or absent from
        // fulltext, the text comes back without spans.
        if (subText == null || TextUtils.isEmpty(fulltext) || !fulltext.contains(subText)) {
            return new SpannableStringBuilder(fulltext);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(fulltext);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        int start = fulltext.indexOf(subText);
        builder.setSpan(foregroundColorSpan, start, start + subText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 是否中文语言环境
     *
     * @return true 中文 false 英文  其他
     */
    public static boolean isChineseLanguage(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // Tests the locale's language code, so "zh" returns true and "en" returns false.
        if (language.endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 会议 9-12位ID，美观性加-
     *
     * @return
     */
    public static String getConferenceIdWithHyphen(String id) {
        if (id == null) {
            Logger.e(TAG, "getConferenceIdWithHyphen() id is null");
            return "";
        }
        // Chooses the grouping by length: 12 digits become 4-4-4 (e.g. "123456789012" becomes
        // "1234-5678-9012"), 11 become 3-4-4, 10 become 3-3-4 and 9 become 3-3-3. Other lengths
        // are returned unchanged, and replaceAll leaves text alone where the digit groups do not
        // match.
        switch (id.length()) {
            case 12:
                return id.replaceAll("(\\d{4})(\\d{4})(\\d{4})", "$1-$2-$3");
            case 11:
                return id.replaceAll("(\\d{3})(\\d{4})(\\d{4})", "$1-$2-$3");
            case 10:
                return id.replaceAll("(\\d{3})(\\d{3})(\\d{4})", "$1-$2-$3");
            case 9:
                return id.replaceAll("(\\d{3})(\\d{3})(\\d{3})", "$1-$2-$3");
            default:
                return id;
        }
    }

    public static void copyTextToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Label" is only the clip's description; the copied content is text.
        ClipData clipData = ClipData.newPlainText("Label", text);
        clipboardManager.setPrimaryClip(clipData);
    }

    public static SpannableStringBuilder getSearchNoResultTips(final Context context, final String query) {
        if (query == null) {
            return new SpannableStringBuilder("");
        }
        // The placeholder string is formatted with the query, and the first place the query occurs
        // in the result is then styled.
        String fulltext = String.format(context.getString(R.string.conference_search_none_placeholder), query);
        SpannableStringBuilder builder = new SpannableStringBuilder(fulltext);
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(context, R.style.search_attendee_no_result_tip);
        int start = fulltext.indexOf(query);
        builder.setSpan(textAppearanceSpan, start, start + query.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static final int CLICK_GAP_MILLI = 500;

    /**
     * 是否是合法的点击
     *
     * @param currentTimeMs 当前时间
     * @param lastClickMs   上次点击的时间
     * @return 是否是合法的点击
     */
    public static boolean isValidClick(final long currentTimeMs, final long lastClickMs) {
        // The gap must be strictly more than 500 ms, and abs lets the clock run either way: clicks
        // at 1000 and 1500 are rejected, while 1000 and 1501 are accepted.
        return Math.abs(currentTimeMs - lastClickMs) > CLICK_GAP_MILLI;
    }

    /**
     * 自主控制省略号的位置
     * 目前仅用在特殊的场景 例如  昵称+姓名
     *
     * @param text    TextView
     * @param nikeName 昵称
     * @param name     姓名
     */
    public static String specificEllipsis(TextView text, String nikeName, String name) {
        // Returns the nickname plus name when both fit. It returns the name alone when even the
        // name is too wide. Otherwise it trims the nickname one character at a time and joins it
        // to "..." plus the name until the text fits or the nickname is empty. The TextView must
        // have a max width set; otherwise availableWidth is not positive and the method throws.
        if (TextUtils.isEmpty(nikeName)) {
            throw new IllegalArgumentException("prefix is empty");
        }
        int maxWidth = text.getMaxWidth();
        int leftPadding = text.getCompoundPaddingLeft();
        int rightPadding = text.getCompoundPaddingRight();
        int leftRightPaddings = text.getPaddingLeft() + text.getPaddingRight();
        int availableWidth = maxWidth - leftPadding - rightPadding - leftRightPaddings;
        if (availableWidth <= 0) {
            throw new IllegalArgumentException("you must specific textView's maxWidth  ");
        }
        TextPaint paint = text.getPaint();
        float suffixWidth = paint.measureText(name);
        float prefixWidth = paint.measureText(nikeName);
        if (availableWidth >= prefixWidth + suffixWidth) {
            return nikeName + name;
        }
        if (suffixWidth > availableWidth) {
            return name;
        }
        // Drops one character before the first measurement, so whenever ellipsizing happens at
        // least one nickname character is removed.
        String prefixCompat = nikeName.substring(0, nikeName.length() - 1);
        String suffixCompat = ELLIPSIS + name;
        // 先获取后缀的宽度
        float suffixCompatWidth = paint.measureText(suffixCompat);
        float prefixCompatWidth = paint.measureText(prefixCompat);
        while (availableWidth < prefixCompatWidth + suffixCompatWidth && !prefixCompat.isEmpty()) {
            prefixCompat = prefixCompat.substring(0, prefixCompat.length() - 1);
            // 考虑 前缀 有 emoji 的情况
            prefixCompatWidth = paint.measureText(prefixCompat);
        }

        return prefixCompat + suffixCompat;
    }

    /**
     * Checks whether the user is the current user first, then tests role 1, then role 32, then
     * isAssistHost, picking the matching "self" or other-user string. Another user who matches
     * none of these gets an empty suffix.
     */
    public static String getNameSuffix(Context context, UserModel displayUser) {
        Resources res = context.getResources();
        String nameSuffix = "";
        int role = displayUser.getRole();
        if (ZegoUserManager.getInstance().isSelf(displayUser.getUserId())) {
            if (role == 1) {
                nameSuffix = res.getString(R.string.name_suffix_self_host);
            } else if (role == 32) {
                nameSuffix = res.getString(R.string.name_suffix_self_admin);
            } else if (displayUser.isAssistHost()) {
                nameSuffix = res.getString(R.string.member_list_name_suffix_self_assist_host);
            } else {
                nameSuffix = res.getString(R.string.name_suffix_self);
            }
        } else {
            if (role == 1) {
                nameSuffix = res.getString(R.string.name_suffix_host);
            } else if (role == 32) {
                nameSuffix = res.getString(R.string.name_suffix_admin);
            } else if (displayUser.isAssistHost()) {
                nameSuffix = context.getString(R.string.member_list_name_suffix_assist_host);
            }
        }
        return nameSuffix;
    }

    public static String getBeginTime(Context context, long startTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        Date date = calendar.getTime();
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        String[] mWeek = context.getResources().getStringArray(R.array.custom_week_string_array);
        String weekStr = " " + mWeek[weekday - 1] + " ";
        // Every space in the formatted date is replaced by the weekday with spaces around it, so
        // the format's separator marks where the weekday goes.
        return DateFormatFactory.getInstance().getUtilsSFormat().format(date).replace(" ", weekStr);
    }


    public static String getDurationTime(Context context, long mDuration) {
        // Treats mDuration as minutes: 135 gives 2 hours and 15 minutes, then fills in the
        // localized labels.
        long hour = mDuration / 60;
        long minute = mDuration % 60;
        String hourStr = context.getResources().getString(R.string.hour);
        String minuteStr = context.getResources().getString(R.string.minute);
        return String.format(TIME_DURATION_FORMATTER, hour, hourStr, minute, minuteStr);
    }

    public static boolean isWithinSameDay(long beginTs, long endTs) {
        boolean success = false;

        // An end before the begin returns false at once; otherwise YEAR and DAY_OF_YEAR are
        // compared in the default time zone.
        if (endTs < beginTs) {
            return false;
        }
        Calendar dayBeginCal = Calendar.getInstance();
        dayBeginCal.setTimeInMillis(beginTs);
        int year = dayBeginCal.get(Calendar.YEAR);
        int month = dayBeginCal.get(Calendar.DAY_OF_YEAR);
        dayBeginCal.setTimeInMillis(endTs);
        int year1 = dayBeginCal.get(Calendar.YEAR);
        int month1 = dayBeginCal.get(Calendar.DAY_OF_YEAR);
        if (year == year1 && month == month1) {
            success = true;
        }

        return success;
    }


    /**
     * 获取创建房间默认开始时间，取当前时间之后的下一个整半小时。
     */
    public static long getBeginTime() {
        long current = System.currentTimeMillis();
        // Rounds down to a 30-minute boundary of epoch time, then adds 30 minutes: 10:17 gives
        // 10:30, and exactly 10:30:00.000 gives 11:00. Boundaries fall on local half hours only in
        // zones whose offset is a whole number of half hours.
        return current - current % (MILLIS_PER_MINUTE * 30) + (MILLIS_PER_MINUTE * 30);
    }

    public static void shareRoomToWeChat(Context context, String contentTitle, String contentDescription, String contentUrl) {
        // Shares only when the WeChat app is installed; otherwise it shows a top warning through
        // ToastUtils.
        if (WxUtils.wxApi.isWXAppInstalled()) {
            WxUtils.shareToWxApp(context, contentTitle, contentDescription, contentUrl);
        } else {
            ToastUtils.showTopWarning(R.string.invite_failed_wechat_not_installed);
        }
    }

    /**
     * 是否是有效的密码，8-16为数字或者字母
     */
    public static boolean isPasswordValid(String password) {
        // Exactly 8 to 16 ASCII letters or digits; any other character, including a space, fails.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9]{8,16}$");
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /**
     * 13400->13,400
     */
    public static String getDuration(int duration) {
        // Adds grouping separators only, e.g. 999 gives "999" and -1000 gives "-1,000".
        DecimalFormat formatter = new DecimalFormat(",###");
        return formatter.format(duration);
    }

    /**
     * 获取上个月的开始时间戳
     */
    public static long getLastMonthBeginTimeStamp(long timeStamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        int year = cal.get(Calendar.YEAR);
        // In January the month becomes -1, so the loop lowers the year by one and sets the month
        // to 11, December.
        int month = cal.get(Calendar.MONTH) - 1;
        while (month < 0) {
            year--;
            month += 12;
        }
        // clear() zeroes the milliseconds and other fields, so the result is exactly local
        // midnight on the 1st of that month.
        cal.clear();
        cal.set(year, month, 1, 0, 0, 0);
        return cal.getTimeInMillis();
    }

    /**
     * 是否是今天
     */
    public static boolean isToday(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);

        long todayTimeStamp = System.currentTimeMillis();
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTimeInMillis(todayTimeStamp);

        // Same calendar day in the default time zone, compared by YEAR and DAY_OF_YEAR.
        return calendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 是否是昨天
     */
    public static boolean isYesterday(long timeStamp) {
        // Moves the timestamp forward a fixed 24 hours and asks whether that falls today.
        return Utils.isToday(MILLIS_PER_DAY + timeStamp);
    }

    /**
     * 获取文件时间
     *
     * @param timeStamp
     * @param context
     */
    public static String getFileTime(long timeStamp, Context context) {
        // Today and yesterday show only hour and minute inside a localized template; older
        // timestamps use the full getUtilsSFormat pattern.
        if (isToday(timeStamp)) {
            return String.format(context.getString(R.string.file_time_today), DateFormatFactory.getInstance().getHourMinuteFormat().format(timeStamp));
        } else if (isYesterday(timeStamp)) {
            return String.format(context.getString(R.string.file_time_yestoday), DateFormatFactory.getInstance().getHourMinuteFormat().format(timeStamp));
        } else {
            return DateFormatFactory.getInstance().getUtilsSFormat().format(timeStamp);
        }
    }

    public static String getFileTimeForDeviceList(long timeStamp) {
        return DateFormatFactory.getInstance().getMonthDayHourMinuteFormatter().format(timeStamp);
    }

    /**
     * 用 中文的url 生成符合当前语言环境的 Url
     *
     * @param url
     * @return
     */
    public static String wrapUrlWithLanguage(String url) {
        // Chinese locales keep the URL as it is. Otherwise "en" is prefixed to the path, so a path
        // "/help" becomes "en/help" before being set on the rebuilt Uri. A malformed URL is
        // returned unchanged after the stack trace is printed.
        if (AppSetting.isCurrentChineseLocale()) {
            return url;
        }
        URL newUrl = null;
        try {
            newUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (newUrl != null) {
            String newPath = "en" + newUrl.getPath();
            Uri newUri = Uri.parse(url);
            url = newUri.buildUpon().path(newPath).build().toString();
        }
        return url;
    }

    /**
     * These use the same digit groupings as the patterns in getConferenceIdWithHyphen.
     */
    private static final String CONFERENCE_ID_REGEX_9 ="(\\d{3})(\\d{3})(\\d{3})";
    private static final String CONFERENCE_ID_REGEX_10 ="(\\d{3})(\\d{3})(\\d{4})";
    private static final String CONFERENCE_ID_REGEX_11 ="(\\d{3})(\\d{4})(\\d{4})";
    private static final String CONFERENCE_ID_REGEX_12 ="(\\d{4})(\\d{4})(\\d{4})";

    /**
     * 短信邀请时过滤房间号
     */
    public static String filterRoomId(String text){
        String roomId = "";
        if(ZegoJavaUtil.strHasContent(text)){
            // When the text holds "ID" followed by three digit runs, only that match's digits are
            // kept, e.g. "ID: 123-456-789" gives "123456789". Otherwise every digit in the whole
            // text is kept. Either way the result is cut to at most nine characters, and text
            // without content gives "".
            Pattern pattern = Pattern.compile("ID.*(\\d+).(\\d+).(\\d+)");
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()){
                roomId = matcher.group().replaceAll("[^0-9]", "");
            }else {
                roomId = text.replaceAll("[^0-9]", "");
            }
            roomId = roomId.length() > 9 ?
                    roomId.substring(0, 9).trim() : roomId.trim();
        }
        return roomId;
    }

    /**
     * filterRoomId for text typed or pasted into a room-number box, cut so the box holds at most
     * nine characters. E.g. with "1234567" in the box, pasting "1234" gives "12".
     */
    public static String filterRoomIdInput(CharSequence source, Spanned dest, int dstart, int dend) {
        String filtered = filterRoomId(source.toString());
        // The space left is nine minus the characters that stay after the replaced range is
        // removed. Replacing dstart 2 to dend 5 in a 9-character box leaves 6, so 3 digits are
        // allowed. Math.max stops the count going negative when the box already holds more than
        // nine.
        int room = Math.max(0, 9 - (dest.length() - (dend - dstart)));
        return filtered.length() > room ? filtered.substring(0, room) : filtered;
    }

}
