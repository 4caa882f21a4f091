/*
 * Makes a four-character image captcha: createCode picks a new random code and keeps it, and
 * createBitmap draws the last code kept. Call createCode first, or the bitmap comes out blank
 * white.
 */
package obberen.cn.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Image captcha: createCode() makes a new code, createBitmap() draws the last one.
 */
public class CodeUtils {

    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final CodeUtils instance = new CodeUtils();
    private final Random random = new Random();
    private String code = "";

    public static CodeUtils getInstance() {
        return instance;
    }

    public String createCode() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = builder.toString();
        return code;
    }

    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(200, 70, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(48);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // Characters sit 45 pixels apart starting at x 20, so the fourth starts at 155, inside
            // the 200-pixel width. Each baseline drops 0 to 9 pixels, and colour channels below
            // 150 keep the text dark.
            canvas.drawText(String.valueOf(code.charAt(i)), 20 + i * 45, 50 + random.nextInt(10), paint);
        }
        return bitmap;
    }
}
