/*
 * Inflates the SDK's layouts in a Robolectric activity and asserts that each listed view id holds
 * the expected widget type, then checks format strings and the JSON assets. check inflates a
 * layout against a throwaway FrameLayout without attaching it, then walks its varargs as id and
 * type pairs. byName resolves ids and one layout by name for resources the test does not reach
 * through R. Shared id groups (title, password, verification code, address) are declared once and
 * checked against each layout that reuses them. read pulls a whole asset into a string for the
 * JSON checks.
 */
package com.mirero.fortressusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.view.MaxHeightView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.mirero.fortressusa.testing.HostRunner;

@RunWith(HostRunner.class)
public class ResourcesTest {

    /**
     * A fresh activity per test instance, taken through setup; its resources, assets and package
     * name serve every lookup.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Arguments alternate id then class, so the loop steps by two. A missing id gives null, which
     * isInstance rejects, so an absent view fails like a wrong type; the failure message names the
     * layout by its entry name.
     */
    private View check(int layout, Object... idsAndTypes) {
        // With a parent given and attachToRoot false, the root's layout_width and layout_height
        // become layout params without adding it anywhere; the float window check below reads
        // those params.
        View root = LayoutInflater.from(activity).inflate(layout, new FrameLayout(activity), false);
        for (int i = 0; i < idsAndTypes.length; i += 2) {
            View view = root.findViewById((Integer) idsAndTypes[i]);
            Class<?> type = (Class<?>) idsAndTypes[i + 1];
            assertTrue(activity.getResources().getResourceEntryName(layout)
                    + " holds " + type.getSimpleName(), type.isInstance(view));
        }
        return root;
    }

