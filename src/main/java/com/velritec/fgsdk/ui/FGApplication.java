/*
 * Base application class that runs three steps when the process starts. First it runs the
 * subclass's initSdk, then it starts X5 core initialization through QbSdk, then it uses reflection
 * to set the current ActivityThread's mHiddenApiWarningShown field to true. Subclasses supply only
 * initSdk. The X5 callback just logs whether the X5 core was chosen.
 */
package com.velritec.fgsdk.ui;

import android.app.Application;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class FGApplication extends Application {

    protected abstract void initSdk();

    @Override
    public void onCreate() {
        super.onCreate();
        initSdk();
        initX5();
        disableHiddenApiWarning();
    }

    /**
     * Each reflective step sits in its own try block, so a failure in the first does not stop the
     * second; failures are printed and ignored.
     */
    private void disableHiddenApiWarning() {
        try {
            Class packageParsePackage = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = packageParsePackage.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object object = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(object, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initX5() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5) {
                // isX5 is false when the X5 core was not chosen.
                Log.d("app", " onViewInitFinished is " + isX5);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };

        // x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

}
