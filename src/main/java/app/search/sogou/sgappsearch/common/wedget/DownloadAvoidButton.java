package app.search.sogou.sgappsearch.common.wedget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;

/**
 * The download button of an app row: setCurrentStatus shows the word and colours of the app's state
 * (download, downloading, resume, install, open, retry). Callers may still change text, colours and
 * padding after it.
 */
public class DownloadAvoidButton extends TextView {

    public enum DownloadButtonStatus {
        NORMAL, DOWNLOADING, RESUME, INSTALL, OPEN, FAILED
    }

    public DownloadAvoidButton(Context context) {
        super(context);
        init();
    }

    public DownloadAvoidButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setCurrentStatus(DownloadButtonStatus.NORMAL);
    }

    public void setCurrentStatus(DownloadButtonStatus status) {
        int text;
        int color;
        switch (status) {
            case DOWNLOADING:
                text = R.string.pause_download;
                color = 0xFF1E88E5;
                break;
            case RESUME:
                text = R.string.resume_download;
                color = 0xFFFB8C00;
                break;
            case INSTALL:
                text = R.string.install;
                color = 0xFF43A047;
                break;
            case OPEN:
                text = R.string.open;
                color = 0xFF757575;
                break;
            case FAILED:
                text = R.string.retry_download;
                color = 0xFFE53935;
                break;
            default:
                text = R.string.download;
                color = 0xFF1E88E5;
                break;
        }
        setText(text);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(color);
    }
}
