package com.belrevex.overseas.sdk.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belrevex.overseas.sdk.fragment.LoginFragment;
import com.belrevex.overseas.sdk.fragment.LoginHeadFragment;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.belrevex.overseas.sdk.module.thirdpartylogins.facebook.FacebookLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.google.GoogleLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.vk.VKLogin;

import java.util.ArrayList;
import java.util.List;

/**
 * One button per third-party login that the channel info turns on (Facebook, Google, VK), and the
 * account login once addBelrevexLogin is called; a tap logs in through that entry.
 */
public class ThirdPartyLoginAdapter extends RecyclerView.Adapter<ThirdPartyLoginAdapter.Holder> {
    private final Activity activity;
    private final LoginHeadFragment fragment;
    private final List<ThirdPartyLoginInter> list = new ArrayList<>();

    public ThirdPartyLoginAdapter(Activity activity, LoginHeadFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        BelrevexChannelInfo info = BelrevexChannelInfo.getInstance();
        if (info.isShowFBLogin()) {
            list.add(new FacebookLogin());
        }
        if (info.isShowGoogleLogin()) {
            list.add(new GoogleLogin());
        }
        if (info.isShowVKLogin()) {
            list.add(new VKLogin());
        }
    }

    /** Adds the SDK's own account login, which opens the login page. */
    public void addBelrevexLogin() {
        list.add(new BelrevexLogin());
        notifyDataSetChanged();
    }

    public List<ThirdPartyLoginInter> getList() {
        return list;
    }

    public <T extends ThirdPartyLoginInter> T getByClass(Class<T> type) {
        for (ThirdPartyLoginInter login : list) {
            if (type.isInstance(login)) {
                return type.cast(login);
            }
        }
        return null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(new Button(activity));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ThirdPartyLoginInter login = list.get(position);
        Button button = (Button) holder.itemView;
        button.setText(login.getName());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login.doLogin(fragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    private static class BelrevexLogin implements ThirdPartyLoginInter {
        @Override
        public String getName() {
            return "Account";
        }

        @Override
        public void doLogin(LoginHeadFragment fragment) {
            fragment.addFragment(LoginFragment.getLoginFragment(null));
        }
    }
}
