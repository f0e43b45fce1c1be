/*
 * Condenses a throwable into a short one-line signature: the root cause's class name and message,
 * capped at 100 characters, followed by up to five stack frames each ending in a semicolon. Frames
 * whose text starts with com.belrevex are preferred; when none exist, the first five frames of the
 * root cause are used instead.
 */
package com.belrevex.overseas.sdk.util;

import android.text.TextUtils;

public class ThrowableUtil {

    /**
     * Cap on hops through the cause chain, which bounds the walk when causes form a loop.
     */
    private static int maxCauseDepth = 100;

    public static String toClassfiled(Throwable ex){
        Throwable throwable = getOriginal(ex);
        String result  = throwable.getClass().getName()+":"+throwable.getMessage();
        if(TextUtils.isEmpty(result)){
            result = "unkown";
        }
        // Only the header is truncated, before any frames are appended, so the full result can
        // exceed 100 characters.
        if(result.length() >= 100){
            result = result.substring(0, 100);
        }
        StackTraceElement[] stackTraces = throwable.getStackTrace();
        if(isBelrevexCrash(stackTraces)){
            result += ";"+toBelrevexCrashMsg(stackTraces);
        }else{
            result += ";"+toOtherCrashMsg(stackTraces);
        }
        return  result;
    }

    private static String toOtherCrashMsg(StackTraceElement[] stackTraces) {
        StringBuilder sBuilder = new StringBuilder();
        // i and num advance together, so this takes the first five frames, or fewer if the trace
        // is shorter.
        for (int i = 0,num=0; i < stackTraces.length&&num<5; i++,num++) {
            StackTraceElement stackTraceElement = stackTraces[i];
            sBuilder.append(stackTraceElement.toString()).append(";");
        }
        return sBuilder.toString();
    }

    private static String toBelrevexCrashMsg(StackTraceElement[] stackTraces) {
        StringBuilder sBuilder = new StringBuilder();
        // Non-matching frames are skipped and the loop stops after the fifth match, so SDK frames
        // deep in the trace still appear.
        for (int i = 0,num=0; i < stackTraces.length; i++) {
            StackTraceElement stackTraceElement = stackTraces[i];
            String stackMsg = stackTraceElement.toString();
            if(stackMsg.startsWith("com.belrevex")){
                if(num>=5){
                    break;
                }else{
                    sBuilder.append(stackMsg).append(";");
                    num++;
                }

            }
        }
        return sBuilder.toString();
    }

    private static boolean isBelrevexCrash(StackTraceElement[] stackTraces) {
        boolean can = false;
        for (StackTraceElement stackTraceElement : stackTraces) {
            String stackMsg = stackTraceElement.toString();
            if(stackMsg.startsWith("com.belrevex")){
                can = true;
                break ;
            }
        }
        return can;
    }

    private static Throwable getOriginal(Throwable ex) {
        Throwable original = ex;
        int limit = maxCauseDepth;
        // The self-check stops at a throwable that is its own cause; longer loops end once limit
        // runs out after 100 hops, returning whichever throwable was reached.
        while(original.getCause()!=null && original!=original.getCause()){
            if(limit-->0){
                original = original.getCause();
            }else{
                break ;
            }
        }
        return original;
    }
}
