package app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Permission, configuration and view look-ups shared by the rules and location parts.
 */
public class ViewHelper {

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A value of the application's meta-data in the manifest, as text; null when it is absent.
     */
    public static String getConfigValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The id named name in an R.id class; 0 when there is none.
     */
    public static int getResourceId(Class idClass, String name) {
        try {
            return idClass.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The listener that setOnClickListener gave the view, or null.
     */
    public static View.OnClickListener getClickListener(View view) {
        try {
            Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
            getListenerInfo.setAccessible(true);
            Object listenerInfo = getListenerInfo.invoke(view);
            Field listener = listenerInfo.getClass().getDeclaredField("mOnClickListener");
            listener.setAccessible(true);
            return (View.OnClickListener) listener.get(listenerInfo);
        } catch (Exception e) {
            return null;
        }
    }
}
