/*
 * Holds a shared millisecond timestamp, set at class load and replaceable by callers.
 */
package com.mibelix.blackout;

public class MyTime {
    private static long time = System.currentTimeMillis();

    public static void setTime(long time){
        MyTime.time = time;
    }
    public static long getTime(){
        return MyTime.time;
    }
}
