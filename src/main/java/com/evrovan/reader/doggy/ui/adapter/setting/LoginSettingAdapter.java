/*
 * Settings row whose label reads log out when UserManager reports a logged-in user, and log in
 * otherwise.
 */
package com.evrovan.reader.doggy.ui.adapter.setting;

import android.widget.TextView;

import com.evrovan.commonlib.base.adapter.BaseItemDelegate;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.manager.UserManager;
import com.evrovan.reader.doggy.model.MenuItem;

public class LoginSettingAdapter extends BaseItemDelegate{
    TextView loginText;

    @Override
    protected int getLayoutId() {
        return R.layout.view_setting_login;
    }

    @Override
    public void initView() {
        loginText = (TextView) findView(R.id.tv_menu_login);
    }


    /**
     * The menu item is not used; login state is checked again on each bind, so the row must be
     * rebound after a login or logout.
     */
    public void bind(MenuItem menuItem, int position) {
        if(UserManager.getInstance().isLogin()){
            loginText.setText(R.string.setting_logout);
        }else{
            loginText.setText(R.string.setting_login);
        }
    }

    @Override
    public void bind(Object o, int pos) {
        bind((MenuItem)o, pos);
    }}
