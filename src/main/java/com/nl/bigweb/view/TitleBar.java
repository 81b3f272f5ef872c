/*
 * Toolbar view group built in code, with a left icon, a centred title block (title plus an
 * optional subtitle or custom view), a row of right-side actions and a bottom divider. onMeasure
 * gives the centre block the screen width minus twice the wider side part, and onLayout places it
 * with that same margin on each side so the title stays centred on screen. Each TitleBarAction
 * becomes an image or text view tagged with the action, so clicks and removal can find it again.
 * Immersive mode shifts the children down by the status bar height and adds that height to the
 * measured height.
 */
package com.nl.bigweb.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * 自定义标题栏 --<br/>
 * 提供一个简单的标题栏，支持添加多个菜单项 <br/>
 * 给菜单项可以设置图标或文字 <br/>
 * 可设置进入沉浸式模式 <br/>
 */
@SuppressWarnings("deprecation")
public class TitleBar extends ViewGroup implements View.OnClickListener {

    private TextView titleView;
    private TextView subTitleView;
    private ImageView leftIcon;
    private LinearLayout centerLayout;
    private LinearLayout actionLayout;

    private View customView;
    private View dividerView;

    // title break padding
    private int padding;
    // drawable break padding
    private int smallPadding;
    /**
     * 0 keeps the TextView default color; any other value applies to text actions created
     * afterwards.
     */
    private int actionTextColor;
    // title height
    private int barHeight;
    // whether support immersive mode
    private boolean immersive;
    // status bar height
    private int statusBarHeight;
    // screen width
    private int screenWidth;

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Width comes from the display, not from the parent, and serves as the right edge in both
        // measure and layout.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        if (immersive) {
            statusBarHeight = getStatusBarHeight();
        }
        smallPadding = dpToPx(5);
        padding = dpToPx(8);
        barHeight = dpToPx(48);
        createViews(context);
    }

    private void setTwoLineTitle(CharSequence title, CharSequence subtitle, int orientation) {
        centerLayout.setOrientation(orientation);
        titleView.setText(title);
        subTitleView.setText(subtitle);
        subTitleView.setVisibility(View.VISIBLE);
    }

    private void createViews(Context context) {


        leftIcon = new ImageView(context);
        centerLayout = new LinearLayout(context);
        actionLayout = new LinearLayout(context);
        dividerView = new View(context);
        ViewGroup.LayoutParams actionParams = new ViewGroup.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // This 38dp-wide box is used for the left icon. actionParams (wrap content) goes to the
        // action layout.
        ViewGroup.LayoutParams leftIconParams = new ViewGroup.LayoutParams(
                dpToPx(38), LayoutParams.MATCH_PARENT);
        // Inside the 38 dp box, 13 dp left and 8 dp right padding leave about 17 dp of width for
        // the image.
        leftIcon.setPadding(padding+smallPadding, dpToPx(12), padding, dpToPx(12));

        titleView = new TextView(context);
        subTitleView = new TextView(context);
        centerLayout.addView(titleView);
        centerLayout.addView(subTitleView);
        centerLayout.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        subTitleView.setTextSize(12);
        subTitleView.setSingleLine();
        subTitleView.setGravity(Gravity.CENTER);
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);

        actionLayout.setPadding(padding, 0, padding, 0);
        addView(leftIcon, leftIconParams);
        addView(centerLayout);
        addView(actionLayout, actionParams);
        // The divider is 1 px tall by default; setDividerHeight changes it through these params.
        addView(dividerView, new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, 1));

    }

    /**
     * Empty or null text yields an ImageView showing getIconRes; otherwise a 15 sp TextView is
     * built. Either way the action is stored as the tag and onViewCreated is called once here.
     */
    private View createActionView(TitleBarAction action) {
        View actionView;
        if (TextUtils.isEmpty(action.getText())) {
            // there is no text, create a image view.
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(action.getIconRes());
            actionView = imageView;
        } else {
            // if text is not empty, create a text view
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText(action.getText());
            textView.setTextSize(15.0f);
            if (actionTextColor != 0) {
                textView.setTextColor(actionTextColor);
            }
            actionView = textView;
        }
        // addAction later replaces this padding with 20/10 px.
        actionView.setPadding(smallPadding, 0, smallPadding, 0);
        actionView.setTag(action);
        actionView.setOnClickListener(this);
        action.onViewCreated(actionView);

        return actionView;
    }

    /**
     * Dp convert to px
     *
     * @param dp dp值
     * @return px值
     */
    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel with the system density: at density 1.5, 5 dp gives 7.5 +
        // 0.5, which is 8 px.
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp + 0.5f);
    }


    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度
     */
    public static int getStatusBarHeight() {
        return getSystemDimension(Resources.getSystem(), "status_bar_height");
    }

    private static int getSystemDimension(Resources res, String key) {
        // getIdentifier returns 0 when no such system dimen exists; this method then returns 0, so
        // no offset is added.
        int resourceId = res.getIdentifier(key, "dimen", "android");
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 在右边添加一个菜单项
     *
     * @param action 菜单项
     * @return 返回新增的菜单项
     */
    public View addAction(TitleBarAction action) {
        // Using the current child count as the index appends the action at the right end.
        int index = actionLayout.getChildCount();

        return addAction(action, index);
    }

    /**
     * 将菜单项插入到特定的位置
     *
     * @param action 菜单项
     * @param index  下标
     * @return 返回新增的菜单项
     */
    public View addAction(TitleBarAction action, int index) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        View actionView = createActionView(action);
        // Fixed pixel padding, not dp, overrides the padding set in createActionView.
        actionView.setPadding(20,10,20,10);
        actionLayout.addView(actionView, index, params);
        return actionView;
    }

    /**
     * 删除所有菜单项
     */
    public void removeAllActions() {
        actionLayout.removeAllViews();
    }

    /**
     * 移除菜单项
     *
     * @param action 要移除的菜单项
     */
    public void removeAction(TitleBarAction action) {
        // Matches children by the tag set in createActionView, using equals, so the given action
        // must equal the one that was added.
        int childCount = actionLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View actionView = actionLayout.getChildAt(i);
            if (actionView != null) {
                Object tag = actionView.getTag();
                if (tag instanceof TitleBarAction && tag.equals(action)) {
                    actionLayout.removeView(actionView);
                }
            }
        }
    }

    /**
     * 获取菜单数量
     *
     * @return 菜单数量
     */
    public int getActionCount() {
        return actionLayout.getChildCount();
    }

    /**
     * if click left icon, this is not called, it only be called
     * when click other action icon
     *
     * @param v 被点击的菜单项
     */
    @Override
    public void onClick(View v) {
        // A click calls onViewCreated again with the clicked view, which is how an action reacts
        // to clicks; the left icon and centre use their own listeners.
        Object tag = v.getTag();
        if (tag instanceof TitleBarAction) {
            TitleBarAction action = (TitleBarAction) tag;
            action.onViewCreated(v);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child except the divider starts statusBarHeight below the top, so the status bar
        // strip stays clear in immersive mode.
        leftIcon.layout(0, statusBarHeight, leftIcon.getMeasuredWidth(),
                leftIcon.getMeasuredHeight() + statusBarHeight);
        // Actions sit flush against the right edge of the screen width.
        actionLayout.layout(screenWidth - actionLayout.getMeasuredWidth(), statusBarHeight, screenWidth,
                actionLayout.getMeasuredHeight() + statusBarHeight);
        // The centre lies between equal margins set by the wider side. For example, screen 1080
        // px, left icon 114 px and actions 200 px place it from 200 to 880.
        if (leftIcon.getMeasuredWidth() > actionLayout.getMeasuredWidth()) {
            centerLayout.layout(leftIcon.getMeasuredWidth(),
                    statusBarHeight,
                    screenWidth - leftIcon.getMeasuredWidth(),
                    getMeasuredHeight());
        } else {
            centerLayout.layout(actionLayout.getMeasuredWidth(),
                    statusBarHeight,
                    screenWidth - actionLayout.getMeasuredWidth(),
                    getMeasuredHeight());
        }

        dividerView.layout(0, getMeasuredHeight()
                        - dividerView.getMeasuredHeight(), getMeasuredWidth(),
                getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        int height;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // Without an exact height, the bar uses barHeight, and the spec given to the children is
        // rewritten to exactly barHeight. The status bar height is added only to this view's own
        // height.
        if (mode != MeasureSpec.EXACTLY) {
            height = barHeight + statusBarHeight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(barHeight,
                    MeasureSpec.EXACTLY);
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec) + statusBarHeight;
        }
        measureChild(leftIcon, widthMeasureSpec, heightMeasureSpec);
        measureChild(actionLayout, widthMeasureSpec,
                heightMeasureSpec);
        if (leftIcon.getMeasuredWidth() > actionLayout.getMeasuredWidth()) {
            // The width matches onLayout's margins: 1080 - 2 * 200 = 680 px for the sizes above.
            centerLayout.measure(
                    MeasureSpec.makeMeasureSpec(screenWidth - leftIcon.getMeasuredWidth() * 2,
                            MeasureSpec.EXACTLY), heightMeasureSpec);
        } else {
            centerLayout.measure(
                    MeasureSpec.makeMeasureSpec(screenWidth - actionLayout.getMeasuredWidth() * 2,
                            MeasureSpec.EXACTLY), heightMeasureSpec);
        }
        measureChild(dividerView, widthMeasureSpec,
                heightMeasureSpec);
        // The width is taken from the spec size whatever its mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                height);
    }

    public void setActionTextColor(int colour) {
        actionTextColor = colour;
    }

    public void setCenterClickListener(OnClickListener listener) {
        centerLayout.setOnClickListener(listener);
    }

    /**
     * A non-null view replaces any earlier custom view and hides the title text. Null shows the
     * title text again and removes the earlier custom view. The subtitle is left as it is in both
     * cases.
     */
    public void setCustomTitle(View customView) {
        if (customView == null) {
            titleView.setVisibility(View.VISIBLE);
            if (this.customView != null) {
                centerLayout.removeView(this.customView);
            }
        } else {
            if (this.customView != null) {
                centerLayout.removeView(this.customView);
            }

            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.customView = customView;
            centerLayout.addView(customView, layoutParams);

            titleView.setVisibility(View.GONE);
        }
    }

    public void setDivider(Drawable drawable) {
        dividerView.setBackgroundDrawable(drawable);
    }

    public void setDividerColor(int color) {
        dividerView.setBackgroundColor(color);
    }

    public void setDividerHeight(int pixel) {
        // The params are changed in place without requesting layout, so the new height applies at
        // the next measure pass.
        dividerView.getLayoutParams().height = pixel;
    }

    /**
     * barHeight only governs measurement when the parent gives no exact height; this direct
     * measured size is replaced at the next measure pass.
     */
    public void setHeight(int newHeight) {
        barHeight = newHeight;
        setMeasuredDimension(getMeasuredWidth(), barHeight);
    }

    public void setImmersive(boolean isImmersive) {
        // The new offset is used from the next measure and layout pass.
        immersive = isImmersive;
        if (immersive) {
            statusBarHeight = getStatusBarHeight();
        } else {
            statusBarHeight = 0;
        }
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftIcon.setOnClickListener(listener);
    }

    public void setLeftImageResource(int id) {
        // Glide loads the resource with the same resource as placeholder, so the icon shows before
        // the request completes.
        Glide.with(getContext())
                .load(Integer.valueOf(id))
                .placeholder(id)
                .into(leftIcon);
    }

    public void setLeftVisible(boolean isVisible) {
        leftIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    public void setSubTitleColor(int color) {
        subTitleView.setTextColor(color);
    }

    public void setSubTitleSize(float size) {
        subTitleView.setTextSize(size);
    }

    public void setTitle(int id) {
        String title = getResources().getString(id);

        setTitle(title);
    }

    public void setTitle(CharSequence title) {
        // A newline after the first character splits the text into title and subtitle stacked
        // vertically. Otherwise a tab splits them side by side, with two spaces before the
        // subtitle. For example, "Home\nNews" shows Home above News. A separator at index 0 does
        // not split, and the whole text goes to the title.
        int index = title.toString().indexOf("\n");
        if (index > 0) {
            setTwoLineTitle(title.subSequence(0, index),
                    title.subSequence(index + 1, title.length()), LinearLayout.VERTICAL);
        } else {
            index = title.toString().indexOf("\t");
            if (index > 0) {
                setTwoLineTitle(title.subSequence(0, index),
                        "  " + title.subSequence(index + 1, title.length()), LinearLayout.HORIZONTAL);
            } else {
                titleView.setText(title);
                subTitleView.setVisibility(View.GONE);
            }
        }
    }

    public void setTitleBackground(int id) {
        titleView.setBackgroundResource(id);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleSize(float size) {
        titleView.setTextSize(size);
    }

    /**
     * 在标题栏上的一个菜单可以点击的文字view
     *
     */
    public abstract static class TextAction implements TitleBarAction {

        /**
         * Text-only action with icon 0, so createActionView builds a TextView for it unless the
         * text is empty; subclasses supply onViewCreated.
         */
        private final String text;

        public TextAction(String text) {
            this.text = text;
        }

        @Override
        public int getIconRes() {
            return 0;
        }

        @Override
        public String getText() {
            return text;
        }

    }

    /**
     * 标题栏菜单项：可以是图片，也可以是文字 <br/>
     *
     */
    public interface TitleBarAction {

        /**
         * 获取图片资源，若没有则返回0
         *
         * @return 图片资源
         */
        int getIconRes();

        /**
         * 获取菜单文字，若没有则返回NULL
         *
         * @return 文字菜单
         */
        String getText();

        /**
         * 菜单项创建及点击时调用，这里进行点击事件的处理
         *
         * @param view 菜单项的view
         */
        void onViewCreated(View view);

    }
}
