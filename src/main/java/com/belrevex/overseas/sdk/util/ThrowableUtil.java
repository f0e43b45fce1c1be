package com.belrevex.overseas.sdk.util;

import android.text.TextUtils;

public class ThrowableUtil {

    private static int num = 100;

    public static String toClassfiled(Throwable ex){
        Throwable throwable = getOrignal(ex);
        String rs  = throwable.getClass().getName()+":"+throwable.getMessage();
        if(TextUtils.isEmpty(rs)){
            rs = "unkown";
        }
        if(rs.length() >= 100){
            rs = rs.substring(0, 100);
        }
        StackTraceElement[] stackTraces = throwable.getStackTrace();
        if(isBelrevexCrash(stackTraces)){
            rs += ";"+toBelrevexCrashMsg(stackTraces);
        }else{
            rs += ";"+toOtherCrashMsg(stackTraces);
        }
        return  rs;
    }

    private static String toOtherCrashMsg(StackTraceElement[] stackTraces) {
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0,num=0; i < stackTraces.length&&num<5; i++,num++) {
            StackTraceElement stackTraceElement = stackTraces[i];
            sBuilder.append(stackTraceElement.toString()).append(";");
        }
        return sBuilder.toString();
    }

    private static String toBelrevexCrashMsg(StackTraceElement[] stackTraces) {
        StringBuilder sBuilder = new StringBuilder();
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

    private static Throwable getOrignal(Throwable ex) {
        Throwable orignal = ex;
        int limit = num;
        while(orignal.getCause()!=null && orignal!=orignal.getCause()){
            if(limit-->0){
                orignal = orignal.getCause();
            }else{
                break ;
            }
        }
        return orignal;
    }
}
