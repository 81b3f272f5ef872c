/*
 * Shows a centered two-button prompt with text from the caller and reports which button was
 * pressed. show builds a second, themed instance that holds the message and the callback. Its
 * onCreate inflates the layout, puts the message into the hint view and routes both buttons to
 * onClick, which passes true or false to the callback and then dismisses.
 */
package com.nl.bigweb.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nl.bigweb.R;
import com.nl.bigweb.activity.BaseActivity;

/**
 * Two-button dialog that shows a message supplied by the caller. The answer goes to this class's
 * own ConfirmCallback, which is a separate type from ClearCacheDialog's.
 */
public class MessageDialog extends AlertDialog implements
        View.OnClickListener {
    private Button confirmButton, cancelButton;
    private TextView hintTv;
    private BaseActivity activity;
    /**
     * Stays empty when the public constructor is used; only the protected constructor sets it.
     */
    private String message="";
    private ConfirmCallback callback;

    public MessageDialog(Context context) {
        super(context);
        // The context must be a BaseActivity, otherwise this cast throws ClassCastException.
        activity= (BaseActivity) context;
    }

    protected MessageDialog(Context context, int themeResId,String message,ConfirmCallback callback) {
        super(context, themeResId);
        activity= (BaseActivity) context;
        this.callback=callback;
        this.message=message;
    }

    /**
     * The receiver only launches the new dialog. That dialog closes on an outside touch or the
     * back key without calling the callback. It is 80% of the display wide, so a 1440-pixel
     * display gives 1152.
     */
    public void show(BaseActivity activity,String message,ConfirmCallback callback) {
        MessageDialog dialog = new MessageDialog(activity, R.style.dialog_style,message,callback);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        dialog.show();

        dialog.getWindow().setGravity(Gravity.CENTER);
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(p);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_bt:
                callback.onResult(true);
                dismiss();
                break;
            case R.id.cancel_bt:
                callback.onResult(false);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View layout = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_download_view, null);
        setContentView(layout, params);

        confirmButton = layout.findViewById(R.id.confirm_bt);
        cancelButton = layout.findViewById(R.id.cancel_bt);
        // This is the layout ClearCacheDialog uses, but here the title and button texts stay as
        // the layout defines them.
        hintTv = layout.findViewById(R.id.hint_tv);


        hintTv.setText(message);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public interface ConfirmCallback{
        void onResult(boolean result);
    }
}
