package com.raldania.dialog;

import com.velritec.fgsdk.R;

/**
 * The resource ids FilletDialog uses; its layout is the SDK's fg_dialog_layout.
 */
public final class Resources {

    public static final class Styles {
        public static final int fillet_dialog_style = R.style.fillet_dialog_style;
    }

    public static final class Ids {
        public static final int positiveButton = R.id.positiveButton;
        public static final int negativeButton = R.id.negativeButton;
        public static final int message = R.id.message;
        public static final int top_tv = R.id.top_tv;
    }
}
