/*
 * Rate-limits an action with two sliding windows kept in static state: at most 3 accepted calls
 * per 10 seconds and 8 per 60 seconds. Time is recorded only when every window allows the call, so
 * rejected calls use no quota.
 */
package com.belrevex.open.fastaccess.channel.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;

public class LoginControlUtil {
    private static Set<Data> set;

    static {
        set = new HashSet<>();
        set.add(new Data(10 * 1000, 3));
        set.add(new Data(60 * 1000, 8));
    }

    public static boolean check() {
        long curTime = System.currentTimeMillis();
        for (Data data : set) {
            if (!check(curTime, data)) {
                return false;
            }
        }
        for (Data data : set) {
            updateQueue(curTime, data);
            printQueue(curTime, data);
        }
        return true;
    }


    private static boolean check(long curTime, Data data) {
        // A window rejects only when it is full and its oldest stamp is still inside the interval.
        // With accepts at 0, 2 and 4 s, a call at 9 s fails because 0+10000 > 9000, while one at
        // 10.5 s passes.
        if (data.queue.size() == data.limitTimes) {
            Long oldTime = data.queue.peek();
            if (oldTime + data.timeInterval > curTime) {
                return false;
            }
        }
        return true;
    }

    private static void updateQueue(long curTime, Data data) {
        // The deque is bounded to limitTimes, so the oldest stamp is dropped first or the offer
        // would fail.
        if (data.queue.size() == data.limitTimes) {
            data.queue.poll();
        }
        data.queue.offer(curTime);
    }

    private static class Data {
        int timeInterval;
        int limitTimes;
        Queue<Long> queue;

        Data(int timeInterval, int limitTimes) {
            this.timeInterval = timeInterval;
            this.limitTimes = limitTimes;
            this.queue = new LinkedBlockingDeque<>(limitTimes);
        }
    }
    private static void printQueue(long curTime, Data data){
        SimpleDateFormat format = new SimpleDateFormat("ss", Locale.US);
        StringBuilder sb = new StringBuilder();
        for(Long time : data.queue){
            sb.append(format.format(new Date(time)) +",");
        }
        LogUtil.d("ABCC", sb.toString()+" 当前时间:"+format.format(new Date(curTime)) );
    }
}
