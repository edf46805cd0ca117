/*
 * Phone-number login step. The user types a number; a valid one is signed and posted to the
 * logincode endpoint, and a response with errno 1001 replaces this window with a VerifyCodeDialog
 * that carries the number. The text watcher and the clear button keep the clear icon visible only
 * while the field has text. The back icon returns to LoginDialog, and both buildDialog and onShow
 * ask for the soft keyboard on the phone field.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.helper.InputValidator;
import com.velritec.fgsdk.helper.RetRecordFactory;
import com.velritec.fgsdk.helper.SignUtils;
import com.velritec.fgsdk.helper.ToastUtil;
import com.velritec.fgsdk.module.http.HttpRequest;
import com.velritec.fgsdk.module.user.LoginManager;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherLoginDialog extends BaseDialog {

    private static final int layoutRes = R.layout.fg_other_login_dialog;

    private OtherLoginDialog self;

    /**
     * Set in buildDialog and again in onShow; the back button uses it to hide the keyboard.
     */
    private InputMethodManager inputManager;

    private EditText phoneInput;

    /**
     * Assigned near the end of buildDialog. The text watcher reads it, which works because no text
     * change happens before that assignment.
     */
    private ImageView clearButton;

    public OtherLoginDialog(Activity activity, UserListener listener) {
        super(activity, listener);
    }


    /**
     * Requests the keyboard for the phone field again each time the dialog is shown; buildDialog
     * makes the same request.
     */
    @Override
    public void onShow(Activity activity) {
        //启动软键盘
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(phoneInput, InputMethodManager.RESULT_SHOWN);//第二个参数表示显示形式
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }


    /**
     * Builds the request body from a millisecond timestamp, the app and channel ids from config,
     * the phone, the username and the token. SignUtils.toSignString turns these fields into a
     * string, the app key is appended as "&key=...", and the signature is added as "sign" last, so
     * it is not part of its own input. A JSONException only prints a trace, and the request is
     * still sent with whatever fields were set.
     */
    public void sendVerifyCode(final Activity activity, final String phone) {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("regtime", System.currentTimeMillis());
            jsonObject.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            jsonObject.put("channel_id", FGSDKApi.getConfig("CHANNEL_ID"));
            jsonObject.put("phone", phone);
            jsonObject.put("username", LoginManager.getUsername());
            jsonObject.put("token", LoginManager.getToken());
            String signContent = SignUtils.toSignString(jsonObject);
            signContent += "&key=" + FGSDKApi.getConfig("FG_APP_KEY");
            jsonObject.put("sign", SignUtils.sign(signContent));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpRequest().setUrl(FGSDKApi.getConfig("API_URL") + "/api/appsdk/logincode")
                .setBody(jsonObject)
                .send(new HttpRequest.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // A null body, an unparsable record and any errno other than 1001 all show
                        // the same failure toast.
                        if (jsonObject != null) {
                            RetRecord retRecord = RetRecordFactory.parse(jsonObject);
                            if (retRecord != null) {
                                if (retRecord.getErrno() == 1001) {
                                    VerifyCodeDialog dialog = new VerifyCodeDialog(activity, getListener());
                                    // VerifyCodeDialog later passes the number to loginWithAccount.
                                    dialog.setPhone(phone);
                                    self.close();
                                    dialog.show();
                                } else {
                                    ToastUtil.showToast(activity, "验证码发送失败，请稍后再试");
                                }


                            } else {
                                ToastUtil.showToast(activity, "验证码发送失败，请稍后再试");
                            }


                        } else {
                            ToastUtil.showToast(activity, "验证码发送失败，请稍后再试");
                        }
                    }
                });
    }


    @Override
    protected Dialog buildDialog(final Activity activity) {

        WindowManager manager = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        int dialogWidth = (int) (width * 0.8);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(layoutRes, null);

        self = this;


        phoneInput = content.findViewById(R.id.fg_other_dialog_phone_edit);
        // Only onTextChanged does work: empty text hides the clear icon with INVISIBLE, which
        // keeps its layout space, and any text shows it.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //启动软键盘
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(phoneInput, InputMethodManager.RESULT_SHOWN);//第二个参数表示显示形式
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);


        Button sendButton = content.findViewById(R.id.fg_other_dialog_send_code_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed before validation; an invalid number shows a
                // toast and sends nothing.
                String phone = phoneInput.getText().toString().trim();
                if (InputValidator.isValidPhone(phone)) {
                    sendVerifyCode(activity, phone);
                } else {
                    ToastUtil.showToast(activity, "请输入正确格式的手机号");
                }
            }
        });

        ImageView backButton = content.findViewById(R.id.fg_other_back_main_text);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden using the phone field's window token before dismissing,
                // then a new LoginDialog takes over with the same listener.
                inputManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0); //强制隐藏键盘
                self.dismiss();
                LoginDialog dialog = new LoginDialog(activity, getListener());
                dialog.show();
            }
        });

        ImageView closeImage = content.findViewById(R.id.fg_other_close_image);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        clearButton = content.findViewById(R.id.fg_phone_no_edit_clear_img);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") also fires the text watcher, which hides the icon as well; the
                // explicit call hides it either way.
                phoneInput.setText("");
                clearButton.setVisibility(View.INVISIBLE);
            }
        });

        // Not cancelable, 80% of the display width and full height: a 720 px screen gives a 576 px
        // wide window.
        Dialog dialog = new Dialog(activity, R.style.fg_loading_dialog);
        dialog.setCancelable(false);
        final LinearLayout.LayoutParams winParams = new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.setContentView(content, winParams);

        return dialog;
    }
}
