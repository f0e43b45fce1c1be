// Stand-in for the Android Support Library's MultiDex (not served here): on this host every class is on one
// class path, so there is no secondary dex to install.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
