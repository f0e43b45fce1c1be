package com.belrevex.overseas.sdk.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.util.SaveAccountInfoUtil;
import com.belrevex.overseas.sdk.util.SaveRecoveryCodeUtil;

/**
 * Asks for the permission in its extras (storage, for the screenshot), then shows what its request
 * code stands for: 101 the guest's recovery code, 102 the new account and password. The dialog
 * closes this screen.
 */
public class RequestPermissionActivity extends Activity {
    public static final int GUEST_RECOVERY_CODE = 101;
    public static final int ACCOUNT_INFO = 102;

    private int requestCode;
    private LoginInfo loginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCode = getIntent().getIntExtra("requestCode", 0);
        loginInfo = (LoginInfo) getIntent().getSerializableExtra("loginInfo");
        String permission = getIntent().getStringExtra("requestPermission");
        if (permission == null || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            showInfo();
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        showInfo();
    }

    private void showInfo() {
        if (loginInfo == null) {
            finish();
        } else if (requestCode == GUEST_RECOVERY_CODE) {
            SaveRecoveryCodeUtil.alertRecoveryCode(this, loginInfo.getUser());
        } else if (requestCode == ACCOUNT_INFO) {
            SaveAccountInfoUtil.alertAndSave(this, loginInfo.getAccount(), loginInfo.getPassword());
        } else {
            finish();
        }
    }
}
