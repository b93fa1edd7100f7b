/*
 * Sequence-and-error callback whose single result is fixed to String.
 */
package com.zego.zegosdk.manager;

public interface CommonStringResponse1 extends CommonResponse1<String> {
}
