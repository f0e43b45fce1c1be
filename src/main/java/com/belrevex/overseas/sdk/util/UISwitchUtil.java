/*
 * Chooses per-game branding for the SDK login and float-window screens from one static UI type
 * string: logos, header backgrounds, float icons, company name, terms and privacy links, and
 * button colors. setUiType must run first, because every other method compares the stored type,
 * ignoring case, against fixed keys and uses the built-in default resources when none match or the
 * type is null. For the customize type, resource ids and strings are looked up by name in the host
 * app and cached in static fields shared across methods. Several methods retry that lookup while a
 * cached value is still zero or empty. Button backgrounds are built in code as rounded color
 * selectors sized from the game activity's display density.
 */
package com.belrevex.overseas.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.activity.WebViewActivity;
import com.belrevex.overseas.sdk.login.R;

public class UISwitchUtil {
    /**
     * Type key set by setUiType. It is null until then, which matches no key, so every method
     * returns its defaults.
     */
    private static String uiType;
    /**
     * Cached drawable id of the customize logo, shared by switchLogo and switchLoginTypeIcon; zero
     * means not yet found.
     */
    private static int gameLogo;
    /**
     * Cached customize header drawable id, filled by setUiType or lazily by switchHeader; zero
     * means not yet found.
     */
    private static int gameHeader;
    /**
     * Customize float icons in the order default, left, right, the same order
     * getFloatWindowDefLeftRight returns.
     */
    private static int[] floatView;
    /**
     * Customize texts read from string resources. agreement and privacy hold page addresses, or
     * the literal return to suppress opening a page.
     */
    private static String companyName;
    private static String agreement;
    private static String privacy;
    /**
     * Stores the type. Only for the customize type with a non-null activity does it resolve the
     * customize resources by name through Util.getResID. For other types the cached values are
     * left untouched, so switching away from customize keeps the old cache, unused while the type
     * differs.
     */
    public static void setUiType(String uiType, Activity context) {
        UISwitchUtil.uiType = uiType;
        if (context!=null && isCustomize()){
            gameLogo = Util.getResID(context,"show_customize_game_logo", "drawable");
            gameHeader = Util.getResID(context,"show_customize_game_header", "drawable");
            floatView = new int[] {
                    Util.getResID(context,"show_customize_game_float_icon", "drawable"),
                    Util.getResID(context,"show_customize_game_left_icon", "drawable"),
                    Util.getResID(context,"show_customize_game_right_icon", "drawable")
            };
            // Each string is read only when its id is nonzero, so a missing resource keeps
            // whatever value was cached before instead of clearing it.
            int companyName_id = Util.getResID(context,"show_customize_game_companyName", "string");
            if (companyName_id!=0){
                companyName = context.getString(companyName_id);
            }
            int agreement_id = Util.getResID(context,"show_customize_game_agreement", "string");
            if (agreement_id!=0){
                agreement = context.getString(agreement_id);
            }

            int privacy_id = Util.getResID(context,"show_customize_game_privacy", "string");
            if (privacy_id!=0){
                privacy = context.getString(privacy_id);
            }
        }
    }

    /**
     * Calling equalsIgnoreCase on the literal returns false for a null type rather than throwing;
     * the same holds for every check below.
     */
    private static boolean isWanda(){
        return "wanda".equalsIgnoreCase(uiType);
    }

    /**
     * Checked only by privacyAgreement, for its title texts and links; every other method treats
     * this type as unmatched.
     */
    private static boolean isJdy(){
        return "yzjdy".equalsIgnoreCase(uiType);
    }

    private static boolean isElink(){
        return "elink".equalsIgnoreCase(uiType);
    }

    private static boolean isSang2() {
        return "sang2".equalsIgnoreCase(uiType);
    }

    private static boolean isXuankongcheng() {
        return "xkc".equalsIgnoreCase(uiType);
    }

