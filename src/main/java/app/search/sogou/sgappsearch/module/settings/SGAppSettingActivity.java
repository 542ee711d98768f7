/*
 * Runs the settings screen: two image switches backed by AppSettings, an update check, a
 * cache-clearing dialog, the download directory, and, on Android 4.0 and later, an auto-install
 * row tied to the system accessibility settings. Each of the two switches keeps its state in a
 * boolean field loaded in onCreate. A tap flips that field, swaps the on or off image and writes
 * the new value back to AppSettings. The auto-install switch instead mirrors
 * InstallationUtils.isAccessibilityEnabled, which is re-read in every onResume. Tapping the
 * download location repeatedly reveals a diagnostics line that is also copied to the clipboard.
 */
package app.search.sogou.sgappsearch.module.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.SGSearchApplication;
import app.search.sogou.sgappsearch.common.network.NetworkStatus;
import app.search.sogou.sgappsearch.common.utils.CacheUtils;
import app.search.sogou.sgappsearch.common.utils.DeviceInfo2;
import app.search.sogou.sgappsearch.common.utils.InstallationUtils;
import app.search.sogou.sgappsearch.common.utils.UpdateUtils;
import app.search.sogou.sgappsearch.module.settings.prefs.AppSettings;

import com.umeng.message.PushAgent;

public class SGAppSettingActivity extends AppCompatActivity {
    private View clearView;
    private TextView aboutUserInfo;

    private ImageView picSwitch;
    private ImageView wifiSwitch;
    /**
     * Mirrors AppSettings.isThirdSettingOn; loaded once in onCreate and then kept by the picture
     * switch listener.
     */
    private boolean picEnabled;
    /**
     * Mirrors AppSettings.isOtherSettingOn in the same way for the wifi switch.
     */
    private boolean wifiEnabled;
    private boolean autoInstallEnabled;
    /**
     * Stays null below Android 4.0; every use sits behind the same SDK check that initAutoInstall
     * runs under.
     */
    private ImageView autoInstallSwitch;
    private UpdateUtils updateUtils;
    private NetworkStatus networkStatus;
    private Toolbar toolbar;

    private View versionCheckView;
    private RelativeLayout aboutLayout;
    private TextView downloadLocationView;

