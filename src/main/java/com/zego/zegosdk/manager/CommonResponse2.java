/*
 * Sequence-and-error callback that also carries two typed results.
 */
package com.zego.zegosdk.manager;

public interface CommonResponse2<T, Q> {
    void onCommonResult(int seq, int error, T t, Q q);
}
