/*
 * Reads a whole file from the app's assets and returns it as UTF-8 text through toString().
 */
package com.brisaro.blackjack.models;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetsJsonString {

    final String jsonFile;

    final Context context;


    public AssetsJsonString(Context context, String jsonFile) {
        this.jsonFile = jsonFile;
        this.context = context;
    }

    /**
     * Sizes the buffer from available() and reads once; on IOException it prints the stack trace
     * and returns null, which callers must handle.
     */
    public String toString() {
        try {
            InputStream is = context.getAssets().open(jsonFile);
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            return new String(buffer,"UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
