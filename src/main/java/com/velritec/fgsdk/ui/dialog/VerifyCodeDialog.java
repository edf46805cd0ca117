/*
 * Collects a four-character verification code from four single-box fields and logs in with it and
 * the phone set by setPhone. Each box's watcher stores its text in codeMap under the box's view
 * id, moves focus forward on input or back on clearing, and then calls submitIfComplete.
 * submitIfComplete joins the map in box order and calls loginWithAccount whenever the joined text
 * has exactly four characters. The back icon clears the boxes and returns to OtherLoginDialog.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.helper.StringUtils;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.user.LoginManager;
import com.velritec.fgsdk.module.user.impl.UserListener;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class VerifyCodeDialog extends BaseDialog {

    private static final int layoutRes = R.layout.fg_verify_code_dialog;

    private EditText codeOne;

    private EditText codeTwo;

    private EditText codeThree;

    private EditText codeFour;

    /**
     * Maps each box's view id to its current text, in insertion order from box one to box four;
     * buildDialog fills all four keys with empty strings.
     */
    private Map<Integer, String> codeMap;

    private InputMethodManager inputManager;

    private VerifyCodeDialog self;

    /**
     * Must be set before the user completes the code, since submitIfComplete passes it to the
     * login call.
     */
    private String phone;

    public VerifyCodeDialog(Activity activity, UserListener listener) {
        super(activity, listener);
    }

    /**
     * Returns null on every path; the login call is its only effect. Example: boxes "1","2","","4"
     * join to "124", length 3, so nothing is sent; "1","2","3","4" join to "1234" and trigger the
     * login.
     */
    private String submitIfComplete(Activity activity) {
        String text = joinCode();
        if (text == null) {
            return null;
        }
        // joinCode never returns null, so this check decides: an empty join or one whose length is
        // not four stops here.
        if (StringUtils.isEmpty(text) || text.length() != 4) {
            return null;
        }

        // Every edit that leaves four characters submits again.
        LoginManager.loginWithAccount(eLogin.PHONE, activity, getListener(), phone, text);

        return null;
    }

    private String joinCode() {
        // LinkedHashMap iterates in insertion order, so the code reads box one to box four no
        // matter which box changed.
        Iterator<Map.Entry<Integer, String>> iterator = codeMap.entrySet().iterator();
        String text = "";
        while (iterator.hasNext()) {
            Map.Entry<Integer, String> entry = iterator.next();
            text += entry.getValue();
        }


        return text;
    }

    /**
     * Each setText fires that box's watcher, which empties its map entry and moves focus back.
     * Every join then has fewer than four characters, so clearing does not submit.
     */
    private void clearCode(){
        codeOne.setText("");
        codeTwo.setText("");
        codeThree.setText("");
        codeFour.setText("");
    }


    @Override
    public void onShow(Activity activity) {


    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    @Override
    protected Dialog buildDialog(final Activity activity) {

        WindowManager manager = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        int dialogWidth = (int) (width * 0.8);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(layoutRes, null);

        self = this;
        // A new map on each build, so a rebuilt window starts with empty entries.
        codeMap = new LinkedHashMap<Integer, String>();

        codeOne = content.findViewById(R.id.fg_verify_code_one);
        codeTwo = content.findViewById(R.id.fg_verify_code_two);
        codeThree = content.findViewById(R.id.fg_verify_code_three);
        codeFour = content.findViewById(R.id.fg_verify_code_four);

        codeMap.put(R.id.fg_verify_code_one, "");
        codeMap.put(R.id.fg_verify_code_two, "");
        codeMap.put(R.id.fg_verify_code_three, "");
        codeMap.put(R.id.fg_verify_code_four, "");

        // The cursor is hidden in the first box; each later box hides its cursor when it receives
        // focus from the previous one.
        codeOne.setCursorVisible(false);

        //启动软键盘
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(codeOne, InputMethodManager.RESULT_SHOWN);//第二个参数表示显示形式
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);


        // onTextChanged updates the map before afterTextChanged submits, so the submit check sees
        // the new character.
        codeOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (StringUtils.isEmpty(s.toString())) {
                    codeOne.requestFocus();
                    // getId() is the id the view was found by, so this is the same key as
                    // R.id.fg_verify_code_one.
                    codeMap.put(codeOne.getId(), "");
                } else {
                    // Any text in box one moves focus to box two. Clearing box one keeps focus
                    // there, since no box comes before it.
                    codeTwo.requestFocus();
                    codeTwo.setCursorVisible(false);
                    codeMap.put(R.id.fg_verify_code_one, s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                self.submitIfComplete(activity);
            }
        });

        codeTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing box two sends focus back to box one; boxes three and four step back the
                // same way.
                if (StringUtils.isEmpty(s.toString())) {
                    codeOne.requestFocus();
                    codeMap.put(codeTwo.getId(), "");
                } else {
                    codeThree.requestFocus();
                    codeThree.setCursorVisible(false);
                    codeMap.put(R.id.fg_verify_code_two, s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                self.submitIfComplete(activity);
            }
        });

        codeThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (StringUtils.isEmpty(s.toString())) {
                    codeTwo.requestFocus();
                    codeMap.put(codeThree.getId(), "");
                } else {
                    codeFour.requestFocus();
                    codeFour.setCursorVisible(false);
                    codeMap.put(R.id.fg_verify_code_three, s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                self.submitIfComplete(activity);
            }
        });

        codeFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isEmpty(s.toString())) {
                    codeThree.requestFocus();
                    codeMap.put(codeFour.getId(), "");
                } else {
                    // Box four is last, so input there moves no focus and only records the
                    // character.
                    codeMap.put(R.id.fg_verify_code_four, s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                self.submitIfComplete(activity);
            }
        });

        // Clears the boxes first, so their watchers run against this window before it is dismissed
        // and OtherLoginDialog reopens with the same listener.
        ImageView backImage = content.findViewById(R.id.fg_verify_code_back_image);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCode();
                self.dismiss();
                OtherLoginDialog dialog = new OtherLoginDialog(activity, getListener());
                dialog.show();
            }
        });

        // Not cancelable, 80% of the display width and full height, like the other login windows.
        Dialog dialog = new Dialog(activity, R.style.fg_loading_dialog);
        dialog.setCancelable(false);
        final LinearLayout.LayoutParams winParams = new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.setContentView(content, winParams);

        return dialog;
    }
}
