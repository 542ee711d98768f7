/*
 * Shows a picture for cropping into the avatar and saves the result. onResume reads the image path
 * from the imguri extra, reads its rotation and decodes it, and when decoding succeeds it rotates
 * the bitmap and hands it to the clip layout. The right title button runs the clipped bitmap
 * through AvatarSaver.clip, saves a non-null result through UserManager, opens the
 * /app/user_information route and finishes; the left button only finishes.
 */
package com.evrovan.reader.doggy.ui.activity.setting;

import android.graphics.Bitmap;
import android.os.Bundle;

import app.search.sogou.sgappsearch.R;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.reader.doggy.manager.UserManager;
import com.evrovan.reader.doggy.ui.view.avatar.ClipZoom.ClipImageLayout;
import com.evrovan.reader.doggy.ui.view.avatar.AvatarSaver;

/**
 * 设置头像裁剪
 */
public class ClipHeadIconActivity extends BaseActivity {
    @BindView(com.evrovan.reader.doggy.R.id.select_dialog_listview)
    TitleBar titleBar;

    @BindView(R.id.about_logo)
    ClipImageLayout mClipImageLayout;

    @Override
    protected int getLayoutId() {
        return com.evrovan.reader.doggy.R.layout.activity_clip_head_icon;
    }

    @Override
    protected void initView() {
        titleBar.setRightText(getString(com.evrovan.reader.doggy.R.string.choose));
        // 顶部导航选择
        titleBar.setRightBtnVisiable(true);
        titleBar.setRightListener(new TitleBar.RightClickListener() {
            @Override
            public void onClick() {
                //保存头像
                Bitmap avatar = AvatarSaver.clip(mClipImageLayout.getClippedBitmap(), 174, 174);
                // A null clip result skips saving, but the user information screen is still opened
                // and this screen still closes.
                if (avatar != null) {
                    UserManager.getInstance().saveAvatar(avatar);
                }
                ARouter.getInstance().build("/app/user_information").navigation();
                finishActivity();
            }
        });
        // 顶部导航的返回
        titleBar.setLeftBtnVisiable(true);
        titleBar.setLeftListener(new TitleBar.LeftClickListener() {
            @Override
            public void onClick() {
                finishActivity();
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the picture is decoded again and handed to the layout each time
        // the screen returns to the foreground.
        super.onResume();
        // 加载图片
        Bitmap mCurrentBitmap;
        Bundle bundle = getIntent().getExtras();
        // Expects the extras that AlbumListActivity sets; a null path is passed on to AvatarSaver
        // unchanged.
        String imguri = bundle.getString("imguri");
        int degree = AvatarSaver.readDegree(imguri);
        mCurrentBitmap = AvatarSaver.decodeFile(imguri);
        if (mCurrentBitmap != null) {
            mCurrentBitmap = AvatarSaver.rotate(degree, mCurrentBitmap);
            mClipImageLayout.setmZoomImageBitmap(mCurrentBitmap);
        }
    }

    private void finishActivity() {
        finish();
    }
}
