/*
 * Splash screen that loads the boot image through Glide, using the same drawable as placeholder,
 * then calls requestStoragePermission. Message 1 on the handler opens MainActivity and finishes; a
 * StoragePermissionGrantedEvent schedules that message a second later and calls getUdidOrFetch and
 * fetchKey. onDestroy drops any pending message and unregisters from EventBus.
 */
package com.nl.bigweb.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nl.bigweb.MainActivity;
import com.nl.bigweb.R;
import com.nl.bigweb.event.StoragePermissionGrantedEvent;
import com.nl.bigweb.util.Preferences;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;

/**
 * Splash screen. It shows the boot image and opens MainActivity once a StoragePermissionGrantedEvent arrives.
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Built with no looper argument, the handler uses the looper of the thread creating the
     * activity; it reacts only to what == 1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                MainActivity.start(context);
                finish();
            }
            super.handleMessage(msg);
        }
    };
    private ImageView splashImage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initViews() {
        EventBus.getDefault().register(this);
        splashImage = findViewById(R.id.img);

        Glide.with(this)
                .load(Integer.valueOf(R.drawable.boot_page))
                .placeholder(R.drawable.boot_page)
                .into(splashImage);

        requestStoragePermission();

    }

    @Override
    protected void onDestroy() {

        // Removing the pending message keeps MainActivity from opening after this screen is gone.
        handler.removeMessages(1);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StoragePermissionGrantedEvent event) {
        // Clearing first leaves only one pending launch: two events 500 ms apart open MainActivity
        // 1000 ms after the second one.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000);
        getUdidOrFetch();
        fetchKey();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    OnDetectBigUrlFileListener detectListener = new OnDetectBigUrlFileListener() {
        @Override
        public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {
            // The download folder is created if it is missing before the downloader writes a new
            // file into it.
            File file = new File(Preferences.downloadDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            FileDownloader.createAndStart(url, Preferences.downloadDir, fileName);
        }

        @Override
        public void onDetectUrlFileExist(String url) {
        }

        @Override
        public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {
        }
    };

}
