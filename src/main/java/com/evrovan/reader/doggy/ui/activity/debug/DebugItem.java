/*
 * Holds one row of the debug list: a view type that picks the row layout in DebugValueAdapter, a
 * label, a text value and, for switch rows, a SwitchState. The SwitchState carries the on and off
 * labels, the current checked flag and the listener to notify on a toggle.
 */
package com.evrovan.reader.doggy.ui.activity.debug;

import android.widget.CompoundButton;

public class DebugItem {

    static final int VALUE_TYPE = 1; //只是显示
    static final int SWITCH_TYPE = 2;//可切换

    int type;
    String name;
    String value;
    /**
     * Only read through getSwitchState; the constructor leaves it null.
     */
    SwitchState switchState;

    public DebugItem(int type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public SwitchState getSwitchState() {
        return switchState;
    }

    static class SwitchState {
        String onText;
        String offText;
        CompoundButton.OnCheckedChangeListener listener;
        boolean checked;

        public boolean isChecked() {
            return checked;
        }

        public String getOnText() {
            return onText;
        }

        public String getOffText() {
            return offText;
        }

        public CompoundButton.OnCheckedChangeListener getListener() {
            return listener;
        }
    }


}
