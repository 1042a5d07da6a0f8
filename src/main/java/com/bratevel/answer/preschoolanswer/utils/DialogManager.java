/*
 * Keeps one manager per context in a static weak map. Each manager holds one lazily built,
 * non-cancelable ProgressDialog and can show toasts for that context.
 */
package com.bratevel.answer.preschoolanswer.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The shared loading dialog of a screen: every from(context) call for the same context gives the
 * same manager, so one call can show the dialog and another close it.
 */
public class DialogManager {

    /**
     * Weak keys let an entry go once its context is unreachable; each manager holds its context
     * only through a WeakReference, since a strong reference would keep the key alive.
     */
    private static final Map<Context, DialogManager> managers = new WeakHashMap<>();

    private final WeakReference<Context> contextRef;
    private ProgressDialog progressDialog;

    private DialogManager(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public static DialogManager from(Context context) {
        synchronized (managers) {
            DialogManager manager = managers.get(context);
            if (manager == null) {
                manager = new DialogManager(context);
                managers.put(context, manager);
            }
            return manager;
        }
    }

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(contextRef.get());
            // Not cancelable, so only closeDialog dismisses it.
            progressDialog.setCancelable(false);
        }
        // Calling again while the dialog is shown only updates the message.
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void closeDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Dropped so the next show builds a fresh dialog.
            progressDialog = null;
        }
    }

    public void showToast(String message) {
        Toast.makeText(contextRef.get(), message, Toast.LENGTH_SHORT).show();
    }
}
