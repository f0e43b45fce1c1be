/*
 * Recovers a guest account from an ID and a recovery code, then logs in with it directly. doFind
 * rejects input shorter than six characters with a toast, and otherwise calls resetAccount. On
 * success it shows a dialog on the game activity and builds a LoginInfo of the recovery-code type,
 * with the ID as the account and the code as the password. It then broadcasts login success and
 * finishes the host activity. The dialog offers either closing it or opening the bind screen.
 */
package com.belrevex.overseas.sdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.BelrevexToast;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;

/**
 * 找回游客界面
 * <p>
 * 填写账号和口令，点提交后就直接登录了
 */
public class FindGuestAccountFragment extends BaseFragment {

    TextView tvId;
    TextView tvCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.hl_fragment_find_guest, container, false);
        initView(rootView);
        TitleFragment.setValues(mActivity,rootView);

        return rootView;
    }

    private void initView(View rootView) {
        tvId = (TextView) rootView.findViewById(R.id.hl_recovery_id);
        tvCode = (TextView) rootView.findViewById(R.id.hl_recovery_code);

        rootView.findViewById(R.id.hl_Submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFind();
            }
        });
    }

    public void doFind() {
        final String id = tvId.getText().toString();
        final String code = tvCode.getText().toString();

        // Both fields must be at least six characters long. For example, ID "12345" with code
        // "abcdef" fails the check and only shows the toast.
        if (code.length() >= 6 && id.length() >= 6) {
            //直接恢复账号
            BelrevexHttpMethods.getInstance().resetAccount(mActivity, id, code, new ObserverOnNextAndErrorListener<User>() {
                @Override
                public void onNext(User o) {
                    //恢复成功，去登录
                    alertRecoverySuccess();
                    LoginInfo loginInfo = new LoginInfo(o, LoginTypeConstants.recoveryCodeLogin, id);
                    // The recovery code is stored as the password, so whatever receives the
                    // broadcast gets the ID and code as the credential pair.
                    loginInfo.setPassword(code);
                    sendLoginSuccessBroadcast(loginInfo);
                    mActivity.finish();

                }

                @Override
                public void onError(BelrevexException e) {

                }
            });
        } else {
            //非法参数
            //提示
            BelrevexToast.show(mActivity, R.string.hl_ilegal_recovery_msg);
        }

    }

    private static void alertRecoverySuccess(){
        final Activity mActivity = HLSdk.instance.getGameActivity();
        final AlertDialog alertDialog = new AlertDialog.Builder(mActivity, 3).create();
        // show() is called before the window content is replaced, so the dialog's own setup has
        // already run when the custom layout is installed. Cancelling by touching outside is
        // turned off, so the user must press one of the two buttons.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.hl_alert_recovery_success);

        Button enterGame = (Button)window.findViewById(R.id.hl_enter_game);
        enterGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button only closes the dialog, because login success has already been
                // broadcast.
                alertDialog.cancel();
            }
        });

        Button bindAccount = (Button)window.findViewById(R.id.hl_Bind_account);
        bindAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button closes the dialog and then opens BaseContentActivity in bind mode on
                // the game activity, passing isAuto set to true.
                alertDialog.cancel();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAuto", true);
                BaseContentActivity.start(mActivity, BaseContentActivity.Type_Bind, bundle);
            }
        });

    }
}
