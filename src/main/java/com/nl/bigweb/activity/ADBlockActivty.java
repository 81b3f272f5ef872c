/*
 * Reads the enabled flag and the block count from Preferences when the screen is built, and draws
 * the switch icon to match. Each tap on the switch flips the flag, redraws the icon and writes the
 * flag back. Tapping clean clears the stored settings and redraws the total line from a fresh read
 * of the count.
 */
package com.nl.bigweb.activity;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.nl.bigweb.R;
import com.nl.bigweb.util.Preferences;
import com.nl.bigweb.view.TitleBar;

/**
 * Screen with an on/off switch for ad blocking, a total line built from Preferences.getAdBlockCount, and
 * a clean action that clears the ad block settings.
 */
public class ADBlockActivty extends BaseActivity {


    @Bind(R.id.on_off_iv)
    ImageView onOffIv;
    @Bind(R.id.clean_tv)
    TextView cleanTv;
    @Bind(R.id.total_tv)
    TextView totalTv;
    @Bind(R.id.title)
    TitleBar title;


    /**
     * Starts as true but is replaced in initViews with the stored value, so the default only
     * matters before that call.
     */
    private boolean adBlockEnabled = true;


    @Override
    public int getLayoutId() {
        return R.layout.activity_adblock_activty;
    }

    @Override
    public void initViews() {
        title.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        title.setTitle("AD Block");
        title.setDividerColor(ContextCompat.getColor(this, R.color.line_color));
        title.setLeftImageResource(R.drawable.ic_back_selected);
        title.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The stored count is substituted into the ad_block_total format string; the same
        // expression is repeated after a clean.
        totalTv.setText(String.format(getResources().getString(R.string.ad_block_total), Preferences.getAdBlockCount(this)));

        adBlockEnabled = Preferences.isAdBlockEnabled(this);
        if (adBlockEnabled) {
            // The same drawable is given as the placeholder, so the icon shows at once while Glide
            // loads it.
            Glide.with(this).load(Integer.valueOf(R.drawable.ic_on)).placeholder(R.drawable.ic_on).into(onOffIv);
        } else {
            Glide.with(this).load(Integer.valueOf(R.drawable.ic_off)).placeholder(R.drawable.ic_off).into(onOffIv);
        }
    }


    @OnClick({R.id.on_off_iv, R.id.clean_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.on_off_iv:
                // Flipped in memory first, so the icon and the stored value below both follow the
                // new state.
                adBlockEnabled = !adBlockEnabled;
                if (adBlockEnabled) {
                    Glide.with(this).load(Integer.valueOf(R.drawable.ic_on)).placeholder(R.drawable.ic_on).into(onOffIv);
                } else {
                    Glide.with(this).load(Integer.valueOf(R.drawable.ic_off)).placeholder(R.drawable.ic_off).into(onOffIv);
                }
                Preferences.setAdBlockEnabled(this, adBlockEnabled);
                break;
            case R.id.clean_tv:
                Preferences.clearAdBlockSettings(this);
                totalTv.setText(String.format(getResources().getString(R.string.ad_block_total), Preferences.getAdBlockCount(this)));
                break;
        }
    }
}
