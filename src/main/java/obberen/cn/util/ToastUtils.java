/*
 * Shows short toasts. The one-argument form uses the application instance as its context, so it
 * needs no activity.
 */
package obberen.cn.util;

import android.content.Context;
import android.widget.Toast;

import obberen.cn.app.App;

public class ToastUtils {

    public static void show(String text) {
        show(App.getInstance(), text);
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
