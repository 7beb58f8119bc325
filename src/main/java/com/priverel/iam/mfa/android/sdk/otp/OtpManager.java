/*
 * A singleton runs one self-rescheduling Runnable on the main looper. Each tick computes the
 * server-adjusted time and emits a new code whenever the 30-second step changes. It then reports
 * the seconds left and reposts itself at the next whole second. start sets the key and listener
 * and begins ticking, and stop cancels the ticks. init can later update timeDiff and restart the
 * loop.
 */
package com.priverel.iam.mfa.android.sdk.otp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
import com.daltalix.sdk.core.biz.service.SDKServiceFactory;
import com.priverel.iam.mfa.android.sdk.a.ErrorUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time codes (RFC 6238: HMAC-SHA1 keyed by the user's api key, 30-second periods,
 * 6 digits), counted on the server's clock: the local time less the offset that
 * ISDKService.syncTimeDiff measures.
 */
public final class OtpManager {

    private static final int PERIOD = 30;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written in init's success callback and read by every tick; volatile, so a value written on
     * another thread is visible to the tick.
     */
    private volatile long timeDiff;
    private String userApiKey;
    private OtpListener listener;
    /**
     * -1 matches no real step, so the first tick after a restart emits a code.
     */
    private long currentStep = -1;

    private OtpManager() {
    }

    private static class InstanceHolder {
        static final OtpManager instance = new OtpManager();
    }

    public static OtpManager getInstance() {
        return InstanceHolder.instance;
    }

    public int getPeriod() {
        return PERIOD;
    }

    /**
     * Measures the offset to the server's clock off the main thread, then counts again with it.
     */
    public void init(Context context) {
        // Uses the application context, so the background task keeps no reference to an activity.
        final Context appCtx = context.getApplicationContext();
        new AsyncExecutor().execute(new AsyncCallBack<Long>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public Long onExecute() throws Exception {
                return SDKServiceFactory.getInstance().getService(appCtx).syncTimeDiff();
            }

            @Override
            public void onFail(Exception error) {
                ErrorUtils.createError("fail to sync time with server", error);
            }

            @Override
            public void onSuccess(Long diff) {
                timeDiff = diff;
                // Restarts only while started; before start, or after stop, the new offset is just
                // kept for later.
                if (listener != null) {
                    restart();
                }
            }
        });
    }

    public void start(Context context, String userApiKey, OtpListener listener) {
        this.userApiKey = userApiKey;
        this.listener = listener;
        restart();
    }

    public void stop() {
        handler.removeCallbacks(tick);
        listener = null;
    }

    private void restart() {
        // Removes any pending tick first, so two tick chains never run side by side.
        handler.removeCallbacks(tick);
        currentStep = -1;
        tick.run();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: with the local clock 1000 ms ahead of the server, timeDiff is 1000 and this
            // subtracts it to get the server's time.
            long now = System.currentTimeMillis() - timeDiff;
            // The step counter: at now = 95000 ms this is 95 / 30 = 3.
            long step = now / 1000 / PERIOD;
            if (step != currentStep) {
                try {
                    String otp = generate(userApiKey, step);
                    currentStep = step;
                    listener.onOtpReceived(otp);
                } catch (Exception e) {
                    listener.onOtpFailed(ErrorUtils.createError("fail to generate otp", e));
                    // Ends the loop because nothing is reposted; the listener hears nothing more
                    // until start or a successful init restarts it.
                    return;
                }
            }
            // Seconds left, from 30 down to 1: at now = 95400 ms, 95 % 30 = 5, so this reports 25.
            listener.onCountdownTick(PERIOD - now / 1000 % PERIOD);
            // Waits until the next whole second: at 95400 ms the delay is 600 ms, which keeps the
            // ticks aligned to second boundaries.
            handler.postDelayed(this, 1000 - now % 1000);
        }
    };

    private static String generate(String key, long step) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(Charset.forName("UTF-8")), "HmacSHA1"));
        // The counter is the step as an 8-byte big-endian value, which is ByteBuffer's default
        // byte order.
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        // Dynamic truncation: the low 4 bits of the last of the 20 HMAC-SHA1 bytes pick an offset
        // from 0 to 15, so offset + 3 stays inside the array.
        int offset = hash[hash.length - 1] & 0xf;
        // Four bytes from the offset form a 31-bit integer; masking the first byte with 0x7f
        // clears the sign bit.
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        // Keeps the low six decimal digits, zero-padded; for example, 1234 becomes 001234.
        return String.format(Locale.US, "%06d", binary % 1000000);
    }
}
