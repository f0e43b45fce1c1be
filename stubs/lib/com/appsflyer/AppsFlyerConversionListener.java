// Stand-in for the AppsFlyer SDK's attribution listener (not served here).
package com.appsflyer;

import java.util.Map;

/**
 * AppsFlyer's interface also has two attribution callbacks.
 */
public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String error);
}
