/*
 * Receiver for a message given by an action code and any number of values.
 */
package com.zego.zegosdk;

public interface ZegoMsgReceiver {

    void handZegoMsg(int action, Object... data);

}
