/*
 * Groups static helpers used by the screens, mostly around images: loading through Picasso with a
 * placeholder for missing URLs, resolving picked images to file paths, and decoding them at
 * reduced size. The only state is the cached icon font, and the login check reads the user that
 * App restored.
 */
package obberen.cn.util;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.File;

import obberen.cn.R;
import obberen.cn.app.App;

public class Utils {

    private static Typeface fontImage;

    /**
     * The whole string must be exactly 11 digits starting with 1, so twelve digits or a country
     * prefix fail.
     */
    public static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /**
     * The icon font in assets, loaded once.
     */
    public static Typeface getFontImage(Context context) {
        // Cached statically, so only the first caller's context is used to read the asset.
        if (fontImage == null) {
            fontImage = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
        }
        return fontImage;
    }

    public static void loadImage(Context context, String url, ImageView imageView, Boolean imgScale) {
        // Empty or null URLs get the placeholder directly, since Picasso rejects an empty path.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.pictureloading_map);
            return;
        }
        RequestCreator request = Picasso.with(context).load(url).placeholder(R.drawable.pictureloading_map);
        if (imgScale) {
            // fit() waits for the view's measured size, then centerCrop fills that size by
            // cropping the overflow.
            request.fit().centerCrop();
        }
        request.into(imageView);
    }

    /**
     * Loads the image with its corners rounded by radius pixels.
     */
    public static void loadRoundImage(Context context, final int radius, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.pictureloading_map);
            return;
        }
        Picasso.with(context).load(url).placeholder(R.drawable.pictureloading_map).transform(new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
                // Picasso requires a transform that returns a new bitmap to recycle the source.
                source.recycle();
                return output;
            }

            @Override
            public String key() {
                // The key separates cached results by radius, e.g. round8 and round16, so an image
                // rounded at one radius is never served for another.
                return "round" + radius;
            }
        }).into(imageView);
    }

    /**
     * The id of the view resource named prefix + index, e.g. show_image_2; 0 when there is none.
     */
    public static int getRid(Context context, String prefix, int index) {
        return getRid(context.getResources(), prefix, index, context.getPackageName());
    }

    public static int getRid(Resources resources, String prefix, int index, String packageName) {
        // Looking up an id by name is slower than a compiled R.id reference.
        return resources.getIdentifier(prefix + index, "id", packageName);
    }

    /**
     * Makes the view as high as it is wide, once it is laid out.
     */
    public static void setViewHeightByWidth(final View view) {
        // A view that is not yet laid out reports width 0, so the read is deferred by posting to
        // the view's queue.
        view.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = view.getWidth();
                view.setLayoutParams(params);
            }
        });
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        // A file URI already holds the path. Other URIs are resolved through the media store's
        // data column, giving null when the query returns no cursor or no row.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    public static Long getFileLength(String path) {
        // File.length gives 0 for a missing file rather than failing.
        return new File(path).length();
    }

    /**
     * The file's extension in lower case, e.g. "png"; "jpg" when it has none.
     */
    public static String getImageType(String path) {
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder, so /a.b/photo gives jpg, while
        // /x/pic.PNG gives png.
        return dot < 0 || dot < path.lastIndexOf('/') ? "jpg" : path.substring(dot + 1).toLowerCase();
    }

    /**
     * Decodes the image scaled down by a power of two until it fits width x height.
     */
    public static Bitmap getSmallBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles while the halved size still covers both targets. For 4000x3000 fitted to
        // 1000x700 it goes 1 to 2 to 4 and stops because 500 < 1000, decoding 1000x750, so a
        // larger source never ends up below the request.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Whether a user is logged in.
     */
    public static boolean login() {
        return App.getInstance().getUserInfo() != null;
    }
}
