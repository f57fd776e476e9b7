// Stand-in for XXPermissions (no registry serves it). m() starts a request, g() adds a permission,
// h() checks them at once: held ones to c_2.a, the rest to c_2.b (never = false; no system dialog).
// d() tells whether one is held (all-files access: Environment.isExternalStorageManager());
// l() opens the system screen that grants it.
package d.b.a;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public final class i_2 {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private i_2(Context context) {
        this.context = context;
    }

    public static i_2 m(Context context) {
        return new i_2(context);
    }

    public i_2 g(String permission) {
        permissions.add(permission);
        return this;
    }

    public void h(c_2 callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            (d(context, permission) ? granted : denied).add(permission);
        }
        if (!granted.isEmpty()) {
            callback.a(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.b(denied, false);
        }
    }

    public static boolean d(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return Environment.isExternalStorageManager();
            }
            return d(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && d(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void l(Activity activity, String permission) {
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, packageUri));
                return;
            } catch (ActivityNotFoundException e) {
                // fall back to the app's details page
            }
        }
        activity.startActivity(details);
    }
}
