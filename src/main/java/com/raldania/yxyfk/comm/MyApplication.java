package com.raldania.yxyfk.comm;

import com.velritec.fgsdk.ui.FGApplication;

public class MyApplication extends FGApplication {
    /**
     * Left empty, so this subclass adds no behaviour to initSdk().
     */
    @Override
    protected void initSdk() {
    }
}
