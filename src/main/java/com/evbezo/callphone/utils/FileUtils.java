/*
 * Reads a text asset as UTF-8 into a single string, for example a bundled JSON file.
 */
package com.evbezo.callphone.utils;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     * Lines are joined without their terminators, so "a\nb" becomes "ab". A missing asset or a
     * read error is logged and returns null.
     */
    public static String getJsonInfo(Context context, String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder result = new StringBuilder();
            while ((line = bufReader.readLine()) != null)
                result.append(line);
            // Closing the InputStreamReader also closes the asset stream under it.
            inputReader.close();
            return result.toString();
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }
}