    private static boolean isHaTank(){
        return "hatank".equalsIgnoreCase(uiType);
    }

    private static boolean isTaiWan(){
        return "taiwan".equalsIgnoreCase(uiType);
    }

    private static boolean isSheDiao(){
        return "shediao".equalsIgnoreCase(uiType);
    }

    /**
     * The only type whose resources come from the host app by name instead of from this SDK's R
     * class.
     */
    private static boolean isCustomize(){
        return "customize".equalsIgnoreCase(uiType);
    }

    /**
     * Sets the logo image. For customize it reuses gameLogo, and if that is still zero it tries
     * Resources.getIdentifier with the view's own package. getIdentifier returns zero when no such
     * drawable exists, in which case the default logo stays.
     */
    public static void switchLogo(ImageView logoImg) {
        int imageRes = R.drawable.hl_sdk_screenshot_logo;

        if (isWanda()) {
            imageRes = R.drawable.wd_sdk_screenshot_logo;
        } else if (isElink()) {
            imageRes = R.drawable.el_sdk_screenshot_logo;
        } else if (isSang2()) {
            imageRes = R.drawable.sg2_sdk_screenshot_logo;
        } else if (isXuankongcheng()) {
            imageRes = R.drawable.xkc_sdk_screenshot_logo;
        } else if (isHaTank()) {
            imageRes = R.drawable.hatank_sdk_screenshot_logo;
        }else if (isTaiWan()){
            imageRes = R.drawable.taiwan_sdk_screenshot_logo;
        }else if (isSheDiao()){
            imageRes = R.drawable.sd_sdk_screenshot_logo;
        }else if (isCustomize()){
            if (gameLogo==0){
                Resources resources = logoImg.getResources();
                Context context = logoImg.getContext();
                if (resources!=null && context!=null){
                    // Writes back into the shared cache, so a later switchLoginTypeIcon also sees
                    // this id.
                    gameLogo = resources.getIdentifier("show_customize_game_logo", "drawable", context.getPackageName());
                }
            }
            if (gameLogo!=0){
                imageRes = gameLogo;
            }
        }
        logoImg.setImageResource(imageRes);
    }

    /**
     * Applies the header as a background rather than an image source, so the drawable stretches to
     * the view bounds. Customize follows the same lazy lookup as switchLogo, using gameHeader.
     */
    public static void switchHeader(ImageView headerImg){
        int backgroundRes = R.drawable.hl_selector_button_color_hl;
        if(isWanda()){
            backgroundRes = R.drawable.wd_fw_icon_default;
        } else if(isElink()){
            backgroundRes = R.drawable.hl_selector_button_color_hl;
        }else if(isSang2()){
            backgroundRes = R.drawable.sg2_fw_icon;
        } else if(isXuankongcheng()){
            backgroundRes = R.drawable.xkc_fw_icon;
        } else if(isHaTank()){
            backgroundRes = R.drawable.hatank_fw_icon;
        }else if(isTaiWan()){
            backgroundRes = R.drawable.hatank_fw_icon_default;
        }else if (isSheDiao()){
            backgroundRes = R.drawable.sd_fw_icon_default;

        }else if (isCustomize()){
            if (gameHeader==0){
                Resources resources = headerImg.getResources();
                Context context = headerImg.getContext();
                if (resources!=null && context!=null){
                    gameHeader = resources.getIdentifier("show_customize_game_header", "drawable", context.getPackageName());
                }
            }
            if (gameHeader!=0){
                backgroundRes = gameHeader;
            }
        }
        headerImg.setBackgroundResource(backgroundRes);
    }

