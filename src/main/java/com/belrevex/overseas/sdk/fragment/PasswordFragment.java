/*
 * Lets a password field switch between masked and plain text with an eye button. setHint makes an
 * instance bound to the hl_et_pwd and hl_password_show views inside a given view, and each click
 * flips isshow and swaps the transformation and the icon.
 */
package com.belrevex.overseas.sdk.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.util.LogUtil;

public class PasswordFragment implements View.OnClickListener{
	/**
	 * false means the text is masked, which is how onCreateView leaves it.
	 */
	private boolean isshow = false;
	private TextView textView;
	private ImageButton button;
	public View onCreateView(Activity activity, View view) {
		textView = (TextView) view.findViewById(R.id.hl_et_pwd);
		button = (ImageButton) view.findViewById(R.id.hl_password_show);
		button.setOnClickListener(this);
		textView.setTypeface(Typeface.DEFAULT);
		textView.setTransformationMethod(new PasswordTransformationMethod());
		return view;
	}

	@Override
	public void onClick(View v) {
		if(isshow){
			textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
			button.setImageResource(R.drawable.hl_sdk_seek);
		}else{
			textView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			button.setImageResource(R.drawable.hl_sdk_hide);
		}
		isshow = !isshow;
	}

	/**
	 * A hint of 0 or less keeps the layout's own hint, as with the -1 from RegistAccountFragment.
	 * Any exception during setup is logged and not rethrown.
	 */
	public static void setHint(Activity activity, View view, int hint) {
		try {
			PasswordFragment p = new PasswordFragment();
			p.onCreateView(activity, view);
			if (hint > 0) {
				p.textView.setHint(hint);
			}
		} catch (Exception e) {
			LogUtil.e(e);

		}
	}
}
