/*
 * Builds the main login window, whose content depends on state. In account-switch mode, or when
 * LoginManager already holds a token, it shows the switch title and a close button and hides the
 * guest panel; otherwise the guest icon starts a guest login. The QQ and WX icons start those
 * logins with this dialog's listener. The phone icon and the "other" text replace this dialog with
 * an OtherLoginDialog that gets the same listener.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.e.eOption;
import com.velritec.fgsdk.module.user.LoginManager;
import com.velritec.fgsdk.module.user.impl.UserListener;

public class LoginDialog extends BaseDialog {

    private static final int layoutRes = R.layout.fg_main_login_dialog;

    /**
     * Outer instance for the anonymous click listeners, set at the start of buildDialog.
     */
    private LoginDialog self;

    public LoginDialog(Activity activity, UserListener listener) {
        super(activity, listener);
    }

    @Override
    public void onShow(Activity activity) {

    }

    @Override
    protected Dialog buildDialog(final Activity activity) {
        // Dialog width is 80% of the display width, truncated to int: a 1080 px screen gives 864,
        // and 1081 px gives 864.8, which becomes 864.
        WindowManager manager = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        int dialogWidth = (int) (width * 0.8);

        self = this;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(layoutRes, null);

        // Switch mode takes this branch even without a token; the token check below applies only
        // outside switch mode.
        if (FGSDKApi.option == eOption.SWITCHACCOUNT) {
            content.findViewById(R.id.fg_three_party_switch_title).setVisibility(View.VISIBLE);
            ImageView image = content.findViewById(R.id.fg_switch_close_image_btn);
            image.setVisibility(View.VISIBLE);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes through the static LoadingDialog.close() rather than through this
                    // instance.
                    LoadingDialog.close();
                }
            });

            content.findViewById(R.id.fg_three_party_title).setVisibility(View.GONE);
            content.findViewById(R.id.fg_main_guest_panel).setVisibility(View.GONE);

        } else {

            // No token: the guest panel stays visible and its icon logs in as guest; this handler
            // does not dismiss the dialog itself.
            if (LoginManager.getToken() == null) {
                //游客模式
                ImageView guestImage = content.findViewById(R.id.fg_main_guest_image);
                content.findViewById(R.id.fg_three_party_switch_title).setVisibility(View.GONE);

                guestImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //实现游客登陆
                        LoginManager.login(eLogin.GUEST, activity, getListener());
                    }
                });
            } else {

                // A token exists: the same layout changes as in switch mode.
                content.findViewById(R.id.fg_three_party_switch_title).setVisibility(View.VISIBLE);

                ImageView image = content.findViewById(R.id.fg_switch_close_image_btn);
                image.setVisibility(View.VISIBLE);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingDialog.close();
                    }
                });

                content.findViewById(R.id.fg_three_party_title).setVisibility(View.GONE);
                content.findViewById(R.id.fg_main_guest_panel).setVisibility(View.GONE);

            }
        }


        TextView otherText = content.findViewById(R.id.fg_main_other_text);
        otherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses this window first, then opens OtherLoginDialog with the same listener;
                // the phone icon below does the same.
                self.dismiss();

                OtherLoginDialog dialog = new OtherLoginDialog(activity, getListener());
                dialog.show();
            }
        });


        ImageView qqImage = content.findViewById(R.id.fg_main_qq_image);
        qqImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QQ and WX handlers start the login without dismissing this dialog.
                LoginManager.login(eLogin.QQ, activity, getListener());
            }
        });

        ImageView wxImage = content.findViewById(R.id.fg_main_wx_image);
        wxImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.login(eLogin.WX, activity, getListener());
            }
        });

        ImageView phoneImage = content.findViewById(R.id.fg_main_phone_image);
        phoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.dismiss();
                OtherLoginDialog dialog = new OtherLoginDialog(activity, getListener());
                dialog.show();
            }
        });
        // Not cancelable, so the back key and outside taps don't close it; width is dialogWidth
        // and height is MATCH_PARENT.
        Dialog dialog = new Dialog(activity, R.style.fg_loading_dialog);
        dialog.setCancelable(false);
        final LinearLayout.LayoutParams winParams = new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.setContentView(content, winParams);

        return dialog;
    }
}
