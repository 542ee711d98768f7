/*
 * Base activity that stores the class's simple name in TAG, reports app start through PushAgent
 * and resume and pause through MobclickAgent, and records whether onDestroy has run. It sends the
 * hardware back key through interceptBackKey, which subclasses override to consume it.
 */
package app.search.sogou.sgappsearch.module.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseActivity extends AppCompatActivity {
    private boolean mIsDestroyed = false;
    private boolean isResumed = false;

    public String TAG;

    public boolean hasBeenDestroyed() {
        return mIsDestroyed;
    }

    public boolean isFinishingOrDestroyed() {
        return isFinishing() || hasBeenDestroyed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onResume() {
        isResumed = true;
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        isResumed = false;
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that isFinishingOrDestroyed already reports true while
        // teardown runs.
        mIsDestroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back press; the default false lets the activity handle
            // it normally.
            if (interceptBackKey()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 是否拦截物理返回键
     *
     * @return true：如果事件处理其拦截了物理返回键，false，实践未拦截
     */
    protected boolean interceptBackKey() {
        return false;
    }
}
