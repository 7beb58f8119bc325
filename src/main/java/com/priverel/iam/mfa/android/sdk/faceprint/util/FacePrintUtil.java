package com.priverel.iam.mfa.android.sdk.faceprint.util;

import com.priverel.iam.mfa.android.sdk.faceprint.api.CheckAPI;
import com.priverel.iam.mfa.android.sdk.faceprint.entity.MatchVerifyResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FacePrintUtil {

    public static MatchVerifyResult matchVerify(File sourceImgFile, File targetImgFile) throws IOException {
        // Blocking call that returns the response body. The caller treats a null body as a failed
        // verification.
        return CheckAPI.matchVerify(sourceImgFile, targetImgFile).execute().body();
    }

    public static boolean deleteFile(String imagePath) {
        File file = new File(imagePath);
        if (file.exists()) {
            // Returns false when deletion fails; a missing file counts as deleted.
            return file.delete();
        } else {
            return true;
        }
    }

    /**
     * Replaces any existing file and creates missing parent directories. Null or empty data leaves
     * the file untouched. A failed write is thrown on, so that no caller takes it for a saved image.
     */
    public static void saveDataToFile(byte[] imageData, String filename) throws IOException {
        if (imageData != null && imageData.length > 0) {
            try {
                File file = new File(filename);
                if (file.exists()) {
                    file.delete();
                    file.createNewFile();
                } else {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }

                FileOutputStream stream = new FileOutputStream(filename);
                stream.write(imageData);
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
}
