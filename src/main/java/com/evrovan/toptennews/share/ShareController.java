/*
 * Handles share actions on news items along two paths. A direct button action picks a platform
 * code from the view id. A share request instead opens a platform-picker dialog, and the user's
 * choice is mapped to the same codes through the icon array. Both paths end in share, which lazily
 * creates one ShareContentCreator, builds the content and passes it to doShare, and doShare
 * records a pingback for the platform. The shareType field carries the share source from a dialog
 * request to the later selection callback.
 */
package com.evrovan.toptennews.share;

import android.app.Activity;
import android.content.Intent;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.listener.NewsItemCallback;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.dialog.SharePlatformDialog;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.pingback.PingbackExport;

public class ShareController implements NewsItemCallback{

    /**
     * Icons and names are parallel arrays shown in the same order by the dialog;
     * platformIndexToType reads an icon by dialog index to find the platform code.
     */
    private final int[] platformIcons = {R.drawable.ttns_setting_pengyouquan, R.drawable.ttns_setting_webchat, R.drawable.ttns_setting_weibo,
            R.drawable.ttns_setting_qq, R.drawable.ttns_setting_qzone
    };
    private final int[] platformNames = {R.string.platform_wx_moment, R.string.platform_wx_friend, R.string.platform_weibo,
            R.string.platform_qqmobile, R.string.platform_qzone};
    private Activity mActivity;
    private ShareContentCreator shareContentCreator;
    private ShareCallback shareCallback;
    private SharePlatformDialog sharePlatformDialog;
    /**
     * Set by the two-argument onNewsItemAction and read by the callback only when the user picks a
     * platform.
     */
    private int shareType = 1;

    private ShareController(Activity activity) {
        this.mActivity = activity;

        // The only callback ever set. It shares with the current category as tab and with the
        // shareType stored by the latest dialog request.
        setCallback(new ShareCallback() {
            @Override
            public void onShare(final OneNewsInfo nInfo, int platform) {
                share(platform, nInfo, MainGlobals.getCategory(), shareType);
            }
        });
    }

    public static ShareController create(Activity activity) {
        return new ShareController(activity);
    }

    private void setCallback(ShareCallback callback) {
        this.shareCallback = callback;
    }

    private void showPlatformDialog(final OneNewsInfo nInfo) {
        // The listener captures this request's nInfo. Clearing the field after a selection makes
        // the next request build a new dialog bound to its own item. Index -1 shares nothing.
        if(sharePlatformDialog == null) {
            sharePlatformDialog = new SharePlatformDialog(mActivity);
            sharePlatformDialog.setItems(platformIcons, platformNames);
            sharePlatformDialog.setListener(new SharePlatformDialog.PlatformSelectListener() {
                @Override
                public void onPlatformSelected(int index) {
                    if (index != -1 && shareCallback != null) {
                        shareCallback.onShare(nInfo, platformIndexToType(index));
                    }
                    sharePlatformDialog = null;
                }
            });
        }
        sharePlatformDialog.show();
    }

    public void release(){
        //不再使用该对象时调用
    }

    public void share(int platform, OneNewsInfo nInfo, String tab, int shareSource) {
        // Created on first use and reused for every later share.
        if (shareContentCreator == null)
            shareContentCreator = new ShareContentCreator(mActivity);
        doShare(platform, shareContentCreator.createShareContent(platform, nInfo, tab), nInfo, shareSource);
    }

    private void doShare(int platform, ShareContent shareContent, OneNewsInfo nInfo, int shareSource){
        pingSharePlatform(platform, shareContent, nInfo, shareSource);
    }

    private int platformIndexToType(int index) {
        // Maps by icon rather than by position, so the codes stay correct if the arrays are
        // reordered. For example, index 0 holds ttns_setting_pengyouquan and yields code 2. An
        // unknown icon falls back to code 0.
        int resId = platformIcons[index];
        int type;
        if (resId == R.drawable.ttns_setting_pengyouquan) {
            type = 2;
        } else if (resId == R.drawable.ttns_setting_webchat) {
            type = 1;
        } else if (resId == R.drawable.ttns_setting_weibo) {
            type = 0;
        } else if (resId == R.drawable.ttns_setting_qq) {
            type = 3;
        } else if (resId == R.drawable.ttns_setting_qzone) {
            type = 4;
        } else {
            // Shouldn't happen
            type = 0;
        }
        return type;
    }

    private void pingSharePlatform(int platform, ShareContent shareContent, OneNewsInfo nInfo, int shareSource) {
        String sharedUrl = shareContent.getWebpageUrl();
        PingbackExport.SharePlatform sharePlatform = null;
        // Codes 0 to 4 map to the pingback platform constants; any other code passes null as the
        // platform to pingArticleShare.
        switch (platform) {
            case 0:
                sharePlatform = PingbackExport.SharePlatform.Weibo;
                break;
            case 1:
                sharePlatform = PingbackExport.SharePlatform.Weixin;
                break;
            case 2:
                sharePlatform = PingbackExport.SharePlatform.Pengyouquan;
                break;
            case 3:
                sharePlatform = PingbackExport.SharePlatform.QQ;
                sharedUrl = shareContent.getTargetUrl();
                break;
            case 4:
                sharePlatform = PingbackExport.SharePlatform.QZONE;
                sharedUrl = shareContent.getTargetUrl();
                break;
        }
        PingbackExport.pingArticleShare(sharePlatform, nInfo, shareSource);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {}


    @Override
    public void onNewsItemAction(OneNewsInfo nInfo, int id, int shareSource) {
        // A null item does nothing; an unrecognized view id keeps code 0.
        int platform = 0;
        if (nInfo != null) {
            if (id == R.id.btn_weibo) {
                platform = 0;
            } else if (id == R.id.btn_weixinpengyou) {
                platform = 1;
            } else if (id == R.id.btn_pengyouquan) {
                platform = 2;
            } else if (id == R.id.btn_qq) {
                platform = 3;
            } else if (id == R.id.btn_qzone) {
                platform = 4;
            }
            share(platform, nInfo, MainGlobals.getCategory(), shareSource);
        }
    }

    @Override
    public void onNewsItemAction(OneNewsInfo nInfo, int shareType) {
        // Showing the dialog before storing shareType still works, because the callback reads
        // shareType only after the user selects a platform.
        showPlatformDialog(nInfo);
        this.shareType = shareType;
    }

    public interface ShareCallback {

        void onShare(OneNewsInfo nInfo, int platform);

    }

}
