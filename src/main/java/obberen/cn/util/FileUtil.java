package obberen.cn.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import obberen.cn.app.App;

public class FileUtil {

    /**
     * Saves the bitmap as a JPEG in the app's cache folder; returns its path, or null on failure.
     */
    public static String saveBitmap(Bitmap bitmap, String name) {
        File file = new File(App.getInstance().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
