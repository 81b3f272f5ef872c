/*
 * Shows a centered yes/no prompt about clearing caches and passes the answer to a ConfirmCallback.
 * A caller invokes show on any instance, which builds a second, themed instance that holds the
 * callback. That instance's onCreate inflates the layout, fills in the texts and wires both
 * buttons to onClick, which reports true or false and then dismisses.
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
 * Confirmation dialog for clearing caches. It only reports the user's choice to a ConfirmCallback; the
 * clearing itself is left to the caller.
 */
public class ClearCacheDialog extends AlertDialog implements
        View.OnClickListener {
    private Button confirmButton, cancelButton;
    private TextView hintTv,  titleTv;
    private BaseActivity activity;
    private ConfirmCallback callback;

    public ClearCacheDialog(Context context) {
        super(context);
        // The context must be a BaseActivity, otherwise this cast throws ClassCastException.
        activity= (BaseActivity) context;
    }

    protected ClearCacheDialog(Context context, int themeResId,ConfirmCallback callback) {
        super(context, themeResId);
        activity= (BaseActivity) context;
        this.callback=callback;
    }

    /**
     * Builds and shows a new dialog rather than this one, so the receiver only serves as a
     * launcher. Touching outside or pressing back closes the new dialog without any callback,
     * since only the two buttons report a result.
     */
    public void show(BaseActivity activity,ConfirmCallback callback) {
        ClearCacheDialog dialog = new ClearCacheDialog(activity, R.style.dialog_style,callback);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        dialog.show();

        dialog.getWindow().setGravity(Gravity.CENTER);
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Width is 80% of the display width, truncated to int: a 1080-pixel display gives 864.
        p.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(p);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_bt:
                // The result is delivered before dismiss(), so the callback runs while the dialog
                // is still showing.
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
        hintTv = layout.findViewById(R.id.hint_tv);
        titleTv = layout.findViewById(R.id.title_tv);


        hintTv.setText("Are you sure to clear caches ?");
        // The layout is shared with MessageDialog. Only this class makes the title visible, and
        // the cancel button keeps the text the layout gives it.
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText("Clear Caches");
        confirmButton.setText("Confirm");

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public interface ConfirmCallback{
        void onResult(boolean result);
    }
}
