/*
 * Contract for a sink that prints a log carried in an Android Message.
 */
package com.zego.zegosdk.Logger;

import android.os.Message;

interface ILog {
    void printlnLog(Message message);
}
