/*
 * Shows a title-less form, sized to 85% of the screen width, where the user enters a name and an
 * ID card number. onCreate inflates the layout, registers the activity with FGSDKApi and then
 * wires the close and submit buttons. Submitting validates both fields with InputValidator and
 * only then passes them to FGSDKApi.realNameAuth. The lifecycle overrides only delegate to
 * Activity.
 */
package com.velritec.fgsdk.module.realName.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.helper.InputValidator;

public class RealNameAuthActivity extends Activity {

    /**
     * Both fields are assigned in initViews and read in submitAuth, so they can only be used after
     * onCreate has set the content view.
     */
    private EditText nameEdit;   //名字输入框
    private EditText idCardEdit; //身份证输入框

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first;
        // Android rejects the request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fg_activity_realname_bind_new);
        FGSDKApi.onCreate(this);
        // Runs last because it looks up views in the layout inflated just above.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 初始化，以及 View 控件事件相关处理
     */
    private void initViews() {
        // 根布局的宽度占屏幕的85%
        LinearLayout rootLayout = findViewById(R.id.fg_realname_bind_layout);
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        int width = ((WindowManager)getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // Example: a display 1080 pixels wide gives params.width = (int) (1080 * 0.85) = 918; the
        // cast truncates any fraction.
        params.width = (int) (width * 0.85);
        rootLayout.setLayoutParams(params);

        nameEdit = findViewById(R.id.fg_realname_edit);
        idCardEdit = findViewById(R.id.fg_idcard_edit);
        // 关闭按钮
        ImageView closeBtn = findViewById(R.id.fg_close_button);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only finishes this activity and calls nothing on FGSDKApi.
                RealNameAuthActivity.this.finish();
            }
        });
        // 提交按钮
        Button bindBtn = findViewById(R.id.fg_bind_button);
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAuth();
            }
        });
    }

    /**
     * 提交数据进行实名认证操作
     */
    private void submitAuth() {
        // 姓名
        String name = nameEdit.getText().toString().trim();
        // The name is checked first; on failure a long toast is shown and the ID card field is not
        // read at all.
        if (!InputValidator.isValidName(name)) {
            Toast.makeText(this, "请输入正确姓名", Toast.LENGTH_LONG).show();
            return;
        }
        // 身份证号
        String idCard = idCardEdit.getText().toString().trim();
        // The input is trimmed before validation, so leading or trailing spaces never reach the
        // validator or the API.
        if (!InputValidator.isValidIdCard(idCard)) {
            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_LONG).show();
            return;
        }
        // 调用SDK Api进行实名认证
        FGSDKApi.realNameAuth(this, name, idCard);
    }
}
