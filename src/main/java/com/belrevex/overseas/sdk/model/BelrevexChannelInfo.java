/*
 * Holds the channel-level SDK settings and the current player's login state in one shared instance
 * that callers install with init and read with getInstance. Most members are plain flags and keys
 * for login options, payment methods, the bugly app ID and the AIHelp service. Login data flows
 * from setUserLoginInfo through isCurrentDeviceAccountAndHaveBind and getBindLoginInfo to
 * getBindPassport, which may record currentDeviceBindAccount. Several getters build a default
 * object on first read. The inner ThirdPayConfig class gates each payment method by its own
 * allow-list of time zone IDs.
 */
package com.belrevex.overseas.sdk.model;

import android.text.TextUtils;

import com.belrevex.overseas.sdk.util.AccessHttpService;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;

import java.util.ArrayList;
import java.util.List;

public class BelrevexChannelInfo {
    private boolean isAccessTest = false;
    /**
     * Boxed so that null can mean the value was never set, as distinct from an explicit true or
     * false. Callers must null-check it before unboxing.
     */
    private Boolean autoShowBindEmail = null;
    private String uitype = "belrevex";
    /**
     * Login of the signed-in user. The loginInfo field below holds the bind details, which are
     * seeded from this object the first time they are read.
     */
    private LoginInfo userLoginInfo;
    private BindLoginInfo loginInfo;
    private ThirdPayConfig thirdPayConfig;
    /**
     * Written only by updateCurrentDeviceBindAccount, and only when the login is bound on this
     * device. It is never cleared, so a later unbound login leaves the last bound name in place.
     */
    private String currentDeviceBindAccount;
    private boolean openForum = false;
    private boolean clientShow = true;
    private boolean debug = false;
    private boolean buglyDebug = false;
    private boolean useGooglePay = true;
    private boolean useThirdPay = false;
    private boolean useBluePay = false;
    private boolean useMolPay = false;
    private boolean useCodaPay = false;
    private boolean useMycard = false;
    private boolean useXsolla = false;
    private boolean useAiHelp;
    private boolean showFBLogin = true;
    private boolean useFBWebLogin = false;
    private boolean showGoogleLogin = true;
    private boolean showVKLogin = false;
    private boolean showParamsDialog = false;

    private boolean facebookNeedEmail = false;


    private String buglyAppId;
    private String biGameId;
    private String clientIp;

    //aihelp
    private String AIHelp_appSecret;
    private String AIHelp_domain;
    private String AIHelp_appId;
    /**
     * Camel-case twins of the three AIHelp_ fields. Each AIHelp_ setter writes both copies, while
     * the aiHelp setters write only these, so the two getters for the same value can return
     * different results.
     */
    private String aiHelpAppId;
    private String aiHelpAppSecret;
    private String aiHelpDomain;

    private String fbAppId;
    private String fbAppSecret;
    private String fbRedirectUrl;

    public boolean isUseThirdPay() {
        return useThirdPay;
    }

    /**
     * Shared instance that stays null until init runs, so getInstance returns null before that.
     */
    private static BelrevexChannelInfo mInstance;


    /**
     * Replaces the shared instance outright. A second call drops the earlier object and all of its
     * state, including login info.
     */
    public static void init(BelrevexChannelInfo info) {
        mInstance = info;
    }

    public static BelrevexChannelInfo getInstance() {
        return mInstance;
    }

    //其它渠道用户登录信息
    public LoginInfo getUserLoginInfo() {
        // Lazy default so callers never get null: a fresh User with the default login type and a
        // null last argument. Because isCurrentDeviceAccount calls this getter, running that check
        // also creates the default.
        if (userLoginInfo == null) {
            userLoginInfo = new LoginInfo(new User(), LoginTypeConstants.defaultType, null);
        }
        return userLoginInfo;
    }

    public String getBindPassport() {
        String password = null;
        BindLoginInfo loginInfo = getBindLoginInfo();
        if (loginInfo != null) {
            if (loginInfo.getUsername() != null) {
                password = loginInfo.getUsername();
            } else if (loginInfo.getEmail() != null) {
                password = loginInfo.getEmail();
            }
        }
        return password;
    }

    public boolean isCurrentDeviceAccountAndNotBind() {
        // True only for a login made on this device whose bind info has neither a username nor an
        // email. Calling getBindLoginInfo here may first build that info from the user login.
        return isCurrentDeviceAccount() && getBindLoginInfo().getUsername() == null && getBindLoginInfo().getEmail() == null;
    }

