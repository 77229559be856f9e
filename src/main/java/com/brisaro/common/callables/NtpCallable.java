package com.brisaro.common.callables;

import com.brisaro.common.util.SntpClient;

import java.util.concurrent.Callable;

/**
 * Asks the NTP pool for the time; returns the answered client, or null when no server answered.
 */
public class NtpCallable implements Callable<SntpClient> {

    public static final String NTP_HOST = "pool.ntp.org";
    public static final int TIMEOUT_MS = 3000;

    @Override
    public SntpClient call() {
        SntpClient client = new SntpClient();
        return client.requestTime(NTP_HOST, TIMEOUT_MS) ? client : null;
    }
}
