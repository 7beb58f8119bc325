// Stand-in for the face match service that the face check calls (faceprint CheckAPI, base address
// Constant.API_SERVER): POST identity/image_verification/stateless with an Authorization header and
// the multipart images first_image_file and second_image_file. It compares the two images: their
// pixels, averaged over a 16 x 16 grid, when both decode, else their bytes.
// The answer is read as faceprint.entity.MatchVerifyResult by FacePrintManager, which calls
// getCode() (1000 = done) and getVerificationScore() (a match from 0.80): JSON {"code", "verificationScore"}.
package iamserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class FaceHandler {
    static final String PATH = "/identity/image_verification/stateless";
    private static final int GRID = 16;

    void handle(HttpExchange exchange, String path) throws IOException {
        if (!path.equals(PATH) || !"POST".equals(exchange.getRequestMethod())) {
            Call.notFound(exchange);
            return;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        Map<String, byte[]> parts = boundary.find()
                ? parts(Call.readAll(exchange.getRequestBody()), boundary.group(1)) : new HashMap<String, byte[]>();
        byte[] first = parts.get("first_image_file");
        byte[] second = parts.get("second_image_file");
        JsonObject result = new JsonObject();
        if (authorization == null || authorization.isEmpty()) {
            result.addProperty("code", 1002);
            result.addProperty("message", "Authorization is missing");
        } else if (first == null || second == null) {
            result.addProperty("code", 1200);
            result.addProperty("message", "first_image_file and second_image_file are required");
        } else {
            result.addProperty("code", 1000);
            result.addProperty("verificationScore", score(first, second));
        }
        Call.send(exchange, 200, "application/json;charset=UTF-8", result.toString().getBytes("UTF-8"));
    }

    /** 1 for the same picture, falling with the mean difference of the colours (or of the bytes). */
    static float score(byte[] a, byte[] b) {
        int[] pa = sample(a);
        int[] pb = sample(b);
        if (pa != null && pb != null) {
            long diff = 0;
            for (int i = 0; i < pa.length; i++) {
                diff += Math.abs(pa[i] - pb[i]);
            }
            return 1f - diff / (pa.length * 255f);
        }
        int same = 0;
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            same += a[i] == b[i] ? 1 : 0;
        }
        return Math.max(a.length, b.length) == 0 ? 0f : same / (float) Math.max(a.length, b.length);
    }

    /** The mean red, green and blue of each cell of a 16 x 16 grid, or null when it is no image. */
    private static int[] sample(byte[] data) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            return null;
        }
        if (image == null) {
            return null;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        long[] sums = new long[GRID * GRID * 3];
        long[] counts = new long[GRID * GRID];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int cell = (y * GRID / h) * GRID + x * GRID / w;
                int rgb = image.getRGB(x, y);
                sums[cell * 3] += (rgb >> 16) & 0xff;
                sums[cell * 3 + 1] += (rgb >> 8) & 0xff;
                sums[cell * 3 + 2] += rgb & 0xff;
                counts[cell]++;
            }
        }
        int[] means = new int[sums.length];
        for (int i = 0; i < means.length; i++) {
            long count = counts[i / 3];
            means[i] = count == 0 ? 0 : (int) (sums[i] / count);
        }
        return means;
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> parts(byte[] body, String boundary) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd);
            if (next < 0) {
                break;
            }
            Matcher m = name.matcher(new String(body, start, headEnd - start, "ISO-8859-1"));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(body, headEnd + 4, next - 2));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
