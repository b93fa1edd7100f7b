// Stand-in for the MSA device-identifier SDK entry class (com.bun.miitmdid.core.JLibrary); no native part.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    /** The real SDK loads its native helper here; the stand-in has none, so there is nothing to do. */
    public static void InitEntry(Context context) {
    }
}
