/*
 * A popup offering an app update described by a VersionBean. The constructor checks whether the
 * apk for the bean's version code already exists in the version directory, and that result picks
 * the message and the install or download label. The install button either installs the file at
 * apkPath, or records a Wi-Fi or non-Wi-Fi event and starts the update service; both paths dismiss
 * the popup. A forced update hides the close button.
 */
package com.evrovan.reader.doggy.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.booklib.FilePaths;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.util.ApkUtils;
import com.evrovan.commonlib.util.EmptyUtils;
import com.evrovan.commonlib.util.NetworkUtils;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.model.VersionBean;
import com.evrovan.reader.doggy.utils.VersionUpdater;

import java.io.File;

import razerdp.basepopup.BasePopupWindow;

public class VersionUpdatePopup extends BasePopupWindow implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvSubTitle;
    private Button installBtn;
    private ImageView cancelBtn;

    private View contentView;

    /**
     * checkApkDownloaded accepts a null bean or null data, while refreshViews reads this field
     * directly.
     */
    private VersionBean versionBean;

    /**
     * Set only when the bean and its data are non-null; otherwise it stays empty, and onClick
     * needs it non-empty before installing.
     */
    private String apkPath = "";
    private boolean apkReady = false;

    public VersionUpdatePopup(Context context, VersionBean versionBean) {
        super(context);

        this.versionBean = versionBean;
        // Computed before refreshViews so the labels match whether the file exists at construction
        // time.
        apkReady = checkApkDownloaded(versionBean);

        setBackPressEnable(true);
        refreshViews(apkReady);

    }

    private boolean checkApkDownloaded(VersionBean versionBean) {
        if (versionBean != null && versionBean.getData() != null) {
            String name = VersionUpdater.getApkFileName(versionBean.getData().getVersionCode());
            // The file name is appended directly to getVersionDir, with no separator added.
            apkPath = FilePaths.getVersionDir() + name;
            if (new File(apkPath).exists()) {
                return true;
            }
        }
        return false;
    }


    private void refreshViews(boolean apkReady) {
        // Does nothing until onCreatePopupView() has inflated contentView.
        if (contentView != null) {
            installBtn = (Button) findViewById(R.id.version_update_install_btn);
            cancelBtn = (ImageView) findViewById(R.id.version_update_cancel_btn);
            tvTitle = (TextView) findViewById(R.id.version_update_notice_txt);
            tvSubTitle = (TextView) findViewById(R.id.version_update_content);

            installBtn.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);

            String title;
            // A downloaded apk gets the install label and "ready" message; otherwise the download
            // label and "new version" message are used.
            if (apkReady) {
                title = "<html><body><p><font color=\"#d23a17\">温馨提示：</p><p><font color=\"#3b3b3b\">" +
                        "新版本已经下载完成</p></body></html>";
                installBtn.setText(R.string.install);
            } else {
                title = "<html><body><p><font color=\"#d23a17\">温馨提示：</p><p><font color=\"#3b3b3b\">" +
                        "有新版本了快来更新吧" +
                        "</p></body></html>";
                installBtn.setText(R.string.download);
            }


            tvTitle.setText(Html.fromHtml(title));

            if (versionBean.getData() != null) {
                // The description is rendered as HTML only when it is not blank; otherwise the
                // layout's text stays.
                if (!EmptyUtils.isBlank(versionBean.getData().getDescription()))
                    tvSubTitle.setText(Html.fromHtml(versionBean.getData().getDescription()));
                // A forced update removes the close button, leaving only install or download.
                if (versionBean.getData().getForceUpdate()) {
                    cancelBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected Animation initShowAnimation() {
        // Slides the popup vertically from an offset of 1 to 0 over 300 ms.
        return getTranslateVerticalAnimation(1f, 0f, 300);
    }

    @Override
    public View getClickToDismissView() {
        return contentView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        // Inflated with no parent. The dismiss area getClickToDismissView() returns is looked up
        // inside this view.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_update_apk, null);
        return contentView;
    }

    @Override
    public View initAnimaView() {
        // Returns null, so no separate view is given for animation.
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.version_update_install_btn) {
            // Installs only when the file existed at construction and a path was built; otherwise
            // the event recorded depends on whether the network is Wi-Fi before the update service
            // starts.
            if (apkReady && !TextUtils.isEmpty(apkPath)) {
                ApkUtils.installApk(apkPath, getContext());
            } else {

                if (NetworkUtils.isWifi(getContext())) {
                    EventTracker.recordEvent("js_10_1_1");
                } else {
                    EventTracker.recordEvent("js_10_1_0");
                }

                VersionUpdater.startUpdateService(versionBean);
            }
            // Dismisses after either the install or the download branch.
            dismiss();
        } else if (v.getId() == R.id.version_update_cancel_btn) {
            dismiss();
        }
    }
}
