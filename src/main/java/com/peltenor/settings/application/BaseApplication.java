package com.peltenor.settings.application;

import com.peltenor.application.LibBaseApplication;
import com.peltenor.settings.common.PersistentCache;

/**
 * This is the application class of the settings app, it upgrades the persistent cache at start
 */
public class BaseApplication extends LibBaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        PersistentCache.upgradeCache();
    }
}
