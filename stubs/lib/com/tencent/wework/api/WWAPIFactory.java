// Stand-in for the WeCom (WeWork) open SDK factory (com.tencent.wework.api.WWAPIFactory): the WeCom app is never installed.
package com.tencent.wework.api;

import android.content.Context;

import com.tencent.wework.api.model.WWBaseMessage;

public class WWAPIFactory {

    public static IWWAPI createWWAPI(Context context) {
        return new NotInstalledApi();
    }

    /** WeCom is not on the device: nothing can be sent. */
    private static final class NotInstalledApi implements IWWAPI {
        /** Registration is local to the app and succeeds. */
        @Override
        public boolean registerApp(String schema) {
            return true;
        }

        @Override
        public boolean isWWAppInstalled() {
            return false;
        }

        @Override
        public boolean sendMessage(WWBaseMessage message) {
            return false;
        }
    }
}