    /**
     * Returns an icon id for the caller to apply instead of setting it. context is used only for
     * the customize lookup, and the result is stored in gameLogo, so under customize this icon and
     * the logo are the same drawable.
     */
    public static int switchLoginTypeIcon(Context context){
        int imageId = R.drawable.alias_logo_head;

        if(isWanda()){
            imageId = R.drawable.wd_fw_icon_default;
        } else if(isSang2()){
            imageId = R.drawable.sg2_fw_icon;
        } else if(isXuankongcheng()){
            imageId = R.drawable.xkc_fw_icon;
        }else if(isHaTank()){
            imageId = R.drawable.hatank_fw_icon;
        } else if(isElink()){
            imageId = R.drawable.alias_logo_head;
        } else if(isTaiWan()){
            imageId = R.drawable.hatank_fw_icon_default;
        } else if (isSheDiao()){
            imageId = R.drawable.sd_fw_icon_default;
        } else if (isCustomize()){
            if (gameLogo==0){
                gameLogo = Util.getResID(context,"show_customize_game_logo", "drawable");
            }
            if (gameLogo!=0){
                imageId = gameLogo;
            }
        }

        return imageId;
    }

    /**
     * Returns three drawable ids in the order default, left, right. For customize, a cached array
     * whose first entry is nonzero is returned as the same array instance, so a caller writing
     * into it changes the cache for every later call.
     */
    public static int[] getFloatWindowDefLeftRight(Activity activity) {
        int defIcon = R.drawable.hl_fw_icon_default;
        int leftIcon = R.drawable.hl_fw_icon_left;
        int rightIcon = R.drawable.hl_fw_icon_right;

        if (isWanda()) {
            defIcon = R.drawable.wd_fw_icon_default;
            leftIcon = R.drawable.wd_fw_icon_left;
            rightIcon = R.drawable.wd_fw_icon_right;
        } else if (isElink()) {
            defIcon = R.drawable.hl_fw_icon_default;
            leftIcon = R.drawable.hl_fw_icon_left;
            rightIcon = R.drawable.hl_fw_icon_right;
        } else if (isSang2()) {
            defIcon = R.drawable.sg2_fw_icon_default;
            leftIcon = R.drawable.sg2_fw_icon_left;
            rightIcon = R.drawable.sg2_fw_icon_right;
        }else if (isXuankongcheng()){
            defIcon = R.drawable.xkc_fw_icon_default;
            leftIcon = R.drawable.xkc_fw_icon_left;
            rightIcon = R.drawable.xkc_fw_icon_right;
        } else if (isHaTank()){
            defIcon = R.drawable.hatank_fw_icon_default;
            leftIcon = R.drawable.hatank_fw_icon_left;
            rightIcon = R.drawable.hatanke_fw_icon_right;
        } else if (isTaiWan()){
            defIcon = R.drawable.hatank_fw_icon_default;
            leftIcon = R.drawable.hatank_fw_icon_left;
            rightIcon = R.drawable.hatanke_fw_icon_right;
        } else if (isSheDiao()){
            defIcon = R.drawable.sg2_fw_icon_default;
            leftIcon = R.drawable.sg2_fw_icon_left;
            rightIcon = R.drawable.sg2_fw_icon_right;
        }else if (isCustomize()){
            // A null or empty array, or one whose first entry is zero, counts as not loaded. Only
            // the first entry is checked, so zero left or right ids are still returned.
            if (floatView==null || floatView.length<1 || floatView[0]==0){
                // freshly loaded icons are only used from the next call on
                floatView = new int[] {
                        Util.getResID(activity,"show_customize_game_float_icon", "drawable"),
                        Util.getResID(activity,"show_customize_game_left_icon", "drawable"),
                        Util.getResID(activity,"show_customize_game_right_icon", "drawable")
                };
            } else {
                return floatView;
            }
        }
        // Reached by every non-customize type, and by customize when its cache was not loaded; in
        // that case customize gets the built-in default trio.
        return new int[]{
                defIcon,
                leftIcon,
                rightIcon
        };
    }

