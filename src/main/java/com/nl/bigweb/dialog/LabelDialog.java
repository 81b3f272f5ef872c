/*
 * Lets the user pick labels for a news item from a two-column grid and submits the picks. showFor
 * builds a themed instance that carries the id as a string. Its onCreate inflates the layout,
 * installs the grid adapter and then starts loadLabels, whose success callback fills the adapter.
 * On confirm, onClick joins the ids of the selected items with commas, passes them to saveLabels
 * and closes the dialog. The outcome of each request is reported only as a toast.
 */
package com.nl.bigweb.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nl.bigweb.Connector;
import com.nl.bigweb.R;
import com.nl.bigweb.adapter.TagAdapter;
import com.nl.bigweb.activity.BaseActivity;
import com.nl.bigweb.bean.LabelBean;
import com.nl.bigweb.callback.ResultCallback;
import com.nl.bigweb.util.ToastUtils;

import java.util.ArrayList;

public class LabelDialog extends AlertDialog implements
        View.OnClickListener {
    private Button confirmButton, cancelButton;
    private RecyclerView recyclerView;
    private TagAdapter adapter;
    /**
     * News item id passed as text to getNewsLabels. showFor turns an int into its decimal
     * string, so 3 becomes "3".
     */
    public String newsId= "";
    private BaseActivity activity;
    public LabelDialog(Context context) {
        super(context);
        // The context must be a BaseActivity. The toasts in every network callback read their
        // strings through this field.
        activity=(BaseActivity) context;
    }

    protected LabelDialog(Context context, int themeResId,String newsId) {
        super(context, themeResId);
        activity=(BaseActivity) context;
        this.newsId=newsId;
    }

    /**
     * Builds and shows a new dialog rather than this one, so the receiver only serves as a
     * launcher. The new dialog is centered and 80% of the display wide.
     */
    public void showFor(BaseActivity activity,int newsId) {
        LabelDialog dialog = new LabelDialog(activity, R.style.dialog_style,newsId+"");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        dialog.show();

        dialog.getWindow().setGravity(Gravity.CENTER);
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(p);
    }

    /**
     * Fetches labels for the given id and hands them to the adapter, so it must run after onCreate
     * has created the adapter. Every failure path, including a null bean or null info, ends in the
     * same failure toast and leaves the grid unchanged.
     */
    public void loadLabels(BaseActivity activity,String newsId){
        Connector.getNewsLabels(activity, newsId, new ResultCallback<LabelBean>() {
            @Override
            public void onFailure(Exception e, int tag) {
                ToastUtils.showToast(LabelDialog.this.activity.getResources().getString(R.string.failed_text));
            }

            @Override
            public void onSuccess(Object data, int tag) {
                LabelBean bean= (LabelBean) data;
                if(bean==null || bean.getInfo()==null){
                    ToastUtils.showToast(LabelDialog.this.activity.getResources().getString(R.string.failed_text));
                }else{
                    // The raw cast needs getInfo to return an ArrayList at runtime. Any other List
                    // type throws ClassCastException here.
                    adapter.setItems((ArrayList) (bean.getInfo()));
                }
            }

            @Override
            public void onResultMessage(String message, int resultCode) {
                ToastUtils.showToast(LabelDialog.this.activity.getResources().getString(R.string.failed_text));
            }
        });
    }

    /**
     * onClick dismisses the dialog right after calling this, so the outcome of the request appears
     * only as a toast.
     */
    public void saveLabels(BaseActivity activity,String labelId){
        Connector.addLabel(activity, labelId, new ResultCallback<String>() {
            @Override
            public void onFailure(Exception e, int tag) {
                ToastUtils.showToast(LabelDialog.this.activity.getResources().getString(R.string.failed_text));
            }

            @Override
            public void onSuccess(Object data, int tag) {
                ToastUtils.showToast(LabelDialog.this.activity.getResources().getString(R.string.done_text));
            }

            @Override
            public void onResultMessage(String message, int resultCode) {
                ToastUtils.showToast(LabelDialog.this.activity.getResources().getString(R.string.failed_text));
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_bt:
                // For example, selected items with ids 4 and 7 give "4,7,", and the trailing comma
                // is then removed to give "4,7".
                StringBuilder sb=new StringBuilder();
                if(adapter.getItems()!=null){
                    for(int i=0;i<adapter.getItems().size();i++){
                        if(adapter.getItems().get(i).isSlect()){
                            sb.append(adapter.getItems().get(i).getLid());
                            sb.append(",");
                        }
                    }
                    if(sb.toString().endsWith(",")){
                        sb.delete(sb.length()-1,sb.length());
                    }
                    // With nothing selected, the dialog shows the failure toast and stays open,
                    // because break skips dismiss().
                    if(sb.toString().equals("")){
                        ToastUtils.showToast(activity.getResources().getString(R.string.failed_text));
                        break;
                    }
                    saveLabels(activity,sb.toString());
                }
                // This line is also reached when the adapter has no item list, and in that case
                // nothing is sent.
                dismiss();
                break;
            case R.id.cancel_bt:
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
                R.layout.home_tags_dialog_view, null);
        setContentView(layout, params);

        recyclerView= layout.findViewById(R.id.recyclerview);
        confirmButton = layout.findViewById(R.id.confirm_bt);
        cancelButton = layout.findViewById(R.id.cancel_bt);
        GridLayoutManager manager=new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(manager);
        // The adapter is created before loadLabels runs, so the success callback has a target for
        // setItems.
        adapter=new TagAdapter(activity);
        recyclerView.setAdapter(adapter);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        loadLabels(activity,newsId);
    }
}
