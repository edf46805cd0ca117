/*
 * Builds a login window with a guest icon and one third-party icon whose label and image are
 * passed in. Both icons dismiss the window and show the shared loading overlay through the
 * DialogManager. The third-party icon hands the rest to the caller's listener.doAuth. Guest login
 * is handled here: it either loads the page with the returned token or hides the overlay and shows
 * the window again.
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
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.user.LoginManager;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.ui.FGMainActivity;

import org.json.JSONException;

public class ThirdPartyLoginDialog {

    private DialogManager manager;

    private Activity activity;

    private static final int layoutRes = R.layout.fg_thirdparty_login_dialog;

    /**
     * Latest dialog from createDialog. The click handlers read this field at click time, so they
     * act on the most recent one, and createDialog must run before any click.
     */
    private Dialog dialog;

    public ThirdPartyLoginDialog(Activity activity, DialogManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    /**
     * typeImage is a drawable resource id for the icon and typeName the text beside it; listener
     * is used only by the third-party icon.
     */
    public Dialog createDialog(String typeName,int typeImage, final UserListener listener) {
        WindowManager windowManager = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int dialogWidth = (int) (width * 0.8);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(layoutRes, null);

        ImageView guestImage = content.findViewById(R.id.fg_main_guest_image);
        guestImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPartyLoginDialog.this.dialog.dismiss();
                ThirdPartyLoginDialog.this.manager.showLoading(activity, "游戏启动中...");
                // Guest login uses its own listener, not the one passed to createDialog; only
                // afterAuth does anything.
                LoginManager.login(eLogin.GUEST, activity, new UserListener() {
                    @Override
                    public void beforeAuth() {

                    }

                    @Override
                    public void doAuth() {

                    }

                    @Override
                    public void afterAuth(RetRecord ret) {

                        // Only errno 1001 loads the page with the token; any other result
                        // closes the loading overlay and shows this dialog again. activity must be
                        // an FGMainActivity, or the cast throws ClassCastException.
                        if (ret != null && ret.getErrno() == 1001) {
                            try {
                                // Reads api_token from the record's data; a missing key throws
                                // JSONException, which is only printed.
                                String token = ret.getData().getString("api_token");
                                ((FGMainActivity) activity).loadUrlWithToken(token);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The dialog is shown again through runOnUiThread, so the show runs on
                            // the UI thread whichever thread calls afterAuth.
                            ThirdPartyLoginDialog.this.manager.dismissLoading(activity);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ThirdPartyLoginDialog.this.dialog.show();
                                }
                            });
                        }
                    }
                });

            }
        });

        ImageView thirdPartyIcon = content.findViewById(R.id.fg_thirdpart_icon);
        thirdPartyIcon.setImageResource(typeImage);
        thirdPartyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPartyLoginDialog.this.dialog.dismiss();
                ThirdPartyLoginDialog.this.manager.showLoading(activity, "登陆中...");
                // doAuth runs on the UI thread after the loading overlay has been requested.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.doAuth();
                    }
                });

            }
        });

        TextView typeNameText = content.findViewById(R.id.fg_thirdparty_txt);
        typeNameText.setText(typeName);

        // Not cancelable, 80% of the display width and full height; the dialog is stored before it
        // is returned so the click handlers can reach it.
        Dialog dialog = new Dialog(activity, R.style.fg_loading_dialog);
        dialog.setCancelable(false);
        final LinearLayout.LayoutParams winParams = new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.setContentView(content, winParams);

        this.dialog =  dialog;

        return dialog;
    }
}
