/*
 * Installs MultiDex as soon as the base context is attached, so classes in secondary dex files can
 * be loaded.
 */
package com.talrodex;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class SydatiaApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
