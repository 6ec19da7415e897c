/*
 * Password-reset step that takes the reset key and the user name from the launching Intent, checks
 * the two entered passwords, and posts the new password to the server. The key is URL-encoded once
 * in initView and reused in the request body built in onClick. A spinner dialog covers the
 * request. The status in the JSON reply decides whether the server message is shown inline with
 * the screen kept open, or shown as a toast before the screen finishes.
 */
package com.meltavex.kaifu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.listener.CallJsonListener;
import com.meltavex.utils.ActivityManagerUtils;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置新密码界面
 * 
 */
public class SetNewPasswordActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * 返回按钮
     */
    private Button backBt;
    /**
     * 搜索按钮
     */
    private Button seekBt;
    /**
     * 完成
     */
    private Button nextBt;
    /**
     * 忘记密码密钥
     */
    private String key;
    /**
     * 新密码
     */
    private EditText newPasswordEt;
    /**
     * 新密码checked
     */
    private EditText newPasswordEt2;
    /**
     * err提示
     */
    private TextView errorTv;
    /**
     * 用戶信息
     */
    private TextView userTv;
    /** 进度条 */
    private ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout goes to BaseActivity before super.onCreate, and initView runs only after that
        // so findViewById can find these views.
        super.setBaseContentView(R.layout.set_new_password);
        super.onCreate(savedInstanceState);

        initView();

        ActivityManagerUtils.getInstance().addActivity(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        backBt = (Button) findViewById(R.id.backBt);
        seekBt = (Button) findViewById(R.id.seekBt);
        nextBt = (Button) findViewById(R.id.nextBt);
        newPasswordEt = (EditText) findViewById(R.id.newPasswordEt);
        newPasswordEt2 = (EditText) findViewById(R.id.newPasswordEt2);
        errorTv = (TextView) findViewById(R.id.errorTv);
        userTv = (TextView) findViewById(R.id.userTv);

        userTv.setText(getIntent().getStringExtra("user"));

        // Encoded here because it is spliced into the form body as key=...; the password is
        // encoded the same way when the request is built.
        key = URLEncoder.encode(getIntent().getStringExtra("key"));

        backBt.setOnClickListener(this);
        seekBt.setOnClickListener(this);
        nextBt.setOnClickListener(this);
    }

    /**
     * 点击事件实现
     * 
     * @param v
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backBt:
            finish();
            break;
        case R.id.seekBt:
            Intent seek_intent = new Intent(this, SeekActivity.class);
            startActivity(seek_intent);
            break;
        // 完成按钮
        case R.id.nextBt:
            String newpassword = newPasswordEt.getText().toString();
            String newpassword2 = newPasswordEt2.getText().toString();
            // Spaces are stripped only for the emptiness test, and the blank message appears only
            // when both fields are blank, so "abc" with an empty second field gets the mismatch
            // message instead.
            if (newpassword.replace(" ", "").equals("")
                    && newpassword2.replace(" ", "").equals("")) {
                errorTv.setVisibility(View.VISIBLE);
                errorTv.setText("密码不能为空");
            } else if (!newpassword.equals(newpassword2)) {
                errorTv.setText("两次输入不一致");
            } else {
                // A new dialog is created on each submit; the callback dismisses whichever one the
                // field holds at that moment.
                dialog = new ProgressDialog(this);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setCancelable(true);
                dialog.setIndeterminate(false);
                dialog.setMessage("正在处理，请稍候...");
                dialog.show();
                // 发送新密码
                new HttpRequest(ServerInterfaceUtils.ResetPwd, "key=" + key
                        + "&pwd=" + URLEncoder.encode(newpassword), new CallJsonListener() {
                    @Override
                    public void onCallback(String result) {
                        dialog.dismiss();
                        LogUtils.logDefaultManager().showLog("设置新密码返回数据", result);
                        // A "timeout" string from HttpRequest gets a toast; the reply is then
                        // parsed as JSON in any case, and a non-JSON reply ends in the catch
                        // block.
                        if (result.equals("timeout")) {
                            // 此处提示连接超时
                            Toast.makeText(SetNewPasswordActivity.this, "连接超时",
                                    Toast.LENGTH_SHORT).show();
                        }

                        try {
                            JSONObject json = new JSONObject(result);
                            // Status "0" means rejection: the server message is shown in errorTv
                            // and the screen stays open. Any other status shows the message as a
                            // toast and finishes the screen.
                            if (json.getString("status").equals("0")) {
                                errorTv.setText(json.getString("msg"));
                            } else {
                                Toast.makeText(SetNewPasswordActivity.this,
                                        json.getString("msg"),
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, "post", this).execute();
            }
            break;
        }
    }
}
