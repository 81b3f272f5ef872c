/*
 * Collects free-text feedback and submits it through Connector.submitFeedback. A text watcher on
 * the input keeps the send button enabled only while there is text, caps the input at maxWordCount
 * characters and shows the count against that cap. The send click is throttled. The activity
 * finishes only on a success callback, while both failure callbacks show a toast and keep the
 * typed text.
 */
package com.nl.bigweb.activity;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.nl.bigweb.Connector;
import com.nl.bigweb.R;
import com.nl.bigweb.callback.ResultCallback;
import com.nl.bigweb.util.ClickThrottle;
import com.nl.bigweb.util.ToastUtils;
import com.nl.bigweb.view.TitleBar;

public class FeedbackActivity extends BaseActivity {
    @Bind(R.id.title)
    TitleBar title;
    @Bind(R.id.content_et)
    EditText contentEt;
    @Bind(R.id.send_bt)
    Button sendBt;
    @Bind(R.id.number_of_words_tv)
    TextView numberOfWordsTv;
    /**
     * Cap on the input length, counted in chars by Editable.length(), and the denominator shown by
     * the counter.
     */
    final int maxWordCount = 600;


    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initViews() {
        title = findViewById(R.id.title);
        title.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        title.setTitle("Feedback");
        title.setDividerColor(ContextCompat.getColor(this, R.color.line_color));
        title.setLeftImageResource(R.drawable.ic_back_selected);
        title.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Disabled until the first edit, since the watcher only runs on changes.
        sendBt.setEnabled(false);
        contentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Consumes the editor action only when its key event is Enter. A soft keyboard
                // action comes with no key event.
                return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        contentEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled state and background are set together, so the button looks disabled
                // whenever it is.
                if (contentEt.getText().toString().length() > 0) {
                    sendBt.setEnabled(true);
                    sendBt.setBackgroundResource(R.drawable.rectangle_49a7ff);
                } else {
                    sendBt.setEnabled(false);
                    sendBt.setBackgroundResource(R.drawable.rectangle_dcdcdc);
                }
                Editable editable = contentEt.getText();
                int len = editable.length();
                // Resets the counter to the normal colour; it turns red below only when this edit
                // went over the cap.
                numberOfWordsTv.setTextColor(ContextCompat.getColor(FeedbackActivity.this, R.color.base_color_1));
                // Over the cap, the text is cut to its first 600 chars and the cursor stays where
                // it was unless that is past the new end. Pasting to 650 chars with the cursor at
                // 650 leaves 600 chars and the cursor at 600. setText runs this watcher again on
                // the cut text, which takes the under-cap path, and the red colour is set after
                // that inner pass returns.
                if (len > maxWordCount) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    String newStr = str.substring(0, maxWordCount);
                    contentEt.setText(newStr);
                    editable = contentEt.getText();

                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                    numberOfWordsTv.setTextColor(ContextCompat.getColor(FeedbackActivity.this, R.color.color_ff4040));

                }

                // Reads the length after any cut, so the counter never shows more than 600/600.
                numberOfWordsTv.setText((contentEt.length()) + "/" + maxWordCount);
            }

        });
    }

    @OnClick(R.id.send_bt)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.send_bt:
                // Skips taps that ClickThrottle counts as too recent, limiting duplicate
                // submissions.
                if (!ClickThrottle.isRecentClick()) {
                    Connector.submitFeedback(FeedbackActivity.this, contentEt.getText().toString(), new ResultCallback<String>() {
                        @Override
                        public void onFailure(Exception exception, int requestCode) {
                            ToastUtils.showToast(FeedbackActivity.this.getResources().getString(R.string.failed_text));

                        }

                        // Only a success closes the screen; onFailure and onResultMessage show the
                        // failure toast and leave the text for another try.
                        @Override
                        public void onSuccess(Object response, int requestCode) {
                            ToastUtils.showToast(FeedbackActivity.this.getResources().getString(R.string.done_text));
                            finish();

                        }

                        @Override
                        public void onResultMessage(String message, int resultCode) {
                            ToastUtils.showToast(FeedbackActivity.this.getResources().getString(R.string.failed_text));

                        }
                    });
                }
                break;
        }
    }
}
