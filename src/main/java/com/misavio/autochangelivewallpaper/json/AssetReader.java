package com.misavio.autochangelivewallpaper.json;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Reads a bundled asset as text.
 */
public class AssetReader {

    /**
     * Returns the asset's text, or an empty string when it can't be read, which callers then
     * fail to parse as JSON.
     */
    public static String readAsset(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            String text = scanner.hasNext() ? scanner.next() : "";
            in.close();
            return text;
        } catch (IOException e) {
            return "";
        }
    }
}