    /**
     * Sets the collapsed float icon as the view background. Unlike getFloatWindowDefLeftRight, the
     * customize branch resolves the id with Resources.getIdentifier into a local and never stores
     * it in floatView.
     */
    public static void switchFloatWindow(ImageView imageView) {
        int backgroundId = R.drawable.hl_fw_icon_default;
        if (isWanda()) {
            backgroundId = R.drawable.wd_fw_icon_default;
        } else if (isElink()) {
            backgroundId = R.drawable.hl_fw_icon_default;
        } else if (isSang2()) {
            backgroundId = R.drawable.sg2_fw_icon_default;
        } else if (isXuankongcheng()) {
            backgroundId = R.drawable.xkc_fw_icon_default;
        } else if (isHaTank()) {
            backgroundId = R.drawable.hatank_fw_icon_default;
        }else if (isTaiWan()){
            backgroundId = R.drawable.hatank_fw_icon_default;
        } else if (isSheDiao()){
            backgroundId =  R.drawable.sg2_fw_icon_default;
        } else if (isCustomize()){
            int customId = 0;
            if (floatView==null || floatView.length<1 || floatView[0]!=0){
                Resources resources = imageView.getResources();
                Context context = imageView.getContext();
                if (resources!=null && context!=null){
                    customId = resources.getIdentifier("show_customize_game_float_icon", "drawable", context.getPackageName());
                }
            }
            // getIdentifier yields zero when the drawable is not found, which leaves the default
            // icon.
            if (customId!=0){
                backgroundId = customId;
            }
        }
        imageView.setBackgroundResource(backgroundId);
    }

    /**
     * Starts from the SDK's own company string, then overrides it with a fixed literal per matched
     * type; one type yields an empty string.
     */
    public static String getCompanyName(Activity activity) {
        String company = "";
        company = activity.getString(com.belrevex.overseas.sdk.R.string.hl_company_name);

        if (isWanda()) {
            company = "brightpeak";
        } else if (isElink()) {
            company = "bluecrest";
        } else if (isSang2()) {
            company = "redstone";
        } else if (isXuankongcheng()){
            company = "skyharbor";
        } else if (isHaTank()){
            company = "ironvale";
        } else if (isTaiWan()){
            company = "";
        } else if (isSheDiao()){
            company = "samplegame";
        } else if (isCustomize()){
            // An empty cached name calls setUiType again. That reloads every customize value and
            // replaces the floatView array, not only the company name.
            if (TextUtils.isEmpty(companyName)){
                setUiType(uiType, activity);
            }
            if (!TextUtils.isEmpty(companyName)){
                company = companyName;
            }else {
                company = "";
            }
        }

        return company;
    }

