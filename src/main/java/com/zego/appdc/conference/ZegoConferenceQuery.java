package com.zego.appdc.conference;

/**
 * 会议查询条件
 */
public final class ZegoConferenceQuery {
    /**
     * 会议状态标志位 - 标志位1：未开始
     */
    public static final int ConferenceStatusNotStarted = 1;
    /**
     * 会议状态标志位 - 标志位2：进行中
     */
    public static final int ConferenceStatusProceeding = 2;
    /**
     * 会议状态标志位 - 标志位4：已经结束
     */
    public static final int ConferenceStatusEnded = 4;
    /**
     * 会议状态标志位 - 标志位8：已经取消
     */
    public static final int ConferenceStatusCancelled = 8;

    /**
     * Every field defaults to 0 unless set, page and count included. Nothing in this class checks
     * ranges or checks begin against end.
     */
    private long mBeginTimestamp;
    private long mEndTimestamp;
    private int mPage;
    private int mCount;
    /**
     * Holds the status as given. The four constants are distinct bits (1, 2, 4, 8), so an OR of
     * several stays distinguishable, e.g. NotStarted | Proceeding = 3. The default 0 matches none
     * of them.
     */
    private int mStatus;
    /**
     * This is an int, not a boolean. Only 0 and 1 are described, and nothing here rejects other
     * values.
     */
    private int mIsIncludeAll;

    public ZegoConferenceQuery() { }

    /**
     * 构造函数
     *
     * @param beginTime 会议开始时间戳（默认为0）
     * @param endTime 会议结束时间戳（默认为0）
     */
    public ZegoConferenceQuery(long beginTime, long endTime) {
        // Only the two timestamps are set here. page, count, status and the include-all flag stay
        // 0.
        mBeginTimestamp = beginTime;
        mEndTimestamp = endTime;
    }

    /**
     * 获取查询起始时间戳
     * @return 返回查询起始时间戳
     */
    public long beginTimestamp() {
        return mBeginTimestamp;
    }

    /**
     * 设置查询起始时间戳
     * @param beginTimestamp 查询起始时间戳
     */
    public void setBeginTimestamp(long beginTimestamp) {
        mBeginTimestamp = beginTimestamp;
    }

    /**
     * 获取查询结束时间戳
     * @return 返回查询结束时间戳
     */
    public long endTimestamp() {
        return mEndTimestamp;
    }

    /**
     * 设置查询结束时间戳
     * @param endTimestamp 查询结束时间戳
     */
    public void setEndTimestamp(long endTimestamp) {
        mEndTimestamp = endTimestamp;
    }

    /**
     * 获取页号
     * @return 返回查询页号
     */
    public int page() {
        return mPage;
    }

    /**
     * 设置页号
     * @param page 分页查询的页号
     */
    public void setPage(int page) {
        mPage = page;
    }

    /**
     * 获取查询的最大条目数量
     * @return 返回查询的最大条目数量
     */
    public int count() {
        return mCount;
    }

    /**
     * 设置查询的最大条目数量
     * @param count 查询的最大条目数量
     */
    public void setCount(int count) {
        mCount = count;
    }

    /**
     * 会议状态 ZegoConferenceStatus
     * @return 返回会议状态
     */
    public int status() {
        return mStatus;
    }

    /**
     * 设置会议状态
     * @param status 会议状态
     */
    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * 0：只查询用户本人Id参会的会议 1: 查询所属公司下所有的会议（若非管理员，则返回为空）
     * 获取是否查询所有的标记
     * @return 返回是否会查询所有的标记
     */
    public int isIncludeAll() {
        return mIsIncludeAll;
    }

    /**
     * 0：只查询用户本人Id参会的会议 1: 查询所属公司下所有的会议（若非管理员，则返回为空）
     * 设置是否查询所有的标记
     * @param includeAll 是否查询所有的标记
     */
    public void setIsIncludeAll(int includeAll) {
        mIsIncludeAll = includeAll;
    }

}
