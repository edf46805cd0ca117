/*
 * Loads key/value settings from the asset fgsdkconf.ini into a Properties table and answers
 * lookups with a caller default. Every getInstance call builds a fresh instance, reading the file
 * again, and replaces the stored one; FGSDKApi calls it from initFGSDK.
 */
package com.velritec.fgsdk.config;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class SdkConfig {

    private static SdkConfig instance = null;

    private Properties properties;

    private SdkConfig() {
    }

    private SdkConfig(Activity mActivity) {
        properties = new Properties();
        // If reading fails, for example because the asset is missing, the trace is printed and
        // properties stays empty. Every lookup then returns its default, and checkConfigFile logs
        // each key as missing.
        try {
            InputStream is = mActivity.getResources().getAssets().open("fgsdkconf.ini");
            BufferedReader bf = new BufferedReader(new InputStreamReader(is));

            properties.load(bf);
            bf.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized static SdkConfig getInstance(Activity mActivity) {
        instance = SingletonHolder.create(mActivity);
        return instance;
    }

    public String getValue(String key, String defaultValue) {
        // The null branch covers an instance made by the no-argument constructor, which leaves
        // properties unset; then null is returned and defaultValue is ignored.
        return properties == null ? null : properties.getProperty(key, defaultValue);
    }

    private static final class SingletonHolder {
        private static SdkConfig create(Activity mActivity) {
            return new SdkConfig(mActivity);
        }
    }
}
