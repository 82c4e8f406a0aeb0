package com.prilatec.sdk;

import android.content.Context;
import android.os.SystemClock;

/**
 * Blocks ad requests for a while after a click; while it runs, adapters make no request.
 */
public class AdFrequency {
    private static final AdFrequency instance = new AdFrequency();
    private long blockTime = 0;
    private long blockStart = 0;
    private long blockEnd = 0;

    public static AdFrequency getInstance(Context context) {
        return instance;
    }

    public synchronized void setAdBlockTime(long ms) {
        blockTime = ms;
    }

    public synchronized void start() {
        blockStart = SystemClock.elapsedRealtime();
        blockEnd = blockStart + blockTime;
    }

    /** True while a started block time runs. */
    public static boolean isBlocked() {
        synchronized (instance) {
            long now = SystemClock.elapsedRealtime();
            return now >= instance.blockStart && now < instance.blockEnd;
        }
    }
}
