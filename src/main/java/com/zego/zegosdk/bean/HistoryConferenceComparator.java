/*
 * Orders history records by timestamp, newest first: timestamps 200 and 100 give a difference of
 * 100, so compare returns -1.
 */
package com.zego.zegosdk.bean;

import java.util.Comparator;

public class HistoryConferenceComparator implements Comparator<HistoryConference> {

    @Override
    public int compare(HistoryConference o1, HistoryConference o2) {
        long result = o1.getTimestamp() - o2.getTimestamp();
        if (result == 0) {
            return 0;
        }
        // 结果大于0，timestamp比较新，优先级高
        if (result > 0) {
            return -1;
        }
        return 1;
    }
}
