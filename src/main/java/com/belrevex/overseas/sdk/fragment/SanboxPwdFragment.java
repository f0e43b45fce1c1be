/*
 * Toggles a stored sandbox flag when the user enters the matching password. doChange reads
 * assets/sanbox.json into a string, hashes the typed password with MD5Util.toMD5 and compares the
 * hash with the JSON "password" value. On a match it flips the "isSanbox" string in the private
 * "sanbox" SharedPreferences, shows a toast asking for an app restart and closes the activity.
 */
package com.belrevex.overseas.sdk.fragment;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.MD5Util;
import com.belrevex.overseas.sdk.util.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Fragment Of the sanbox switch feature.
 */
public class SanboxPwdFragment extends BaseFragment {
    //沙箱密码
    TextView sanboxPwd;
    //提交
    Button btnSubmit;

    /**
     * Opened in doChange, so it stays null until the first submit.
     */
    private SharedPreferences sp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hl_fragment_sanbox_pwd, container, false);
        initView(view);

        TitleFragment.setValues(mActivity, view);

        Util.processKeyDone(sanboxPwd, btnSubmit);

        sanboxPwd.setTypeface(Typeface.DEFAULT);
        sanboxPwd.setTransformationMethod(new PasswordTransformationMethod());

        return view;
    }

    private void initView(View view) {
        sanboxPwd = (TextView) view.findViewById(R.id.hl_sdk_old_pwd);
        btnSubmit = (Button) view.findViewById(R.id.hl_Submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doChange();
            }
        });
    }

    //开启沙箱或者关闭沙箱
    public void doChange() {
        String pwd = sanboxPwd.getText().toString();
        String jsonStr = null;
        try {
            // The file is read line by line and the lines are joined without line breaks, which
            // JSON parsing does not need.
            InputStream is = mActivity.getAssets().open("sanbox.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String temp;
            while (null != (temp = reader.readLine())) {
                sb.append(temp);
            }
            jsonStr = sb.toString();
            is.close();
            reader.close();
        } catch (Exception e) {
            LogUtil.e("读取sanbox.json错误！");
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            sp = mActivity.getSharedPreferences("sanbox", mActivity.MODE_PRIVATE);
            // A missing flag reads as "", which is handled like "false", so the first correct
            // password turns the mode on.
            String isSanbox = sp.getString("isSanbox", "");

            // A wrong password does nothing: no toast, no write, and the screen stays open.
            if (MD5Util.toMD5(pwd).equals(jsonObject.get("password"))) {
                SharedPreferences.Editor editor = sp.edit();
                if ("true".equals(isSanbox)) {
                    editor.putString("isSanbox", "false");
                    Toast.makeText(mActivity, "沙箱模式已关闭，请关闭应用重试！", Toast.LENGTH_SHORT).show();
                } else {
                    editor.putString("isSanbox", "true");
                    Toast.makeText(mActivity, "沙箱模式已开启，请关闭应用重试！", Toast.LENGTH_SHORT).show();
                }
                // commit writes synchronously, so the flag is stored before the activity finishes.
                editor.commit();

                mActivity.finish();
            }
        } catch (JSONException e) {
            LogUtil.e("开启沙箱或者关闭沙箱出现问题！");
            e.printStackTrace();
        }
    }

}
