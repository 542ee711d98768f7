package app.search.sogou.sgappsearch.module.settings;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Clicks through the system installer's screens for an install that PackageInstaller started (installState 2):
 * it presses the installer's buttons in the window's node tree, and stops once the install is done.
 */
public class AutoInstallService extends AccessibilityService {
    /** 2: an install started by the app is on its way; 0: nothing to click. */
    public static int installState = 0;

    private static final String[] NEXT = {"下一步", "继续安装", "安装", "确定"};
    private static final String DONE = "完成";

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (installState != 2 || root == null) {
            return;
        }
        if (click(root, DONE)) {
            installState = 0;
            return;
        }
        for (String text : NEXT) {
            if (click(root, text)) {
                return;
            }
        }
    }

    /** Clicks the first enabled node whose text is the label. */
    private boolean click(AccessibilityNodeInfo node, String label) {
        if (node.getText() != null && label.equals(node.getText().toString()) && node.isEnabled()) {
            return node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child != null && click(child, label)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onInterrupt() {
    }
}