    /**
     * Counts taps on the download location; the diagnostics line appears on the twelfth tap and
     * the counter then restarts at zero.
     */
    private int clickCount = 0;
    private int secondaryClickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgapp_setting);
        PushAgent.getInstance(this).onAppStart();
        updateUtils = new UpdateUtils(this);
        networkStatus = NetworkStatus.getInstance();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.module_setting);
        toolbar.setTitleTextColor(getResources().getColor(R.color.tab_indicator_text_selected_color));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.blue_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both values are read before the switch images are picked below, so each image matches
        // the stored setting.
        picEnabled = AppSettings.getInstance().isThirdSettingOn();
        wifiEnabled = AppSettings.getInstance().isOtherSettingOn();

        aboutLayout = (RelativeLayout) findViewById(R.id.about);
        aboutUserInfo = (TextView)findViewById(R.id.about_user_info);

        picSwitch = (ImageView) findViewById(R.id.settings_pic_switcher);
        if(picEnabled) {
            picSwitch.setImageResource(R.mipmap.settings_switcher_on);
        }else {
            picSwitch.setImageResource(R.mipmap.settings_switcher_off);
        }

        wifiSwitch = (ImageView) findViewById(R.id.settings_wifi_switcher);
        if(wifiEnabled) {
            wifiSwitch.setImageResource(R.mipmap.settings_switcher_on);
        }else {
            wifiSwitch.setImageResource(R.mipmap.settings_switcher_off);
        }

        TextView tv = (TextView) findViewById(R.id.setting_check_update);
        tv.setText("检查更新");
        versionCheckView = findViewById(R.id.version_check);
        versionCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection no update check is attempted, and a toast asks the user to
                // check the network.
                if(networkStatus.isConnected()) {
                    updateUtils.checkUpdate();
                } else {
                    Toast.makeText(SGAppSettingActivity.this, "哎~网络不给力，去检查一下", Toast.LENGTH_LONG).show();
                }
            }
        });
        clearView = findViewById(R.id.settings_clear);
        downloadLocationView = (TextView) findViewById(R.id.settings_download_location);
        downloadLocationView.setText(SGSearchApplication.getDownloadDir());
        downloadLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Post-increment means the comparison sees the old value. Taps 1 to 11 only count,
                // since 0 to 10 are not above 10. Tap 12 sees 11 and passes, and the reset means
                // the next reveal needs twelve more taps.
                if (clickCount++ > 10){
                    clickCount = 0;
                    aboutUserInfo.setVisibility(View.VISIBLE);
                    PackageManager pm = getApplicationContext().getPackageManager();
                    try {
                        PackageInfo pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
                        final int versionCode = pi.versionCode;
                        final String versionName = pi.versionName;
                        String channel = DeviceInfo2.getChannel();
                        ConnectivityManager networkManager =
                                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        // With no active network the line reads none instead of a type name such
                        // as WIFI or MOBILE.
                        String netInfo = networkManager.getActiveNetworkInfo() == null ? "none"
                                : networkManager.getActiveNetworkInfo().getTypeName();
                        TelephonyManager telephony = (TelephonyManager)
                                getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                        // Joins the device model, SDK level, release string and device id with
                        // semicolons.
                        String androidInfo = android.os.Build.MODEL + ";" + android.os.Build.VERSION.SDK + ";" +
                                android.os.Build.VERSION.RELEASE + ";" + telephony.getDeviceId();
                        SharedPreferences sharedPreferences = SGSearchApplication.getInstance2().
                                getSharedPreferences("clientId", Activity.MODE_PRIVATE);
                        // Reads null when no client id has been stored, and the text then shows
                        // clientId=null.
                        String clientId = sharedPreferences.getString("clientId", null);
                        Intent intent = new Intent();
                        String tcId = intent.getStringExtra("clientid");
                        // The full line joins version name, channel, the device fields, network
                        // type and client id, with the push token on a second line.
                        aboutUserInfo.setText(versionName + ";" + channel+ ";" + androidInfo + ";" + netInfo +
                                "; upd clientId=" + clientId + "\numeng token:" + SGSearchApplication.getDeviceToken());
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // The whole text goes to the clipboard, while the toast shows only the
                        // version name, device fields and network type.
                        clipboardManager.setText(aboutUserInfo.getText());
                        Toast.makeText(getApplicationContext(),versionName + ";"+ androidInfo + ";" + netInfo,
                                Toast.LENGTH_LONG).show();
                    } catch (PackageManager.NameNotFoundException e) {
                        // should never happen
                    }
                }


            }
        });
        picSwitch.setOnClickListener(picSwitchListener());
        wifiSwitch.setOnClickListener(wifiSwitchListener());
        clearView.setOnClickListener(clearListener());
        // Auto-install needs API level 14; below it the row is not made visible here and
        // autoInstallSwitch is never looked up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            initAutoInstall();
        }
    }

    private void initAutoInstall() {
        // Makes the auto-install row visible and caches its switch for onResume.
        findViewById(R.id.auto_install_layout).setVisibility(View.VISIBLE);
        autoInstallSwitch = (ImageView) findViewById(R.id.auto_install_switcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, not only once, because the user can change the accessibility
        // setting in the system screen that the switch opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            autoInstallEnabled = InstallationUtils.isAccessibilityEnabled(this);
            if (autoInstallEnabled) {
                autoInstallSwitch.setImageResource(R.mipmap.settings_switcher_on);
            } else {
                autoInstallSwitch.setImageResource(R.mipmap.settings_switcher_off);
            }
            // A fresh listener on each resume replaces the previous one, so only one is ever
            // attached.
            autoInstallSwitch.setOnClickListener(autoInstallListener());
        }
    }

    private View.OnClickListener picSwitchListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the image flip together and the result is then written, so the
                // field, the image and the stored setting stay in step.
                if(picEnabled) {
                    picEnabled = false;
                    picSwitch.setImageResource(R.mipmap.settings_switcher_off);
                } else {
                    picEnabled = true;
                    picSwitch.setImageResource(R.mipmap.settings_switcher_on);
                }
                AppSettings.getInstance().setThirdSetting(picEnabled);
            }
        };
    }

    /**
     * Like the picture switch, this listener writes the new state to AppSettings on every tap.
     */
    private View.OnClickListener wifiSwitchListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wifiEnabled) {
                    wifiEnabled = false;
                    wifiSwitch.setImageResource(R.mipmap.settings_switcher_off);
                    // Unlike the picture switch, this setting is stored through separate disable
                    // and enable calls instead of a single setter.
                    AppSettings.getInstance().disableOtherSetting();
                } else {
                    wifiEnabled = true;
                    wifiSwitch.setImageResource(R.mipmap.settings_switcher_on);
                    AppSettings.getInstance().enableOtherSetting();
                }
            }
        };
    }

    private View.OnClickListener clearListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        };
    }

    private View.OnClickListener autoInstallListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system accessibility screen; the switch image is not changed here and
                // is refreshed by onResume when the user comes back.
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(intent);
                // Checked right after startActivity returns, so it reflects the state at tap time;
                // if accessibility is off, ShowWindowService is started 500 ms later.
                if (!InstallationUtils.isAccessibilityEnabled(SGAppSettingActivity.this)) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startService(new Intent(
                                    SGAppSettingActivity.this, app.search.sogou.sgappsearch.module.settings.ShowWindowService.class));
                        }
                    }, 500);
                }
            }
        };
    }

    private DialogInterface.OnClickListener clearCacheListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears through CacheUtils.clearAll with the application context; nothing on this
                // screen is updated afterwards.
                CacheUtils.clearAll(getApplicationContext());
            }
        };
    }

    private void showClearDialog() {
        // The clearing listener sits on the negative button, whose label is
        // settings_cleandialog_ok. The positive button, labelled settings_cleandialog_cancel, has
        // no listener and only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.settings_cleandialog_title)
                .setMessage(R.string.settings_cleandialog_body)
                .setNegativeButton(R.string.settings_cleandialog_ok, clearCacheListener())
                .setPositiveButton(R.string.settings_cleandialog_cancel, null)
                .show();
    }

}
