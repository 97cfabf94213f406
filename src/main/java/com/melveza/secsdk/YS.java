package com.melveza.secsdk;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

public class YS {

    // Loads the native security libraries.
    public static void init(Context paramContext){
        loadSo(paramContext, "ylmsec_domino");
        loadSo(paramContext, "sgavmpro");
    }


    /**
     * Name omits the "lib" prefix and ".so" suffix.
     */
    public static void loadSo(Context paramContext, String lib) {
        ReLinker.loadLibrary(paramContext, lib);
    }



    /**
     * Throws UnsatisfiedLinkError unless init has already loaded the native libraries.
     */
    public static native boolean E();
}
