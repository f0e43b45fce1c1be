/*
 * Builds one form post per event from the config that the channel's constructor stored, so it
 * sends nothing before a channel exists.
 */
package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.util.AsyncHttpService;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * Sends the device's data with an event to the access server (sendEquipment.hl); the answer is
 * only logged.
 */
public class EquipmentDataSender {
    public static void send(UserExtDataKeys.Action action, String... extra) {
        BuildPackageInfo info = AbstractChannelInterfaceImpl.buildPackageInfo;
        if (info == null) {
            return;
        }
        // The header values also start the form; the fixed fields put afterwards overwrite any
        // header entry with the same name.
        Map<String, String> params = new TreeMap<>(AccessHttpService.getHeaders());
        params.put("action", action.name());
        params.put("channelId", String.valueOf(info.getChannelInfo().getId()));
        params.put("productId", String.valueOf(info.getChannelInfo().getProductId()));
        // Only the first extra is sent, and any further ones are ignored.
        if (extra.length > 0) {
            params.put("extra", extra[0]);
        }
        new AsyncHttpService(15000, 15000, 1).doPost(info.getAccessOpenApiUrl() + "/login/sendEquipment.hl", params,
                AccessHttpService.getHeaders(), null, (type, msg) -> LogUtil.d("sendEquipment " + action + ": " + type + " " + msg));
    }
}
