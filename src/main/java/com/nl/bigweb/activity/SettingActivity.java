/*
 * Settings screen that styles its title bar with a back arrow that closes it, shows the app's
 * version name, and sends row clicks to sub-screens by view id.
 */
package com.nl.bigweb.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.nl.bigweb.R;
import com.nl.bigweb.util.NetworkUtils;
import com.nl.bigweb.view.TitleBar;

public class SettingActivity extends BaseActivity {


    @Bind(R.id.title)
    TitleBar title;
    @Bind(R.id.notification_layout)
    LinearLayout notificationLayout;
    @Bind(R.id.blocked_tags_layout)
    LinearLayout blockedTagsLayout;
    @Bind(R.id.clear_caches_layout)
    LinearLayout clearCachesLayout;
    @Bind(R.id.version_code_tv)
    TextView versionCodeTv;
    @Bind(R.id.version_layout)
    LinearLayout versionLayout;
    @Bind(R.id.feedback_layout)
    LinearLayout feedbackLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews() {
        // Title bar colours come from resources through ContextCompat rather than fixed values.
        title.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
        title.setTitle("Setting");
        title.setDividerColor(android.support.v4.content.ContextCompat.getColor(this, R.color.line_color));
        title.setLeftImageResource(R.drawable.ic_back_selected);
        title.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The version label shows the name returned by NetworkUtils.getVersionName.
        versionCodeTv.setText(NetworkUtils.getVersionName(this));
    }


    @OnClick({R.id.notification_layout, R.id.blocked_tags_layout, R.id.clear_caches_layout, R.id.version_layout,
            R.id.feedback_layout})
    public void onViewClicked(View view) {
        // Blocked tags, clear caches and feedback each open their own screen; clicks on the
        // notification and version rows match no case and return without any action.
        switch (view.getId()) {
            case R.id.blocked_tags_layout:
                launchActivity(this, BlockedTagsActivity.class);
                break;
            case R.id.clear_caches_layout:
                launchActivity(this, ClearCachesActivity.class);
                break;
            case R.id.feedback_layout:
                launchActivity(this, FeedbackActivity.class);
                break;
        }
    }

}
