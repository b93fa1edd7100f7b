package com.zego.zegosdk.utils.device;

import android.content.Context;

/**
 * OAID holder; the id stays empty.
 * The OAID comes from the MSA identifier service, which this build does not have (its JLibrary
 * entry in stubs/lib does nothing).
 */
public final class Oaid {

    private static final String sOaid = "";

    private Oaid() {
    }

    /** Called once at application start; without an identifier provider nothing is fetched. */
    public static void init(Context context) {
    }

    static String get() {
        return sOaid;
    }
}
