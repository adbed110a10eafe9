package com.igexin.push.core;

import android.content.Context;

public class AppContext {
    public static Context context;
}
