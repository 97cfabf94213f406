/*
 * Loads two native libraries through ReLinker in a fixed order; init must run before E is called.
 */
package com.melveza.secsdk;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

public class YS {

    // Loads the native security libraries.
    public static void init(Context context){
        loadSo(context, "ylmsec_domino");
        loadSo(context, "sgavmpro");
    }


    public static void loadSo(Context context, String lib) {
        ReLinker.loadLibrary(context, lib);
    }



    /**
     * Implemented in native code; calling it before its library loads throws UnsatisfiedLinkError.
     */
    public static native boolean E();
}
