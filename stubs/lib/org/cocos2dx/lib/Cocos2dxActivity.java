// Stand-in for the Cocos2d-x engine's Java activity (the engine is not rebuilt here): a plain Activity that
// the game's AppActivity extends.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
