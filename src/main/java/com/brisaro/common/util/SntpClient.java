/*
 * requestTime sends one packet stamped with the local time, reads the reply into the same buffer
 * and stores a pair: the corrected network time and the elapsedRealtime tick of the reply. now()
 * adds the ticks passed since that tick, so later changes to the wall clock do not shift it. It
 * needs one successful requestTime first; a failed request keeps the last stored pair.
 */
package com.brisaro.common.util;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Simple SNTP client (RFC 4330): asks a time server once and then answers now() from the
 * server time plus the monotonic time passed since the answer.
 */
public class SntpClient {

    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    /**
     * 70 years of 365 days plus 17 leap days, 2,208,988,800 seconds; the offset between the NTP
     * era that starts in 1900 and Unix time.
     */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    /**
     * Network time in ms at the tick ntpTimeReference; both change together, and only on a
     * successful request.
     */
    private long ntpTime;
    private long ntpTimeReference;

    /**
     * Returns true once the server answered within timeoutMs.
     */
    public boolean requestTime(String host, int timeoutMs) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeoutMs);
            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            buffer[0] = 3 | (3 << 3); // mode client, version 3
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            // Offset 40 is the transmit timestamp; per RFC 4330 the server copies it into the
            // originate field read back at offset 24.
            writeTimeStamp(buffer, 40, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));
            // The reply reuses the request buffer and overwrites the timestamp just sent.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            // The reply time is the request time plus monotonic ticks rather than a second
            // currentTimeMillis call, so a clock change during the exchange does not corrupt it.
            long responseTime = requestTime + (responseTicks - requestTicks);
            long originateTime = readTimeStamp(buffer, 24);
            long receiveTime = readTimeStamp(buffer, 32);
            long transmitTime = readTimeStamp(buffer, 40);
            // The offset is ((T2 - T1) + (T3 - T4)) / 2: with originate 1000, receive 1600,
            // transmit 1610 and reply 1100, it is (600 + 510) / 2 = 555, so ntpTime becomes 1655.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            ntpTime = responseTime + clockOffset;
            ntpTimeReference = responseTicks;
            return true;
        } catch (Exception e) {
            Log.warn("SntpClient", "request failed: " + e);
            return false;
        }
    }

    /**
     * Current network time in milliseconds since 1970.
     */
    public long now() {
        return ntpTime + SystemClock.elapsedRealtime() - ntpTimeReference;
    }

    private static long read32(byte[] buffer, int offset) {
        // Masking each byte with 0xFFL stops sign extension, so byte 0xFF reads as 255 rather than
        // -1.
        return ((buffer[offset] & 0xFFL) << 24) | ((buffer[offset + 1] & 0xFFL) << 16)
                | ((buffer[offset + 2] & 0xFFL) << 8) | (buffer[offset + 3] & 0xFFL);
    }

    private static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // The 32-bit fraction counts units of 1/2^32 s, so 0x80000000 gives 500 ms.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        // Inverse of the fraction step in readTimeStamp: 500 ms gives 2^31, and the product stays
        // well inside a long.
        long fraction = milliseconds * 0x100000000L / 1000L;
        // Big-endian: the low byte goes to offset+3 and each pass shifts the next byte down,
        // writing seconds at offset and the fraction at offset+4.
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) (seconds & 0xFF);
            seconds >>= 8;
            buffer[offset + 4 + i] = (byte) (fraction & 0xFF);
            fraction >>= 8;
        }
    }
}
