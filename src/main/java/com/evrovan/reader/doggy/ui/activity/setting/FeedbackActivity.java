/*
 * Hosts the feedback web page and gives it image upload and device details. initView routes the
 * page's file-chooser requests to fileChooser, which keeps the page's callback in
 * uploadMessageLollipop and launches an image picker. onActivityResult then answers that callback
 * with the picked URI, or with null on cancel. FeedbackJsInterface is exposed to page scripts as
 * novel_android, returning device, app and user values and letting the page close the activity.
 */
package com.evrovan.reader.doggy.ui.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import butterknife.BindView;

import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.base.view.DoggyWebView;
import com.evrovan.commonlib.net.ServerBase;
import com.evrovan.commonlib.util.DeviceUtils;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.manager.UserManager;

public class FeedbackActivity extends BaseActivity {
    /**
     * Request code for the image picker; onActivityResult handles only results that carry it.
     */
    private int pickRequestCode = 1;
    private int unusedRequestCode = 2;
    /**
     * When a result is delivered, this single-URI callback is tried before the array callback.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageLollipop;

    private FileChooser fileChooser;

    @BindView(R.id.fl_feedback_wv)
    DoggyWebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        webView.requestFocusFromTouch();
        webView.setCustomWebChromeClient(new DoggyWebView.CustomWebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // fileChooser is assigned later in this same initView; the page can only ask for a
                // file after loading, by which time it is set.
                fileChooser.chooseFile(filePathCallback);
                // Returning true tells the WebView the request is handled, so filePathCallback
                // must later receive a value.
                return true;
            }
        });
        webView.addJavascriptInterface(new FeedbackJsInterface(this), "novel_android");
        webView.loadUrl(ServerBase.rebase("https://support.example/feedback/nview/biz/yuedu/portal"));

        fileChooser = new FileChooser() {
            @Override
            public void chooseFile(final ValueCallback<Uri[]> filePathCallback) {
                // Keeps the callback so onActivityResult can answer it once the picker returns.
                uploadMessageLollipop = filePathCallback;
                launchPicker();
            }
        };
    }

    private void launchPicker() {
        Intent picker = new Intent(Intent.ACTION_PICK, null);
        picker.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(picker, pickRequestCode);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A picked image with non-null data is delivered, wrapped in a one-element array for the
        // array callback; a cancel delivers null.
        if (requestCode == pickRequestCode) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(data.getData());
                } else if (uploadMessageLollipop != null) {
                    uploadMessageLollipop.onReceiveValue(new Uri[]{data.getData()});
                }
            } else if (resultCode == RESULT_CANCELED) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                } else if (uploadMessageLollipop != null) {
                    uploadMessageLollipop.onReceiveValue(null);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public interface FileChooser {
        void chooseFile(ValueCallback<Uri[]> filePathCallback);
    }

    /**
     * Methods marked JavascriptInterface are callable from page scripts; the WebView invokes them
     * on its own background thread, not on the main thread.
     */
    public static class FeedbackJsInterface {
        private Activity mActivity;

        public FeedbackJsInterface(Activity activity) {
            this.mActivity = activity;
        }

        @JavascriptInterface
        public String getImei() {
            return DeviceUtils2.getImei();
        }

        @JavascriptInterface
        public String getImsi() {
            return DeviceUtils2.getImsi();
        }

        @JavascriptInterface
        public String getUuid() {
            return DeviceUtils2.getImei();
        }

        @JavascriptInterface
        public int getVersionCode() {
            return DeviceUtils.getVersionCode(mActivity);
        }

        @JavascriptInterface
        public String getVersionName() {
            return DeviceUtils.getVersionName(mActivity);
        }

        @JavascriptInterface
        public String getSystemVersion() {
            return Build.VERSION.RELEASE;
        }

        @JavascriptInterface
        public String getMobileProduct() {
            // Joins brand and model with a spaced underscore: brand Acme and model X1 give Acme _
            // X1.
            return Build.BRAND + " " + "_" + " " + Build.MODEL;
        }

        @JavascriptInterface
        public String getCurrentChannelId() {
            return DeviceUtils.getChannelId(mActivity);
        }

        @JavascriptInterface
        public String getUserId() {
            return UserManager.getInstance().getUserId();
        }

        @JavascriptInterface
        public void goBack() {
            // Finishing only when the activity exists and is not already finishing makes repeated
            // calls from the page harmless.
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
    }
}
