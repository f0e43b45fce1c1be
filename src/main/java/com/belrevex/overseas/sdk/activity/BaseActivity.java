package com.belrevex.overseas.sdk.activity;

import android.app.Activity;
import android.app.FragmentManager;

import com.belrevex.overseas.sdk.fragment.BaseFragment;

/**
 * Hosts the SDK's screens as fragments in the container that getFragmentContentId names; removing
 * the last one closes the screen.
 */
public abstract class BaseActivity extends Activity {

    protected abstract int getFragmentContentId();

    public void addFragment(BaseFragment fragment) {
        addFragment(fragment, true);
    }

    public void addFragment(BaseFragment fragment, boolean addToBackStack) {
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(getFragmentContentId(), fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
        getFragmentManager().executePendingTransactions();
    }

    public void removeFragment() {
        FragmentManager manager = getFragmentManager();
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStackImmediate();
        } else {
            finish();
        }
    }
}
