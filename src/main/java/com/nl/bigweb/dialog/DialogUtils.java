/*
 * Static helpers that show two deletion prompts and hand the user's choice to a callback. One is a
 * standard AlertDialog that answers yes or no through BooleanCallback. The other is a custom
 * themed dialog that offers three entries and answers through IntCallback. Every listener that
 * reports a choice calls the callback before it dismisses the dialog.
 */
package com.nl.bigweb.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.nl.bigweb.R;
import com.nl.bigweb.activity.BaseActivity;

public class DialogUtils {

    /**
     * 确认删除对话框
     */
    public static void showConfirmDeleteDialog(Context context, final BooleanCallback callback){
        // Closing this dialog with the back key calls neither button listener, so the callback
        // then receives nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to delete it ？");
        builder.setTitle("Hint");
        builder.setPositiveButton("confirm",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        callback.onResult(true);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("cancel",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        callback.onResult(false);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    /**
     * The view with id today_tv sends 1, today_and_yesterday_tv sends 2 and all_time_tv sends 3.
     * The cancel entry only dismisses and reports nothing. These are plain literals, so the
     * receiver must use the same numbering.
     */
    public static void showDeleteRangeDialog(BaseActivity activity, final IntCallback callback){
        // Built from a plain Dialog with the dialog_style theme, so the window placement and size
        // are set by hand below.
        final Dialog dialog = new Dialog(activity,R.style.dialog_style);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.history_del_all_time_dialog,null);
        dialog.setContentView(contentView);
        TextView todayText = contentView.findViewById(R.id.today_tv);
        TextView todayAndYesterdayText = contentView.findViewById(R.id.today_and_yesterday_tv);
        TextView allTimeText = contentView.findViewById(R.id.all_time_tv);
        TextView cancelText = contentView.findViewById(R.id.cancel_tv);
        todayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(1);
                dialog.dismiss();
            }
        });
        todayAndYesterdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(2);
                dialog.dismiss();
            }
        });
        allTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(3);
                dialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

        // Gravity and width are set after show(). The width becomes 80% of the display, so a
        // 720-pixel display gives 576.
        dialog.getWindow().setGravity(Gravity.CENTER);
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(p);
    }
    /**
     * Receives true for confirm and false for cancel from showConfirmDeleteDialog.
     */
    public interface BooleanCallback{
        void onResult(boolean result);
    }
    /**
     * Receives 1, 2 or 3 from showDeleteRangeDialog.
     */
    public interface IntCallback{
        void onResult(int result);
    }
}
