/*
 * Builds request URLs and checks that certain login and callback endpoints use an approved host.
 * Parameters are URL-encoded as they enter a map, joined onto a base URL, and a random reqUuid is
 * appended last. checkUrl verifies the host through RSA signatures via RsaUtil.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.text.TextUtils;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.sdk.common.RStrings;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

public class UrlUtil {


    /**
     * Null or empty values are left out, keeping any earlier entry for the key. Values are
     * form-encoded as UTF-8, so a space becomes "+".
     */
    public static void putAndUrlEncode(Map<String, String> params, String key, String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                params.put(key, URLEncoder.encode(value, "utf-8"));
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }


    public static String getCompleteUrl(String url, Map<String, String> params) {
        StringBuilder postData = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Values are appended as stored, with no encoding, in the map's iteration order.
            if (postData.length() != 0) {
                postData.append("&");
            }
            postData.append(entry.getKey()).append("=").append(entry.getValue());
        }
        // No "?" is inserted, so the base must already end with one: "api?" with a=1 and b=2 gives
        // "api?a=1&b=2".
        String completeUrl = url + postData.toString();

        return completeUrl;
    }

    /**
     * 给URL末尾添加随机的reqUuid参数
     *
     * @ps 注意：必须是在参数都添加完成了之后，再调用该方法
     */
    public static String addUUID(String url) {
        // Starts with "&", so at least one query parameter must already be present.
        return url + "&reqUuid=" + UUID.randomUUID().toString();
    }

    /**
     * 对指定接口的URL，通过rsa回验判断是否是合法域名，不合法时抛出异常
     */
    public static boolean checkUrl(String url) throws Exception {
        // A malformed URL throws here. Otherwise the method either returns true or throws, and
        // never returns false.
        URL u = new URL(url);
        //需要验证域名的接口：
        String[] legalProject = new String[]{
                "/login/getInitConfig.hl",
                "/login/sendEquipment.hl",
                "/login/loginByChannel.hl",
                "/login/saveGameInfo.hl",
                "/saveCallbackInfo.hl",
                "/login/login.hl"
        };
        boolean isLegalUrl = false;
        String urlPath = u.getPath();
        // Only paths ending in a listed endpoint are checked, and an empty path or any other
        // endpoint passes at once.
        if (TextUtils.isEmpty(urlPath)) {
            return true;
        }
        for (String project : legalProject) {
            if (urlPath.endsWith(project)) {
                isLegalUrl = true;
            }
        }
        if (!isLegalUrl) {
            return true;
        }


        if (!isLegalHost(u.getHost())) {
            throw new BelrevexException(RStrings.get("Key_Network_Error"), "5");
        }

        return true;
    }

    public static boolean isLegalHost(String host){
        String[] sign = new String[]{
                "yADo966sW+7hxRUD1ekUcB9J8FAzORKEV+XJ6fBB5fF/VxL0x2LDhaFsjtqu3CgI7MTbsfkj/5SMUfmHXrOZHeE0OKYbiENnPZ6H+9vojh0U7586DuLTisGe3MXyjpo+Ej7HNEog1dQaZV+2rpuU8E4Px7pgi1ZTzwI2GSmOos5i+URh7bRI4UEFE7m9UzliZpBA6Dws4rrdFHfGmBjYB4CSmfshbEw0nw7RCmT30f4Imv4J7YTIlwaUB/tYBcVo7tdESQAd5cGHdBYcOmDj0BKowwPW+RP0NPQwh7Nefdmmz83yon2NbgzeVDMuvtHlTQ4BeVzyY68zY0+P4oD/7A==",
                "ordtJCova+nbRzhVeCis5qSWmeiuHSlMEPuMFGNDBWKZ06iSwBPQnX5TgYzO9cmEUlvqSPRqDK2vFCsJjmvkSy0uLB5epk6wlnIh9YW3UaJOwOrSqq+QRISFf2g9zws0fp2lbLB+Fi+qWXrjIwemce3+zn4Jgc90SbHuS5XoIOqYFKJ3fPTSuaYWR/SqgEYVE61GQXrN2uL9fxz0G+NHW4YDAtKNwMZa9LsFN/bnBXSC2RYnkcVnenVF9G3zKzTr4qhKlomQlMkzBQSfQs9erzaSJlC2jmAAg9GkOSOI/Vqg14IUknZS7iTEsfZ+v/zwy7SXOx8zlFUqYi6jXN6pMQ==",
                "ICjy1vAOxNB1yDp6lDWfd46hmaaJGmJL5SjfSUyzhp4zr4MoM1n6tpfLyo4gd/BoF9RexFRGWrjuYIiiyirPEflMva+S67QtbEEjMokLXA0m3ww0StAQHNR2ob9LqSO3YQe5O65vF6eOYbQ6Jpzw0E8qzYc4D5+soMXnTsOqkWMwV3r+CS2XMP2s2q36oN9QXit4CkWHxTYMsoTQqVZfK4D/rn9F4+RAyYJC923IfM/hSntV/lLJqEk8nnhQJTDzswfuTIzLwSdwNMu6TSmB8cznaLNmtvTBlYberBu1NfryJ0VfGSygifowjucvloXwbpuXcAULSjtKGY9d6cpQPQ==",
                "n7Gfl4hkamHfHbyXkJrNkzIu2/df7d9qud6ShSBGtoT8oI4Sv+x853RQppKCbyQooRuMCwB5HG/d91oT5IE5ktBHlic5EYc1nswaNOzO77JJXFZlQoOtFFDBsoVXesTgRhfjxfnDcSuv12Z51hcy2fmymuc59Ad6ysFwfTLA9BZ+7g0sfuUXalvY1qz9yKFw6/J1KJtuHsHMuf+IS5Uds4QSzyh53B+7pYON8+lkYXA75DFtnyCgal3lk0SPRUvkYEwJQ4AKiR2KKkZaDb3QHptKFXlkLqAYgIIYlJbXha8xpx9x7Jw6N7YqS3/KgCLjHYwskYMPHpxaYPGwttPNtA=="
        };
        // A non-empty access-domain signature in the build info replaces the built-in list with
        // the access and charge signatures.
        BuildPackageInfo info = AbstractChannelInterfaceImpl.buildPackageInfo;
        if (info != null && !TextUtils.isEmpty(info.getAccessDomainSign())) {
            sign = new String[]{
                    info.getAccessDomainSign(),
                    info.getChargeDomainSign()
            };
        }
        for (String s : sign) {
            // The host string is what was signed, and a null or malformed entry simply fails so
            // the next one is tried.
            boolean verify = RsaUtil.verify(host, s, RsaUtil.AccessPublicKey);
            if (verify) {
                return true;
            }
        }
        return false;
    }
}
