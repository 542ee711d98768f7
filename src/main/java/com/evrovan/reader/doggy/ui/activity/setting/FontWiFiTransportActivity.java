/*
 * Runs a screen that receives font files over Wi-Fi and registers them with FontManager. When
 * Wi-Fi is up, initView posts message 1 to mHandler, which shows the address and starts the
 * UploadHttpServer singleton with that same handler. Messages 2 to 4 then carry the file name and
 * size, the byte progress and the saved path, while 5 and 6 show a toast or hide the loading view.
 * Without Wi-Fi the screen shows a disconnected state and no server is started; a started server
 * is stopped in onDestroy.
 */
package com.evrovan.reader.doggy.ui.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.booklib.book.page.view.menu.FontInfo;
import com.evrovan.booklib.book.page.view.menu.FontManager;
import com.evrovan.commonlib.util.NetworkUtils;
import com.evrovan.commonlib.util.PathUtils;
import com.evrovan.commonlib.util.UrlUtils;
import com.evrovan.commonlib.util.ToastUtils;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.utils.FontInstaller;
import com.evrovan.reader.doggy.utils.nano.UploadHttpServer;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FontWiFiTransportActivity extends BaseActivity {

    private ImageView wifiIconView;
    private TextView wifiStateView;
    private TextView wifiHostView;
    private TextView noticeView;
    private ProgressBar progressBar;

    /**
     * Set only when message 1 is handled, so it stays null if Wi-Fi was off when the screen
     * opened.
     */
    private UploadHttpServer transportServer;
    private TextView fontNameView;
    private TextView percentView;
    private TextView connectedTextView;
    private TextView ipView;
    /**
     * Size of the current upload, taken from arg1 of message 2; it is zero until then, which
     * updateProgress shows as 0%.
     */
    private int totalBytes;
    /**
     * Bytes received so far, from arg1 of message 3, or set equal to totalBytes when message 4
     * arrives.
     */
    private int transferredBytes;
    private String fontName;
    private FrameLayout loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.font_wifi_transport;
    }

    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * runs on the main looper and may update views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null)
                return;
            switch (msg.what) {
                //连接wifi成功或者连接上新的wifi
                case 1:
                    Bundle bundle = msg.getData();
                    String ip = bundle.getString("ip");
                    String ssid = bundle.getString("ssid");
                    showWifiInfo(ip, ssid);
                    // The server gets this same handler, so its messages come back through this
                    // switch.
                    transportServer = UploadHttpServer.getInstance();
                    transportServer.setHandler(mHandler);
                    transportServer.start();
                    break;
                //开始接收文件
                case 2:
                    totalBytes = msg.arg1;
                    fontName = (String) msg.obj;
                    updateFontName();
                    break;
                //更新接收进度
                case 3:
                    transferredBytes = msg.arg1;
                    updateProgress();
                    break;
                //接收文件完成
                case 4:
                    // Forces the display to 100% on completion, whatever count was last reported.
                    transferredBytes = totalBytes;
                    updateProgress();
                    handleUploadResult((String) msg.obj);
                    break;
                // There is no break here, so after the toast control falls into case 6 and also
                // hides the loading view.
                case 5:
                    ToastUtils.showToast(getContext(), msg.obj.toString());
                case 6:
                    loadingView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Runs FontInstaller.installFonts on a background thread and writes its result to the error
     * log; the result is not used otherwise.
     */
    private void logDeviceInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("@@@",FontInstaller.installFonts() + "");
            }
        }).start();
    }


    @Override
    public void initView() {
        wifiIconView = (ImageView) findViewById(R.id.font_wifi_transport_wifi_icon);
        wifiStateView = (TextView) findViewById(R.id.font_wifi_transport_wifi_state);
        wifiHostView = (TextView) findViewById(R.id.font_wifi_transport_wifi_host);
        noticeView = (TextView) findViewById(R.id.font_wifi_transport_notice);
        progressBar = (ProgressBar) findViewById(R.id.font_wifi_transport_progress_bar);
        fontNameView = (TextView) findViewById(R.id.font_wifi_transport_font_name);
        percentView = (TextView) findViewById(R.id.font_wifi_transport_percent);
        connectedTextView = (TextView) findViewById(R.id.font_wifi_transport_connected_text);
        ipView = (TextView) findViewById(R.id.font_wifi_transport_ip);
        loadingView = (FrameLayout) findViewById(R.id.font_wifi_transport_loading_view);

        logDeviceInfo();

        // The Wi-Fi details go through the handler rather than being applied directly, so the
        // server starts on a later main-loop pass, after initView returns.
        if (NetworkUtils.isWifiConnected(this)) {
            String ip = NetworkUtils.getIpAddress(getApplication());
            Bundle bundle = new Bundle();
            bundle.putString("ip", ip);
            String ssid = NetworkUtils.getWifiSsid(getApplication());
            bundle.putString("ssid", ssid);
            Message msg = new Message();
            msg.what = 1;
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        } else {
            showNoWifiState();
        }
    }

    private void showNoWifiState(){
        wifiIconView.setImageResource(R.drawable.recommend_book_no_wifi);
        wifiStateView.setText(R.string.font_wifi_transport_unconnected);
        wifiHostView.setVisibility(View.GONE);
        noticeView.setText(R.string.font_wifi_transport_uncontected_notice);
        fontNameView.setVisibility(View.GONE);
        percentView.setVisibility(View.GONE);
        connectedTextView.setVisibility(View.INVISIBLE);
        ipView.setText(R.string.font_wifi_transport_uncontected_text);
    }

    private void showWifiInfo(String ip, String ssid) {
        // The R.string.ip format receives the IP and the number 8000 as its two arguments.
        ipView.setText(String.format(getString(R.string.ip), ip, 8000));
        wifiHostView.setText(String.format(getString(R.string.connect_ip), ssid));
    }

    /**
     * Created on the first progress update and reused after that.
     */
    DecimalFormat percentFormat;

    private void updateProgress() {
        if (percentFormat == null) {
            percentFormat = (DecimalFormat) NumberFormat.getPercentInstance();
        }
        // The "%" in the pattern multiplies by 100; for example, 50 of 200 bytes gives 0.25, shown
        // as "25%".
        percentFormat.applyPattern("##%");
        // 计算上传完成百分比
        float total = totalBytes == 0 ? 0F : 1.0F * this.transferredBytes / this.totalBytes;
        String percentage = percentFormat.format(total);
        // In the same example, 0.25 becomes progress 25; the cast truncates, so 0.999 gives 99.
        int progress = (int) (total * 100);
        progressBar.setProgress(progress);
        percentView.setText(percentage);
    }

    /**
     * 更新需要上传字体名字
     */
    private void updateFontName() {
        fontNameView.setText(fontName);
    }

    /**
     * 字体上传结束后提示上传结果
     */
    private void handleUploadResult(String filePath) {
        // A null or empty path is reported as a failure. Only .ttf and .ttc files, in any letter
        // case, are added to FontManager and reported as a success; other extensions get no
        // message.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showToast(this, getString(R.string.upload_failed));
        } else {
            String fileExtension = UrlUtils.getFileExtension(filePath);
            if ("ttf".equalsIgnoreCase(fileExtension) || "ttc".equalsIgnoreCase(fileExtension)) {
                // The display name comes from the file path; the other constructor arguments are
                // empty strings and 0.
                FontInfo font = new FontInfo(PathUtils.getName(filePath), "", "", 0);
                font.setPath(filePath);
                FontManager.getInstance().addFont(font);
                ToastUtils.showToast(this, getString(R.string.upload_succeed));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the server was never started because Wi-Fi was off.
        if (transportServer != null) {
            transportServer.stop();
        }
    }
}
