/*
 * Sequence-and-error callback that also carries one typed result.
 */
package com.zego.zegosdk.manager;

public interface CommonResponse1<T> {
    void onCommonResult(int seq, int error, T t);
}
