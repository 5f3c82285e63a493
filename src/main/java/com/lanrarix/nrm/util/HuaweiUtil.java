package com.lanrarix.nrm.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.lanrarix.nrm.R;

/**
 * Huawei's system manager stops background apps that are not in its "protected apps" list, which
 * cuts the radio and the push messages.
 */
public class HuaweiUtil {

    /**
     * This screen exists only in some versions of Huawei's system manager, hence the check before
     * starting it.
     */
    private static final ComponentName PROTECTED_APPS = new ComponentName("com.huawei.systemmanager",
            "com.huawei.systemmanager.optimize.process.ProtectActivity");

    private HuaweiUtil() {
    }

    public static boolean checkIfIsHuawei(Context context) {
        // The context is not used. Only the manufacturer string counts, compared ignoring case.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Asks the user to protect the app; "Configurar" opens the system manager's list when this
     * device has it.
     */
    public static void showProtectedAlertDialog(final Context context) {
        // An AppCompat AlertDialog needs an Activity context with an AppCompat theme, not the
        // Application.
        new AlertDialog.Builder(context)
                .setTitle("Aplicaciones protegidas")
                .setMessage(String.format("Para escuchar la radio en segundo plano y recibir notificaciones, agrega %s a las aplicaciones protegidas.",
                        context.getString(R.string.app_name)))
                .setPositiveButton("Configurar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent().setComponent(PROTECTED_APPS);
                        // Without this check, startActivity would throw ActivityNotFoundException
                        // on devices lacking the screen. There the button just closes the dialog.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }
}