    public void setUserLoginInfo(LoginInfo userLoginInfo) {
        this.userLoginInfo = userLoginInfo;
        // Passing null clears the login and leaves currentDeviceBindAccount alone. A non-null
        // login may record the bound account.
        if (userLoginInfo != null) {
            updateCurrentDeviceBindAccount();
        }
    }

    //绑定用户登录信息
    public BindLoginInfo getBindLoginInfo() {
        // Built once by copying username, email and phone from the user login, if one is set.
        // Later setUserLoginInfo calls do not refresh it. Set the user login before the first
        // read, or replace this object through setBindLoginInfo or setLoginInfo.
        if (loginInfo == null) {
            loginInfo = new BindLoginInfo();
            if (userLoginInfo != null) {
                loginInfo.setUsername(userLoginInfo.getUser().getUsername());
                loginInfo.setEmail(userLoginInfo.getUser().getEmail());
                loginInfo.setPhone(userLoginInfo.getUser().getPhone());
            }
        }
        return loginInfo;
    }

    /**
     * Writes the same field as setLoginInfo; both replace the cached bind info. Passing null makes
     * the next getBindLoginInfo call rebuild it from the user login.
     */
    public void setBindLoginInfo(BindLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public boolean isAccessTest() {
        return isAccessTest;
    }

    public void setAccessTest(boolean accessTest) {
        isAccessTest = accessTest;
    }

    public Boolean getAutoShowBindEmail() {
        return autoShowBindEmail;
    }

    public void setAutoShowBindEmail(Boolean autoShowBindEmail) {
        this.autoShowBindEmail = autoShowBindEmail;
    }

    public void setLoginInfo(BindLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public String getUitype() {
        return uitype;
    }

    public void setUitype(String uitype) {
        this.uitype = uitype;
    }

    public ThirdPayConfig getThirdPayConfig() {
        // Created empty on first read. Its lists start as null, so every time zone check on it
        // passes until the lists are set.
        if (thirdPayConfig == null) {
            thirdPayConfig = new ThirdPayConfig();
        }
        return thirdPayConfig;
    }

    public void setThirdPayConfig(ThirdPayConfig thirdPayConfig) {
        this.thirdPayConfig = thirdPayConfig;
    }

    public String getCurrentDeviceBindAccount() {
        return currentDeviceBindAccount;
    }


    /**
     * Reads the same openForum flag as isForum.
     */
    public boolean isShowFloatWindow() {
        return isForum();
    }

    public boolean isForum() {
        return openForum;
    }

    public void setOpenForum(boolean openForum) {
        this.openForum = openForum;
    }

    public boolean isClientShow() {
        return clientShow;
    }

    public void setClientShow(boolean clientShow) {
        this.clientShow = clientShow;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setUseThirdPay(boolean useThirdPay) {
        this.useThirdPay = useThirdPay;
    }

    public boolean isUseBluePay() {
        return useBluePay;
    }

    public void setUseBluePay(boolean useBluePay) {
        this.useBluePay = useBluePay;
    }

    public boolean isUseMolPay() {
        return useMolPay;
    }

    public void setUseMolPay(boolean useMolPay) {
        this.useMolPay = useMolPay;
    }

    public boolean isUseCodaPay() {
        return useCodaPay;
    }

    public boolean isUseMycard() {
        return useMycard;
    }

    public void setUseMycard(boolean useMycard) {
        this.useMycard = useMycard;
    }

    public void setUseCodaPay(boolean useCodaPay) {
        this.useCodaPay = useCodaPay;
    }

    public boolean isUseGooglePay() {
        return useGooglePay;
    }

    public void setUseGooglePay(boolean useGooglePay) {
        this.useGooglePay = useGooglePay;
    }

    public boolean isUseXsolla() {
        return useXsolla;
    }

    public void setUseXsolla(boolean useXsolla) {
        this.useXsolla = useXsolla;
    }

    public boolean isFacebookNeedEmail() {
        return facebookNeedEmail;
    }

    public void setFacebookNeedEmail(boolean facebookNeedEmail) {
        this.facebookNeedEmail = facebookNeedEmail;
    }

    public ArrayList<String> getWebPayRedirectURLs() {
        // When the field is null, whether at start or after the setter was given null, the next
        // read fills in two fixed default entries. A list passed to the setter is returned
        // unchanged, with no defaults added.
        if (webPayRedirectURLs == null) {
            webPayRedirectURLs = new ArrayList<>();
            webPayRedirectURLs.add("http://oversea-one.example/pay/result");
            webPayRedirectURLs.add("http://oversea-two.example/pay/result");
        }
        return webPayRedirectURLs;
    }

    public void setWebPayRedirectURLs(ArrayList<String> webPayRedirectURLs) {
        this.webPayRedirectURLs = webPayRedirectURLs;
    }

    private ArrayList<String> webPayRedirectURLs;

    @Override
    public String toString() {
        // Calls getWebPayRedirectURLs instead of reading the field, so printing this object fills
        // in the default URLs if none were set.
        return "BelrevexChannelInfo{" +
                "\n isAccessTest=" + isAccessTest +
                ",\n autoShowBindEmail=" + autoShowBindEmail +
                ",\n uitype='" + uitype + '\'' +
                ",\n userLoginInfo=" + userLoginInfo +
                ",\n loginInfo=" + loginInfo +
                ",\n thirdPayConfig=" + thirdPayConfig +
                ",\n currentDeviceBindAccount='" + currentDeviceBindAccount + '\'' +
                ",\n openForum=" + openForum +
                ",\n clientShow=" + clientShow +
                ",\n debug=" + debug +
                ",\n useThirdPay=" + useThirdPay +
                ",\n useGooglePay=" + useGooglePay +
                ",\n useBluePay=" + useBluePay +
                ",\n useMoLPay=" + useMolPay +
                ",\n useCodaPay=" + useCodaPay +
                ",\n useMycard=" + useMycard +
                ",\n useXsolla=" + useXsolla +
                ",\n AIHelp_appSecret=" + AIHelp_appSecret +
                ",\n AIHelp_domain=" + AIHelp_domain +
                ",\n AIHelp_appId=" + AIHelp_appId +
                ",\n biGameId=" + biGameId +
                ",\n webPayRedirectURLs='" + getWebPayRedirectURLs() + '\'' +
                ",\n buglyAppId=" + buglyAppId +
                ",\n buglyDebug=" + buglyDebug +
                ",\n showFBLogin=" + showFBLogin +
                ",\n showGoogleLogin=" + showGoogleLogin +
                "\n" + '}';
    }

    public String getBuglyAppId() {
        return buglyAppId;
    }

    public void setBuglyAppId(String buglyAppId) {
        this.buglyAppId = buglyAppId;
    }

    public boolean isBuglyDebug() {
        return buglyDebug;
    }

    public void setBuglyDebug(boolean buglyDebug) {
        this.buglyDebug = buglyDebug;
    }

    public String getBiGameId() {
        return biGameId;
    }

    public void setBiGameId(String biGameId) {
        this.biGameId = biGameId;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    private boolean isCurrentDeviceAccountAndHaveBind() {
        // The bound counterpart of isCurrentDeviceAccountAndNotBind: a set email or a set username
        // counts as bound.
        return isCurrentDeviceAccount() && (getBindLoginInfo().getEmail() != null || getBindLoginInfo().getUsername() != null);
    }

    private void updateCurrentDeviceBindAccount() {
        // Called from setUserLoginInfo. When the test fails, the earlier value stays in place.
        if (isCurrentDeviceAccountAndHaveBind()) {
            currentDeviceBindAccount = getBindPassport();
        }
    }

    private boolean isCurrentDeviceAccount() {
        LoginInfo loginInfo = getUserLoginInfo();
        // A login counts as this device's when the user has a uid and the stored device ID equals
        // AccessHttpService.getUDID(). A null device ID fails the check before equals is called.
        return loginInfo != null && loginInfo.getUser().getUid() != null && loginInfo.getDevice_id() != null && loginInfo.getDevice_id().equals(AccessHttpService.getUDID());
    }

    /**
     * A non-static inner class, so each instance is tied to an outer BelrevexChannelInfo.
     * getThirdPayConfig creates one for the enclosing object.
     */
    public class ThirdPayConfig {
        /**
         * Each list is the allow-list of time zone IDs for one payment method. A null list means
         * that method has no time zone restriction.
         */
        List<String> showGooglePayInTimezoneIDs;
        List<String> showMOLInTimezoneIDs;
        List<String> showBluePayInTimezoneIDs;
        List<String> showCodaPayInTimezoneIDs;
        List<String> showMyCardInTimezoneIDs;
        List<String> showXsollaInTimezoneIDs;

        public List getShowMOLInTimezoneIDs() {
            return showMOLInTimezoneIDs;
        }

        public void setShowMOLInTimezoneIDs(List showMOLInTimezoneIDs) {
            this.showMOLInTimezoneIDs = showMOLInTimezoneIDs;
        }

        public List<String> getShowMyCardInTimezoneIDs() {
            return showMyCardInTimezoneIDs;
        }

        public void setShowMyCardInTimezoneIDs(List<String> showMyCardInTimezoneIDs) {
            this.showMyCardInTimezoneIDs = showMyCardInTimezoneIDs;
        }

        public List getShowBluePayInTimezoneIDs() {
            return showBluePayInTimezoneIDs;
        }

        public void setShowBluePayInTimezoneIDs(List showBluePayInTimezoneIDs) {
            this.showBluePayInTimezoneIDs = showBluePayInTimezoneIDs;
        }

        public List<String> getShowCodaPayInTimezoneIDs() {
            return showCodaPayInTimezoneIDs;
        }

        public void setShowCodaPayInTimezoneIDs(List<String> showCodaPayInTimezoneIDs) {
            this.showCodaPayInTimezoneIDs = showCodaPayInTimezoneIDs;
        }

        public List<String> getShowGooglePayInTimezoneIDs() {
            return showGooglePayInTimezoneIDs;
        }

        public void setShowGooglePayInTimezoneIDs(List<String> showGooglePayInTimezoneIDs) {
            this.showGooglePayInTimezoneIDs = showGooglePayInTimezoneIDs;
        }

        public List<String> getShowXsollaInTimezoneIDs() {
            return showXsollaInTimezoneIDs;
        }

        public void setShowXsollaInTimezoneIDs(List<String> showXsollaInTimezoneIDs) {
            this.showXsollaInTimezoneIDs = showXsollaInTimezoneIDs;
        }

        /**
         * Returns true when the ID is null or empty, or when the list is null. Otherwise it
         * returns true only if the list holds that exact ID. For example, list ["Asia/Bangkok"]
         * with "Asia/Jakarta" returns false, and an empty list rejects every non-empty ID. The
         * other five checks follow the same rules.
         */
        public boolean isShowMOLInTimeZone(String timeZoneID) {
            boolean canShow = true;
            if (!TextUtils.isEmpty(timeZoneID)) {
                if (showMOLInTimezoneIDs != null) {
                    canShow = showMOLInTimezoneIDs.contains(timeZoneID);
                }
            }
            return canShow;
        }

        public boolean isShowBluePayInTimeZone(String timeZoneID) {
            boolean canShow = true;
            if (!TextUtils.isEmpty(timeZoneID)) {
                if (showBluePayInTimezoneIDs != null) {
                    canShow = showBluePayInTimezoneIDs.contains(timeZoneID);
                }
            }
            return canShow;
        }

        public boolean isShowCodaPayInTimeZone(String timeZoneID) {
            boolean canShow = true;
            if (!TextUtils.isEmpty(timeZoneID)) {
                if (showCodaPayInTimezoneIDs != null) {
                    canShow = showCodaPayInTimezoneIDs.contains(timeZoneID);
                }
            }
            return canShow;
        }

        public boolean isShowMycardPayInTimeZone(String timeZoneID) {
            boolean canShow = true;
            if (!TextUtils.isEmpty(timeZoneID)) {
                if (showMyCardInTimezoneIDs != null) {
                    canShow = showMyCardInTimezoneIDs.contains(timeZoneID);
                }
            }
            return canShow;
        }

        /**
         * Applies the isShowMOLInTimeZone rules to showGooglePayInTimezoneIDs. This check does not
         * read useGooglePay.
         */
        public boolean isShowGooglePayInTimeZone(String timeZoneID) {
            boolean canShow = true;
            if (!TextUtils.isEmpty(timeZoneID)) {
                if (showGooglePayInTimezoneIDs != null) {
                    canShow = showGooglePayInTimezoneIDs.contains(timeZoneID);
                }
            }
            return canShow;
        }

        public boolean isShowXsollaInTimeZone(String timeZoneID) {
            boolean canShow = true;
            if (!TextUtils.isEmpty(timeZoneID)) {
                if (showXsollaInTimezoneIDs != null) {
                    canShow = showXsollaInTimezoneIDs.contains(timeZoneID);
                }
            }
            return canShow;
        }

        @Override
        public String toString() {
            return "ThirdPayConfig{" +
                    "showGooglePayInTimezoneIDs=" + showGooglePayInTimezoneIDs +
                    ", showMOLInTimezoneIDs=" + showMOLInTimezoneIDs +
                    ", showBluePayInTimezoneIDs=" + showBluePayInTimezoneIDs +
                    ", showCodaPayInTimezoneIDs=" + showCodaPayInTimezoneIDs +
                    ", showMycardPayInTimezoneIDs=" +showMyCardInTimezoneIDs +
                    ", showXsollaInTimezoneIDs=" + showXsollaInTimezoneIDs +
                    '}';
        }
    }

    public String getAIHelp_appSecret() {
        return AIHelp_appSecret;
    }

    /**
     * Writes both the AIHelp_ field and its aiHelpAppSecret twin, so getAiHelpAppSecret returns
     * the same value afterwards.
     */
    public void setAIHelp_appSecret(String AIHelp_appSecret) {
        this.AIHelp_appSecret = AIHelp_appSecret;
        this.aiHelpAppSecret = AIHelp_appSecret;
    }

    public String getAIHelp_domain() {
        return AIHelp_domain;
    }

    public void setAIHelp_domain(String AIHelp_domain) {
        this.AIHelp_domain = AIHelp_domain;
        this.aiHelpDomain = AIHelp_domain;
    }

    public String getAIHelp_appId() {
        return AIHelp_appId;
    }

    public void setAIHelp_appId(String AIHelp_appId) {
        this.AIHelp_appId = AIHelp_appId;
        this.aiHelpAppId = AIHelp_appId;
    }

    public String getAiHelpAppSecret() {
        return aiHelpAppSecret;
    }

    /**
     * Writes only the camel-case field, so getAIHelp_appSecret keeps its old value.
     */
    public void setAiHelpAppSecret(String aiHelpAppSecret) {
        this.aiHelpAppSecret = aiHelpAppSecret;
    }

    public String getAiHelpDomain() {
        return aiHelpDomain;
    }

    public void setAiHelpDomain(String aiHelpDomain) {
        this.aiHelpDomain = aiHelpDomain;
    }

    public String getAiHelpAppId() {
        return aiHelpAppId;
    }

    public void setAiHelpAppId(String aiHelpAppId) {
        this.aiHelpAppId = aiHelpAppId;
    }

    public boolean isUseAiHelp() {
        return useAiHelp;
    }

    public void setUseAiHelp(boolean useAiHelp) {
        this.useAiHelp = useAiHelp;

    }


    public boolean isShowParamsDialog() {
        return showParamsDialog;
    }

    public void setShowParamsDialog(boolean showParamsDialog) {
        this.showParamsDialog = showParamsDialog;
    }


    public boolean isShowFBLogin() {
        return showFBLogin;
    }

    public void setShowFBLogin(boolean showFBLogin) {
        this.showFBLogin = showFBLogin;
    }

    public boolean isShowGoogleLogin() {
        return showGoogleLogin;
    }

    public void setShowGoogleLogin(boolean showGoogleLogin) {
        this.showGoogleLogin = showGoogleLogin;
    }

    public boolean isShowVKLogin() {
        return showVKLogin;
    }

    public void setShowVKLogin(boolean showVKLogin) {
        this.showVKLogin = showVKLogin;
    }

    public boolean isUseFBWebLogin() {
        return useFBWebLogin;
    }

    public void setUseFBWebLogin(boolean useFBWebLogin) {
        this.useFBWebLogin = useFBWebLogin;
    }

    public String getFbAppId() {
        return fbAppId;
    }

    public void setFbAppId(String fbAppId) {
        this.fbAppId = fbAppId;
    }

    public String getFbAppSecret() {
        return fbAppSecret;
    }

    public void setFbAppSecret(String fbAppSecret) {
        this.fbAppSecret = fbAppSecret;
    }

    public String getFbRedirectUrl() {
        return fbRedirectUrl;
    }

    public void setFbRedirectUrl(String fbRedirectUrl) {
        this.fbRedirectUrl = fbRedirectUrl;
    }

    public String getDebugVersionCode() {
        return debugVersionCode;
    }

    public void setDebugVersionCode(String debugVersionCode) {
        this.debugVersionCode = debugVersionCode;
    }

    private String debugVersionCode;
}
