/*
 * Gson fills the private fields by name from the JSON file in the app's assets, and the getters
 * hand them out unchanged.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The channel layer's view of assets/channel_config.json: the server URLs, their domain
 * signatures and the channel.
 */
public class BuildPackageInfo {
    public static final String CONFIG_FILE = "channel_config.json";

    /**
     * Base of the access server; paths such as "/login/getInitConfig.hl" are appended directly, so
     * it must not end in "/".
     */
    private String accessOpenApiUrl;
    /**
     * Base of the charge server, to which saveCallbackInfo appends "/saveCallbackInfo.hl?".
     */
    private String chargeOpenApiUrl;
    private String notifyUrl;
    private String accessDomainSign;
    private String chargeDomainSign;
    private ChannelInfo channelInfo;

    /**
     * Opens and parses the file on each call; any failure to open or parse becomes an
     * IllegalStateException naming the file, and fields with no matching key stay null.
     */
    public static BuildPackageInfo load(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, BuildPackageInfo.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/" + CONFIG_FILE, e);
        }
    }

    public String getAccessOpenApiUrl() {
        return accessOpenApiUrl;
    }

    public String getChargeOpenApiUrl() {
        return chargeOpenApiUrl;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getAccessDomainSign() {
        return accessDomainSign;
    }

    public String getChargeDomainSign() {
        return chargeDomainSign;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }
}
