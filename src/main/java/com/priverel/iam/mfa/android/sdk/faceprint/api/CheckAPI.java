/*
 * Builds a Retrofit client for a multipart face-comparison endpoint and sends two image files to
 * it for a match result. setServer must run first, because it creates the shared FaceService that
 * matchVerify calls; until then sManagerService is null. matchVerify signs an Authorization header
 * from the key and secret, packs both files as JPEG form parts, and returns the Call without
 * running it. Every Call it hands out is kept in a static list, so cancelAllCall can cancel them
 * all at once.
 */
package com.priverel.iam.mfa.android.sdk.faceprint.api;

import com.priverel.iam.mfa.android.sdk.faceprint.conn.Constant;
import com.priverel.iam.mfa.android.sdk.faceprint.entity.MatchVerifyResult;
import com.priverel.iam.mfa.android.sdk.faceprint.util.GenerateString;

import java.io.File;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public class CheckAPI implements Constant {

    private static final String TAG = "CheckAPI";

    private static final String API_KEY = "YOUR_API_KEY";

    private static final String API_SECRET = "YOUR_API_SECRET";

    public static FaceService sManagerService;

    /**
     * Each call replaces the shared service. Retrofit resolves the relative MATCHVERIFY path
     * against this base URL and rejects a base URL that does not end in '/'.
     */
    public static void setServer(String server) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(server).addConverterFactory(GsonConverterFactory.create()).build();
        sManagerService = retrofit.create(FaceService.class);
    }

    public interface FaceService {
        @Multipart
        @POST(Constant.MATCHVERIFY)
        Call<MatchVerifyResult> matchVerify(@Header("Authorization") String authorization,
                                            @Part List<MultipartBody.Part> params);
    }

    private static ArrayList<Call> sCalls = new ArrayList<>();

    /**
     * Returns null, after printing the stack trace, when building the header throws
     * SignatureException. Callers must enqueue or execute the returned Call themselves, and must
     * check it for null first.
     */
    public static Call<MatchVerifyResult> matchVerify(File sourceImage, File destImage) {
        try {
            String auth = GenerateString.genHeaderParam(API_KEY, API_SECRET);
            List<MultipartBody.Part> image = filesToMultipartBodyParts(sourceImage, destImage);
            Call<MatchVerifyResult> call = sManagerService.matchVerify(auth, image);
            sCalls.add(call);
            return call;
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Field names and order are fixed: sourceImage goes under first_image_file and destImage under
     * second_image_file.
     */
    public static List<MultipartBody.Part> filesToMultipartBodyParts(File sourceImage, File destImage) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        MultipartBody.Part part1 = createPart("first_image_file", sourceImage);
        parts.add(part1);
        MultipartBody.Part part2 = createPart("second_image_file", destImage);
        parts.add(part2);
        return parts;
    }

    //创建MultipartBody.Part
    public static MultipartBody.Part createPart(String key, File file) {
        //type/format代表内容的格式 image/jpg
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        return MultipartBody.Part.createFormData(key, file.getName(), requestBody);
    }

    /**
     * Cancelling a Call that has already finished has no effect, so the list can be cleared after
     * any mix of finished and pending calls.
     */
    public static void cancelAllCall() {
        for (Call call : sCalls) {
            if (call != null) {
                call.cancel();
            }
        }
        sCalls.clear();
    }
}
