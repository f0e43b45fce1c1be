/*
 * Holds an app key and secret as public, mutable static strings.
 */
package org.cocos2dx.lua;

public class IConfig {
	
    public static String APP_KEY = "YOUR_APP_KEY";
    public static String APP_SECRET = "YOUR_APP_SECRET";

}
