package com.zaldeza.thespesh;

import android.content.Context;
import android.support.multidex.MultiDex;

/**
 * Application that installs MultiDex support when its base context is attached
 */
public class MyMultidexApplication extends GlobalClass {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This must run here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }
}
