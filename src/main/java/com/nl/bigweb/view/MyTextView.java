package com.nl.bigweb.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

/**
 * EditText that hard-wraps its own text to the view width by inserting newlines.
 */
public class MyTextView extends EditText {

    /**
     * 是否自动分割文本
     */
    private boolean autoSplit = true;

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 对TextView传入的内容进行换行处理
     *
     * @param contentView
     * @return 换行处理后的文本
     */
    private String wrapText(TextView contentView){
        // 拿到控件中的内容
        String rawText = contentView.getText().toString();
        String wrapped = "";
        //取画笔
        Paint paint = contentView.getPaint();
        // Width available for text is the view width minus horizontal padding.
        float width = contentView.getWidth() - contentView.getPaddingLeft() - contentView.getPaddingRight();
//先处理换行的
        String text[] = rawText.replaceAll("\r", "").split("\n", -1);
        StringBuilder sb = new StringBuilder();
        for(String str: text){
            float lineWidth = paint.measureText(str);
            if (lineWidth <= width){
                sb.append(str);
            }else {
                float usedWidth = 0;
                char chars[] = str.toCharArray();
                for (int i = 0; i != chars.length; i++){
                    float charWidth = paint.measureText(String.valueOf(chars[i]));
                    usedWidth += charWidth;
                    // A character wider than the whole line still goes on a line of its own.
                    if (usedWidth <= width || usedWidth == charWidth){
                        sb.append(chars[i]);
                    }else {
                        sb.append("\n");
                        usedWidth = 0;
                        // A finished wrapped line moves into wrapped and sb starts the next one. The
                        // last part is added after the loop.
                        wrapped += sb;
                        sb.setLength(0);
                        // Steps back so the character that overflowed starts the new line.
                        i--;
                    }
                }
            }
            // Every source line gets a trailing newline, and the last one is removed below. For
            // example, "a\nb" becomes "a\nb\n" and then "a\nb". "a\n" splits to ["a", ""] and
            // stays "a\n".
            sb.append("\n");
        }
        sb.deleteCharAt(sb.length() - 1);
        wrapped += sb;
        return wrapped;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrapping needs a real width, so it runs only for exact measure specs after the view has
        // a size.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                && getWidth() > 0 && getHeight() > 0 && autoSplit) {

            String newText = wrapText(this);
            // Only a change is written back, as setText asks for another layout.
            if (!TextUtils.isEmpty(newText) && !newText.equals(getText().toString())) {
                setText(newText);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Pass false to stop onMeasure from rewriting the text.
     */
    public void setAutoSplitEnabled(boolean autoSplit) {
        this.autoSplit = autoSplit;
    }

}
