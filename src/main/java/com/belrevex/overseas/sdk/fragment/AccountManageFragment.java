/*
 * Shows the signed-in account's management screen: the display name, avatar, bind status notice,
 * and buttons to bind a phone or email, bind an account name, change the password, log out or
 * close. onCreateView inflates the layout and calls initView to wire views and listeners. It then
 * calls refreshShow, which decides which controls appear from the current login type and the user
 * held by BelrevexChannelInfo. Each action pushes another fragment, or pops this one, through the
 * host activity kept by BaseFragment. The avatar also carries two gestures: a long press copies
 * the device UDID, and eighteen quick taps open SanboxPwdFragment.
 */
package com.belrevex.overseas.sdk.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.CommonCallBack;
import com.belrevex.overseas.sdk.login.OverseaLoginImp;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.util.AccessHttpService;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.BelrevexToast;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.OkHttpImageView;
import com.belrevex.overseas.sdk.util.UISwitchUtil;

public class AccountManageFragment extends BaseFragment implements View.OnClickListener {

    TextView tvAccount, tvNotice;
    Button btnBindPhone, btnBindAccount, btnChangePwd;
    ImageView ivHead;
    /**
     * Holds the two bind buttons; refreshShow hides the whole row once the user has both a bound
     * email or phone and a username.
     */
    View linearLayout;
    /**
     * Spacer view: refreshShow makes it INVISIBLE (keeping its space) for login types that need
     * binding and GONE for belrevex logins.
     */
    View zhanwei;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hl_fragment_account_manager, container, false);

        initView(view);

        // The username is preferred as the shown name; an empty one falls back to the nickname.
        String showName = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUsername();
        if (TextUtils.isEmpty(showName)) {
            showName = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getNikeName();
        }
        tvAccount.setText(showName);

        // Runs after initView so the default bind prompt set there can be replaced by the bound
        // phone or email.
        refreshShow(AccountManager.getLoginType(), BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser());
        return view;
    }

    private void initView(View view) {
        tvAccount = view.findViewById(R.id.hl_TextView_Account);
        tvNotice = view.findViewById(R.id.hl_sdk_notice);
        btnBindPhone = view.findViewById(R.id.hl_sdk_bind_phone);
        // HLSdk.isPhone picks the phone or the email wording for both the bind button and the
        // notice; refreshShow uses the same test to choose which bound value to show.
        if (HLSdk.isPhone(getActivity())) {
            btnBindPhone.setText(R.string.hl_btn_text_bind_phone);
            tvNotice.setText(R.string.hl_note_msg_bind_phone);
        } else {
            btnBindPhone.setText(R.string.hl_btn_text_bind_email);
            tvNotice.setText(R.string.hl_note_msg_bind_email);
        }
        btnBindAccount = view.findViewById(R.id.hl_sdk_bind_account);
        btnChangePwd = view.findViewById(R.id.hl_sdk_change_pwd);
        ivHead = view.findViewById(R.id.hl_iv_head);

        zhanwei = view.findViewById(R.id.hl_zhanwei);
        linearLayout = view.findViewById(R.id.hl_ll_bind);

        view.findViewById(R.id.Hl_Sdk_Close).setOnClickListener(this);
        view.findViewById(R.id.hl_sdk_logout).setOnClickListener(this);
        view.findViewById(R.id.hl_iv_head).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                headLongClick();
                // Returning false leaves the long press unconsumed, so Android still delivers the
                // release as a click to the tap counter below.
                return false;
            }
        });
        view.findViewById(R.id.hl_iv_head).setOnClickListener(new View.OnClickListener() {
            // Sliding window of the last 18 tap times in uptime milliseconds. Slots start at 0, so
            // until 18 taps are recorded the gap to the oldest slot equals the time since boot and
            // fails the 2000 ms test.
            long[] mHints = new long[18]; //数组有18个元素

            @Override
            public void onClick(View view) {
                // Example: taps at 0, 100, …, 1700 ms leave a newest-minus-oldest gap of 1700 ms,
                // which opens the password screen; any later tap within 2000 ms of the tap 17
                // places before it opens it again.
                System.arraycopy(mHints, 1, mHints, 0, mHints.length-1);
                //把从第二位至最后一位之间的数字复制到第一位至倒数第二位
                mHints[mHints.length-1] = (SystemClock.uptimeMillis());
                // 把数组最后一位设置为当前时间
                if(SystemClock.uptimeMillis()-mHints[0]<=2000){
                    // 判断当前时间与数组第一个值的时间间隔，就是判断18次点击操作的时间间隔
                    inputPwd();
                }
            }
        });
        view.findViewById(R.id.hl_sdk_bind_phone).setOnClickListener(this);
        view.findViewById(R.id.hl_sdk_bind_account).setOnClickListener(this);
        view.findViewById(R.id.hl_sdk_change_pwd).setOnClickListener(this);
    }

    /**
     * 根据登录类型刷新界面显示
     *
     * @param loginType
     * @param user
     */
    public void refreshShow(int loginType, User user) {
        // A null user leaves the defaults from initView untouched.
        if (user == null) {
            return;
        }
        // The notice switches to the bound phone or email only when that value is non-empty;
        // otherwise the bind prompt stays.
        if (HLSdk.isPhone(getActivity())) {
            if (!TextUtils.isEmpty(user.getPhone())) {
                tvNotice.setText(getString(R.string.hl_note_msg_binded_phone, user.getPhone()));
            }
        } else {
            if (!TextUtils.isEmpty(user.getEmail())) {
                tvNotice.setText(getString(R.string.hl_note_msg_binded_email, user.getEmail()));
            }
        }
        // Three layouts by login type. Types needing a bind get the default icon and no
        // change-password button. Belrevex logins get their header and a choice of bind buttons.
        // Any other type hides the notice, change-password and bind row with INVISIBLE, which
        // keeps their space.
        if (LoginTypeConstants.isNeedBind(loginType)) {
            ivHead.setImageResource(R.drawable.hl_sdk_user_icon);
            btnChangePwd.setVisibility(View.GONE);
            zhanwei.setVisibility(View.INVISIBLE);
        } else if (loginType == LoginTypeConstants.belrevex) {
            UISwitchUtil.switchHeader(ivHead);
            zhanwei.setVisibility(View.GONE);
            btnChangePwd.setVisibility(View.VISIBLE);
            // Bound and named: nothing is left to bind, so the row goes. Otherwise only the button
            // for the missing kind shows; with neither bound nor named, both buttons keep their
            // layout visibility.
            if (user.isBindEmailOrPhone(getActivity()) && !TextUtils.isEmpty(user.getUsername())) {
                linearLayout.setVisibility(View.GONE);
            } else {

                if (user.isBindEmailOrPhone(getActivity())) {
                    btnBindPhone.setVisibility(View.GONE);
                    btnBindAccount.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(user.getUsername())) {
                    btnBindPhone.setVisibility(View.VISIBLE);
                    btnBindAccount.setVisibility(View.GONE);
                }
            }

        } else {
            ivHead.setImageResource(R.drawable.hl_sdk_user_icon);
            tvNotice.setVisibility(View.INVISIBLE);
            btnChangePwd.setVisibility(View.INVISIBLE);
            linearLayout.setVisibility(View.INVISIBLE);
        }
        // Facebook users get the default icon at once. Their Graph API picture, addressed by
        // channel uid, replaces it only if a non-null bitmap arrives.
        if ("facebook".equals(user.getChannel())) {
            ivHead.setImageResource(R.drawable.hl_sdk_user_icon);
            String path = "https://graph.facebook.com/v4.0/"+user.getChannelUid()+"/picture?type=normal";
            OkHttpImageView.loadingImage(path, new CommonCallBack<Bitmap, Bitmap, Object>() {
                // Stores whatever setData passes in; callBack does not read it.
                Object o;
                @Override
                public Bitmap callBack(boolean isSuccess, Bitmap bitmap) {
                    if(isSuccess && bitmap!=null){
                        ivHead.setImageBitmap(bitmap);
                    }
                    return null;
                }

                @Override
                public void setData(Object data) {
                    o = data;
                }

                @Override
                public Object getData() {
                    return o;
                }
            });
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.Hl_Sdk_Close) {
            close();
        } else if (view.getId() == R.id.hl_sdk_logout) {
            logout();
        } else if (view.getId() == R.id.hl_sdk_bind_phone) {
            bindPhone();
        } else if (view.getId() == R.id.hl_sdk_bind_account) {
            bindAccount();
        } else if (view.getId() == R.id.hl_sdk_change_pwd) {
            changePwd();
        }

    }

    public void close() {
        removeFragment();
    }

    /**
     * Logs out through OverseaLoginImp with the holding activity, then pops this screen.
     */
    public void logout() {
        Intent intent = new Intent("com.belrevex.overseas.sdk.receiver.local.LOGOUT");
        OverseaLoginImp.getInstance(getHoldingActivity(), HLSdk.instance).logout(getHoldingActivity());
        removeFragment();
    }

    public boolean headLongClick() {
        // Relies on mActivity having been set in onAttach; copies the UDID from AccessHttpService
        // to the clipboard as text and toasts a confirmation.
        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(AccessHttpService.getUDID());
        BelrevexToast.show(mActivity, "设备UDID成功复制到剪切板！");
        return false;
    }

    /**
     * Passing false builds the bind screens without the title switch button, so a successful bind
     * pops back here rather than finishing the activity.
     */
    public void bindPhone() {
        addFragment(BindPhoneFragment.getFragment(false));
    }

    public void bindAccount() {
        addFragment(BindAccountFragment.getFragment(false));
    }

    public void changePwd() {
        addFragment(new ChangePwdFragment());
    }

    /**
     * Opened by the eighteen-tap gesture on the avatar.
     */
    public void inputPwd() {
        addFragment(new SanboxPwdFragment());
    }
}
