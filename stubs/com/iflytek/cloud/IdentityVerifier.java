// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry here serves: the
// voice print service, kept in this process. A voice print is the spectrum of the recorded speech
// (its power in bands from 100 Hz to 4 kHz); enrolling averages one per utterance, verifying
// accepts speech whose spectrum is close to the enrolled one.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.util.VerifierUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class IdentityVerifier {

    private static final int SAMPLE_RATE = 16000;
    /** An utterance needs at least this much speech, in bytes of 16-bit samples (one second). */
    private static final int MIN_SPEECH = SAMPLE_RATE * 2;
    private static final int BANDS = 24;
    private static final int FRAME = 512;
    private static final double MIN_LIKENESS = 0.9;
    /** The enrolled voice prints, by auth_id. */
    private static final Map<String, double[]> MODELS = new HashMap<>();
    private static IdentityVerifier verifier;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final ByteArrayOutputStream speech = new ByteArrayOutputStream();
    private IdentityListener session;
    private String sessionType;
    private String authId;
    private double[] enrolled;
    private int succeeded;
    private int required;

    private IdentityVerifier() {
    }

    public static IdentityVerifier createVerifier(Context context, final InitListener listener) {
        final int code;
        if (SpeechUtility.utility == null) {
            code = 21001;
        } else {
            if (verifier == null) {
                verifier = new IdentityVerifier();
            }
            code = 0;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInit(code);
            }
        });
        return code == 0 ? verifier : null;
    }

    public static IdentityVerifier getVerifier() {
        return verifier;
    }

    /** Key "params" with a null value clears every parameter. */
    public void setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
    }

    /** "download" gives five number passwords; "query" and "delete" look up the auth_id's voice print. */
    public void execute(String scenes, String command, String args, IdentityListener listener) {
        String id = params.get("auth_id");
        if ("download".equals(command)) {
            StringBuilder pwds = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                pwds.append(i == 0 ? "\"" : ",\"").append(VerifierUtil.generateNumberPassword(8)).append('"');
            }
            answer(listener, "{\"num_pwd\":[" + pwds + "]}", null);
            return;
        }
        synchronized (MODELS) {
            if (!MODELS.containsKey(id)) {
                answer(listener, null, new SpeechError(10116, "no voice print for " + id));
                return;
            }
            if ("delete".equals(command)) {
                MODELS.remove(id);
            }
        }
        answer(listener, "{\"ret\":0}", null);
    }

    /** Opens a session of the type of parameter sst (enroll or verify) for the auth_id. */
    public void startWorking(IdentityListener listener) {
        session = listener;
        sessionType = params.get("sst");
        authId = params.get("auth_id");
        enrolled = new double[BANDS];
        succeeded = 0;
        synchronized (speech) {
            speech.reset();
        }
    }

    /** Takes recorded speech; args carry rgn, the utterances an enrollment still needs. */
    public void writeData(String scenes, String args, byte[] data, int offset, int length) {
        for (String arg : args.split(",")) {
            if (arg.startsWith("rgn=")) {
                required = Integer.parseInt(arg.substring(4));
            }
        }
        synchronized (speech) {
            speech.write(data, offset, length);
        }
    }

    /** Ends an utterance and answers for it. */
    public void stopWrite(String scenes) {
        byte[] pcm;
        synchronized (speech) {
            pcm = speech.toByteArray();
            speech.reset();
        }
        IdentityListener listener = session;
        if (listener == null) {
            return;
        }
        if ("verify".equals(sessionType)) {
            double[] model;
            synchronized (MODELS) {
                model = MODELS.get(authId);
            }
            session = null;
            if (model == null) {
                answer(listener, null, new SpeechError(10116, "no voice print for " + authId));
            } else {
                boolean accepted = pcm.length >= MIN_SPEECH && likeness(model, spectrum(pcm)) >= MIN_LIKENESS;
                answer(listener, "{\"decision\":\"" + (accepted ? "accepted" : "rejected") + "\"}", null);
            }
            return;
        }
        if (pcm.length < MIN_SPEECH) {
            answer(listener, "{\"ret\":11606}", null);
            return;
        }
        double[] voice = spectrum(pcm);
        for (int i = 0; i < BANDS; i++) {
            enrolled[i] += voice[i];
        }
        succeeded++;
        if (succeeded >= required) {
            synchronized (MODELS) {
                MODELS.put(authId, enrolled);
            }
            session = null;
        }
        answer(listener, "{\"ret\":0,\"suc\":\"" + succeeded + "\",\"rgn\":\"" + required + "\"}", null);
    }

    private void answer(final IdentityListener listener, final String result, final SpeechError error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onResult(new IdentityResult(result), true);
                }
            }
        });
    }

    /** Power of 16-bit little-endian speech in each band, by the Goertzel filter over frames. */
    private static double[] spectrum(byte[] pcm) {
        double[] power = new double[BANDS];
        int samples = pcm.length / 2;
        for (int b = 0; b < BANDS; b++) {
            double freq = 100 * Math.pow(40, b / (double) (BANDS - 1));
            double coeff = 2 * Math.cos(2 * Math.PI * freq / SAMPLE_RATE);
            for (int start = 0; start + FRAME <= samples; start += FRAME) {
                double s1 = 0, s2 = 0;
                for (int i = start; i < start + FRAME; i++) {
                    double s = (short) ((pcm[2 * i] & 0xff) | pcm[2 * i + 1] << 8) + coeff * s1 - s2;
                    s2 = s1;
                    s1 = s;
                }
                power[b] += s1 * s1 + s2 * s2 - coeff * s1 * s2;
            }
        }
        return power;
    }

    /** Cosine of the angle between two spectra: 1 for the same shape. */
    private static double likeness(double[] a, double[] b) {
        double dot = 0, na = 0, nb = 0;
        for (int i = 0; i < BANDS; i++) {
            dot += a[i] * b[i];
            na += a[i] * a[i];
            nb += b[i] * b[i];
        }
        return na == 0 || nb == 0 ? 0 : dot / Math.sqrt(na * nb);
    }
}
