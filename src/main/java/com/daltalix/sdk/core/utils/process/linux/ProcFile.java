/*
 * Holds a text file that is read in full at construction as an immutable string alongside its
 * path, and carries both through a Parcel.
 */
package com.daltalix.sdk.core.utils.process.linux;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcFile extends File implements Parcelable {

    public final String content;

    /**
     * Lines are joined with "\n" and no trailing newline is added, so lines "a" and "b" give
     * "a\nb". The reader is closed in finally, and any IOException propagates.
     */
    protected static String readFileContent(String fileName) throws IOException {
        BufferedReader reader = null;
        try {
            StringBuilder fileData = new StringBuilder();
            reader = new BufferedReader(new FileReader(fileName));
            String lineSep = "";
            String line = reader.readLine();
            while (line != null) {
                fileData.append(lineSep).append(line);
                lineSep = "\n";
                line = reader.readLine();
            }
            return fileData.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    protected ProcFile(String fileName) throws IOException {
        super(fileName);
        this.content = readFileContent(fileName);
    }

    /**
     * Returns the character count of the cached content, not the size on disk; for "a\nb" this is
     * 3.
     */
    @Override
    public long length() {
        return content.length();
    }

    public static final Creator<ProcFile> CREATOR = new Creator<ProcFile>() {

        @Override
        public ProcFile createFromParcel(Parcel in) {
            return new ProcFile(in);
        }

        @Override
        public ProcFile[] newArray(int size) {
            return new ProcFile[size];
        }
    };

    /**
     * Reads the path first and then the content, in the same order that writeToParcel writes them;
     * changing either side would swap the two strings.
     */
    protected ProcFile(Parcel in) {
        super(in.readString());
        this.content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getAbsolutePath());
        dest.writeString(this.content);
    }
}