    /**
     * Resolves a resource by name in the app package at run time; getIdentifier gives 0 when
     * nothing of that name and type exists.
     */
    private int byName(String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    @Test
    public void layoutsHoldTheViewsTheCodeCasts() {
        // Title bar ids reused by several layouts below; each group is a flat id and type array
        // passed whole as the varargs.
        Object[] title = {R.id.id_logo, ImageView.class, R.id.Hl_Sdk_Close, View.class, R.id.Hl_Sdk_Close2, View.class,
                R.id.hl_sdk_switch, ImageView.class};
        Object[] password = {R.id.hl_et_pwd, EditText.class, R.id.hl_password_show, ImageButton.class};
        Object[] verify = {R.id.hl_yzm_editText, EditText.class, R.id.hl_send_icon, ImageButton.class, R.id.hl_yzm_djs, Button.class};
        Object[] email = {R.id.hl_iv_phone, ImageView.class, R.id.hl_et_phone, EditText.class};
        check(R.layout.hl_activity_main, R.id.id_content, FrameLayout.class);
        check(R.layout.hl_fragment_login_head, title);
        // The same layout is checked a second time for its own ids; the returned root is kept to
        // read a view's state as inflated.
        View head = check(R.layout.hl_fragment_login_head, R.id.hl_trialLogin, Button.class, R.id.hl_Belrevex_Login, Button.class,
                R.id.hl_third_party_login_RecyclerView, RecyclerView.class, R.id.ll_line_thirdlogin, LinearLayout.class,
                R.id.hl_Login, View.class, R.id.hl_welcome, TextView.class, R.id.hl_login_edit_account, TextView.class,
                R.id.more_user, View.class, R.id.hl_ll_account, View.class, R.id.fullscreen_loading_indicator, View.class);
        // The full-screen loading indicator must start hidden.
        assertEquals(View.GONE, head.findViewById(R.id.fullscreen_loading_indicator).getVisibility());
        check(R.layout.hl_layout_popup_window_options, R.id.layout_options_list, ListView.class);
        // Here hl_Login must be a Button, while in the login head it only needs to be a View; one
        // id can hold different widgets in different layouts.
        check(R.layout.hl_fragment_login, R.id.hl_Login, Button.class, R.id.hl_login_edit_pwd, EditText.class,
                R.id.hl_login_edit_account, EditText.class, R.id.hl_regist_phone, Button.class, R.id.hl_pwd_forget, View.class,
                R.id.hl_regist_name, View.class, R.id.hl_find_guest, View.class);
        check(R.layout.hl_fragment_regist_account, password);
        check(R.layout.hl_fragment_regist_account, R.id.hl_login_edit_account, EditText.class, R.id.hl_Bind_account, Button.class,
                R.id.hl_Submit, Button.class, R.id.hl_pwd_btn010, TextView.class);
        // Phone registration, password recovery and phone binding must each carry all four shared
        // groups plus a Button submit.
        for (int layout : new int[]{R.layout.hl_fragment_regist_phone, R.layout.hl_fragment_find_pwd, R.layout.hl_fragment_bind_phone}) {
            check(layout, title);
            check(layout, password);
            check(layout, verify);
            check(layout, email);
            check(layout, R.id.hl_Submit, Button.class);
        }
        check(R.layout.hl_fragment_regist_phone, R.id.hl_Bind_account, Button.class, R.id.hl_pwd_btn010, TextView.class);
        // Submit only needs to be a View in this layout, unlike the Button required elsewhere.
        check(R.layout.hl_fragment_find_guest, R.id.hl_recovery_id, EditText.class, R.id.hl_recovery_code, EditText.class,
                R.id.hl_Submit, View.class);
        check(R.layout.hl_alert_recovery_success, R.id.hl_enter_game, Button.class, R.id.hl_Bind_account, Button.class);
        check(R.layout.hl_fragment_change_pwd, R.id.hl_sdk_old_pwd, EditText.class, R.id.hl_sdk_new_pwd1, EditText.class,
                R.id.hl_sdk_new_pwd2, EditText.class, R.id.hl_Submit, Button.class);
        check(R.layout.hl_fragment_sanbox_pwd, R.id.hl_sdk_old_pwd, EditText.class, R.id.hl_Submit, Button.class);
        View bind = check(R.layout.hl_fragment_bind_account, R.id.id_fragment_password, View.class, R.id.hl_Submit, Button.class,
                R.id.hl_login_edit_account, EditText.class);
        // The password field is reached by searching inside the id_fragment_password container.
        assertTrue(bind.findViewById(R.id.id_fragment_password).findViewById(R.id.hl_et_pwd) != null);
        check(R.layout.hl_fragment_bind_phone, R.id.id_fragment_password, View.class, R.id.hl_sdk_notice, TextView.class);
        check(R.layout.hl_fragment_account_manager, R.id.hl_TextView_Account, TextView.class, R.id.hl_sdk_notice, TextView.class,
                R.id.hl_sdk_bind_phone, Button.class, R.id.hl_sdk_bind_account, Button.class, R.id.hl_sdk_change_pwd, Button.class,
                R.id.hl_iv_head, ImageView.class, R.id.hl_zhanwei, View.class, R.id.hl_ll_bind, View.class,
                R.id.Hl_Sdk_Close, View.class, R.id.hl_sdk_logout, View.class);
        check(R.layout.hl_alert_guest, R.id.hl_commit, Button.class);
        // Both recovery account layouts, plain and _land, must carry the same four ids.
        for (int layout : new int[]{R.layout.hl_alert_recovery_account, R.layout.hl_alert_recovery_account_land}) {
            check(layout, R.id.id_logo, ImageView.class, R.id.id_recovery_id, TextView.class, R.id.id_recovery_code, TextView.class,
                    R.id.id_note_desc, TextView.class);
        }
        check(R.layout.hl_alert_regist_success, title);
        // Several ids of this alert are resolved by name instead of through R.
        check(R.layout.hl_alert_regist_success, R.id.hl_success_notice, TextView.class, byName("hl_account", "id"), TextView.class,
                byName("hl_pwd", "id"), TextView.class, byName("hl_opp_time", "id"), TextView.class,
                byName("hl_screen_shot", "id"), Button.class);
        check(R.layout.hl_pay_main, R.id.hl_btn_close, TextView.class, R.id.hl_btn_pay_detail, TextView.class,
                R.id.hl_btn_doPay, TextView.class, R.id.hl_rv_payTypes, RecyclerView.class, R.id.mhv_rv, MaxHeightView.class,
                R.id.hl_tv_amount, TextView.class, R.id.hl_tv_itemName, TextView.class, R.id.hl_pay_include_goods_msg, LinearLayout.class);
        check(R.layout.hl_pay_cashcard, R.id.hl_btn_close, TextView.class, R.id.hl_btn_pay_detail, TextView.class,
                R.id.hl_rv_payTypes_sms, RecyclerView.class, R.id.hl_rv_payTypes_card, RecyclerView.class,
                R.id.hl_tv_dosms, View.class, R.id.hl_tv_docashcard, View.class);
        // This layout is reached only by name. Its root must carry big_window_layout as its own id
        // and fixed sizes: match_parent and wrap_content are -1 and -2, so both sizes above zero
        // mean explicit dimensions, readable only because check inflated against a parent.
        View big = check(byName("hl_float_window_big", "layout"), byName("hl_kefu", "id"), View.class,
                byName("hl_account", "id"), View.class, byName("hl_bbs", "id"), View.class, byName("hl_hide", "id"), View.class,
                byName("hl_hide_left", "id"), ImageView.class, byName("hl_hide_right", "id"), ImageView.class,
                byName("id_fw_kf", "id"), View.class);
        assertEquals(byName("big_window_layout", "id"), big.getId());
        assertTrue(big.getLayoutParams().width > 0 && big.getLayoutParams().height > 0);
    }

    @Test
    public void formatStringsTakeTheCodesArguments() {
        Context c = activity;
        // Format strings are filled with sample arguments; this one must read exactly as shown,
        // the others need only contain their argument.
        assertEquals("Acme account login", c.getString(R.string.hl_btn_text_login_head, "Acme"));
        assertTrue(c.getString(R.string.hl_btn_text_old_account, "bob").contains("bob"));
        assertTrue(c.getString(R.string.hl_note_msg_binded_email, "a@b.c").contains("a@b.c"));
        assertTrue(c.getString(R.string.hl_note_msg_binded_phone, "555").contains("555"));
        // Both recovery notes take two arguments and must show each of them.
        for (int id : new int[]{R.string.hl_note_msg_guest_recovery, R.string.hl_note_msg_account_recovery}) {
            String text = c.getString(id, "Acme", "Fortress");
            assertTrue(text.contains("Acme") && text.indexOf("Fortress") >= 0);
        }
        // The app id string must not be empty.
        assertNotEquals("", c.getString(R.string.facebook_app_id));
    }

    @Test
    public void assetsHoldTheChannelConfigs() throws Exception {
        // extendInfo is itself a JSON string inside channelInfo, so it is parsed a second time.
        JSONObject global = new JSONObject(read("channel_config.json"));
        JSONObject extend = new JSONObject(global.getJSONObject("channelInfo").getString("extendInfo"));
        assertTrue(extend.getBoolean("sdkType"));
        assertEquals("0", extend.getString("isSandBox"));
        assertTrue(global.getString("accessOpenApiUrl").startsWith("https://localhost:"));
        assertTrue(new JSONObject(read("hoolaioverseas_channel_config.json")).has("third_info"));
        // The password field of sanbox.json must be exactly 32 characters long.
        assertEquals(32, new JSONObject(read("sanbox.json")).getString("password").length());
    }

    private String read(String asset) throws Exception {
        // The \A delimiter matches only at the start of input, so next returns the whole stream as
        // one token; an empty asset would make next throw NoSuchElementException.
        java.util.Scanner scanner = new java.util.Scanner(activity.getAssets().open(asset), "UTF-8").useDelimiter("\\A");
        return scanner.next();
    }
}
