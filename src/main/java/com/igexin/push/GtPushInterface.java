package com.igexin.push;

import android.os.Bundle;

/** The push SDK's entry that the GTC push loader hands the load parameters to. */
public interface GtPushInterface {
    boolean loadSdk(Bundle params) throws Exception;
}