    /**
     * Fills the text view with a message followed by clickable terms and privacy titles. Each
     * title opens WebViewActivity with a url extra chosen by type. The listeners read the type
     * when clicked, not when built, so a later setUiType changes which page opens.
     */
    public static void privacyAgreement(final Activity activity, final TextView agreementTY){
        //将字符串变为可点击的字符串
        String userTitle = activity.getString(com.belrevex.overseas.sdk.R.string.hl_other_text_terms_of_service);
        String privacyTitle =activity.getString(com.belrevex.overseas.sdk.R.string.hl_other_text_terms_of_privacy);
        if (isJdy()){
            userTitle = activity.getString(com.belrevex.overseas.sdk.R.string.hl_other_text_terms_of_service_jdy);
            privacyTitle = activity.getString(com.belrevex.overseas.sdk.R.string.hl_other_text_terms_of_privacy_jdy);
        }
        // Parts are joined with single spaces. With a 10-character message and a 5-character terms
        // title, the terms span runs from 11 to 16 exclusive, and the privacy title starts at 17.
        SpannableString spannableString = new SpannableString(activity.getString(com.belrevex.overseas.sdk.R.string.hl_privacy_agreement_msg) + " " + userTitle + " " + privacyTitle);
        View.OnClickListener usrListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://portal.example/m/serviceAgreement.html ";
                if (isWanda()) {
                    url = "http://brightpeak.example/serviceAgreement.html";
                } else if (isElink()) {
                    url = "http://bluecrest.example/termsofservice/";
                } else if (isSang2()) {
                    url = "http://redstone.example/Default/Policy";
                } else if (isXuankongcheng()){
                    url = "http://redstone.example/Default/Policy";
                } else if (isJdy()){
                    url = "http://redstone.example/Default/Policy";
                }else if (isTaiWan()){
                    url = "http://harborstone.example/cn/TermsofUse.html";
                } else if(isHaTank()){
                    url = "https://events.ironvale.example/privacypolicy/game/service/";
                } else if(isSheDiao()){
                    // This type has no page, so the click does nothing.
                    return;
                } else if(isCustomize()){
                    // A missing link reloads the customize values first; if it is still empty, the
                    // default address is kept.
                    if (TextUtils.isEmpty(agreement)){
                        setUiType(uiType, activity);
                    }
                    if (!TextUtils.isEmpty(agreement)){
                        url = agreement;
                    }
                    // Because this check comes after url is set, the literal return only stops the
                    // launch, so no page opens.
                    if ("return".equals(agreement)){
                        return;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        };
        View.OnClickListener privacyListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://portal.example/m/privacyPolicy.html";
                if (isWanda()){
                    url = "http://brightpeak.example/privacyPolicy.html";
                }else if (isElink()){
                    url = "http://bluecrest.example/privacy/";
                }else if (isSang2()){
                    url = "http://redstone.example/Default/Privacy";
                } else if (isXuankongcheng()){
                    url = "http://redstone.example/Default/Privacy";
                } else if (isJdy()){
                    url = "http://redstone.example/Default/Privacy";
                } else if (isTaiWan()){
                    url = "http://harborstone.example/cn/PrivatePolicy.html";
                } else if (isHaTank()){
                    url = "https://events.ironvale.example/privacypolicy/game/privacy/";
                }else if (isSheDiao()){
                    return;
                }else if (isCustomize()){
                    // Mirrors the terms branch: it reloads on an empty value and honors the return
                    // literal.
                    if (TextUtils.isEmpty(privacy)){
                        setUiType(uiType, activity);
                    }
                    if (!TextUtils.isEmpty(privacy)){
                        url = privacy;
                    }
                    if ("return".equals(privacy)){
                        return;
                    }
                }
                // Same launch steps as the terms listener; only the set of addresses differs.
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        };
        Clickable userClick =new Clickable(usrListener,activity);
        // indexOf finds the first occurrence, so if the message itself contains a title, the span
        // lands inside the message instead of on the appended title.
        int start = spannableString.toString().indexOf(userTitle);
        int end = start + userTitle.length();
        spannableString.setSpan(userClick,start,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        Clickable privayClick =new Clickable(privacyListener,activity);
        start = spannableString.toString().indexOf(privacyTitle);
        end = start + privacyTitle.length();
        spannableString.setSpan(privayClick,start,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementTY.setText(spannableString);
        //让点击事件生效
        agreementTY.setMovementMethod(LinkMovementMethod.getInstance());
        // Runs after setMovementMethod so that this clickable setting is the one that stays. Link
        // taps are still handled by the movement method.
        agreementTY.setClickable(false);
    }

    /**
     * Gives each button a rounded selector built from the type's colors. Every branch uses equal
     * normal and pressed colors, so pressing shows no color change. Types without a branch,
     * including customize, use the first default pair.
     */
    public static void switchHeadBtn(Button... btns) {
        int backgroundColor = 0xff4dc4ff;
        int pressedColor = 0xff4dc4ff;
        if (isWanda()) {
            backgroundColor = 0xff1baffe;
            pressedColor = 0xff1baffe;
        } else if (isElink()) {
            backgroundColor = 0xff4dc4ff;
            pressedColor = 0xff4dc4ff;
        } else if (isSang2()) {
            backgroundColor = 0xff4dc4ff;
            pressedColor = 0xff4dc4ff;
        } else if (isXuankongcheng()) {
            backgroundColor = 0xff4dc4ff;
            pressedColor = 0xff4dc4ff;
        } else if (isHaTank()) {
            backgroundColor = 0xff4dc4ff;
            pressedColor = 0xff4dc4ff;
        } else if (isTaiWan()){
            backgroundColor = 0xff4dc4ff;
            pressedColor = 0xff4dc4ff;
        }

        for(Button btn : btns) {
            // setBackground exists from API 16; older versions use setBackgroundDrawable. A new
            // selector is built per button, so no drawable instance is shared between views.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btn.setBackground(getSelector(backgroundColor, pressedColor));
            } else {
                btn.setBackgroundDrawable(getSelector(backgroundColor, pressedColor));
            }
        }
    }

    /**
     * Formats the login-head string resource with an alias argument. Unmatched types, including
     * customize, get a fixed default literal, and each listed type gets an empty alias.
     */
    public static void switchHeadBtnText(Context context, Button btn) {
        String aliasName = "示例";
        if (isWanda()) {
            aliasName = "";
        } else if (isElink()) {
            aliasName = "";
        } else if (isSang2()) {
            aliasName = "";
        } else if (isXuankongcheng()) {
            aliasName = "";
        } else if (isHaTank()) {
            aliasName = "";
        } else if (isTaiWan()) {
            aliasName = "";
        }

        String text = context.getString(com.belrevex.overseas.sdk.R.string.hl_btn_text_login_head, aliasName);
        btn.setText(text);
    }

    /**
     * Same scheme as switchHeadBtn with a different color set; only one type gets a distinct color
     * pair.
     */
    public static void switchBtn(Button... btns) {
        int backgroundColor = 0xff0e97db;
        int pressedColor = 0xff0e97db;
        if (isWanda()) {
            backgroundColor = 0xff008cd6;
            pressedColor = 0xff008cd6;
        } else if (isElink()) {
            backgroundColor = 0xff0e97db;
            pressedColor = 0xff0e97db;
        } else if (isSang2()) {
            backgroundColor = 0xff0e97db;
            pressedColor = 0xff0e97db;
        } else if (isXuankongcheng()) {
            backgroundColor = 0xff0e97db;
            pressedColor = 0xff0e97db;
        } else if (isHaTank()) {
            backgroundColor = 0xff0e97db;
            pressedColor = 0xff0e97db;
        } else if (isTaiWan()){
            backgroundColor = 0xff0e97db;
            pressedColor = 0xff0e97db;
        }

        for(Button btn : btns) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btn.setBackground(getSelector(backgroundColor, pressedColor));
            } else {
                btn.setBackgroundDrawable(getSelector(backgroundColor, pressedColor));
            }
        }
    }

    /**
     * The pressed state must be added before the empty state set, because StateListDrawable picks
     * the first entry that matches and an empty set matches any state.
     */
    private static StateListDrawable getSelector(int backgroundColor, int pressedColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                getDrawable(pressedColor, dipToPx(5)));
        stateListDrawable.addState(new int[]{},
                getDrawable(backgroundColor, dipToPx(5)));
        return stateListDrawable;
    }

    /**
     * Builds a solid rounded rectangle; roundCorner is a radius in pixels.
     */
    private static GradientDrawable getDrawable(int color, int roundCorner) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(roundCorner);
        return drawable;
    }

    /**
     * Converts density-independent pixels to pixels using the game activity held by
     * HLSdk.instance, so that activity must be set before any button styling. The float result is
     * truncated: 5 dp at density 1.5 gives 7.5, returned as 7, and at density 2 gives 10.
     */
    private static int dipToPx(final float value) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, HLSdk.instance.getGameActivity().getResources().getDisplayMetrics());
    }
}
