/*
 * Keeps a fixed tree of activity flags whose on/off state is stored in RedDotPrefs and partly
 * gated by a once-per-interval date check. The singleton builds two roots on first use: key "3"
 * with children "2", "0" and "1", plus "4" under "2", and a separate root "5" with no children.
 * applyFlag first searches the "3" tree for a key with resolveNode, then applyResult propagates
 * the change up from that root and may notify listeners. Only when the key is absent there is the
 * "5" tree tried. Nodes marked computed pass their state through isActiveOn, which requires both
 * the incoming flag and an elapsed interval since the key's stored write time.
 */
package com.evrovan.reader.doggy.utils;

import com.evrovan.reader.doggy.prefs.RedDotPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 用于管理各类书籍活动，针对活动Key标记状态以及逻辑关系
 */
public class FlagManager {
    private static FlagManager instance;
    private FlagNode groupFlag = null;// 内部活动Key 权限集合
    private FlagNode extraFlag = null;// 外显Key 权限集合
    /**
     * Second-level nodes under groupFlag, and nestedFlag is the third level under subFlagA; the
     * fields keep references so init can skip rebuilding them.
     */
    private FlagNode subFlagA = null;
    private FlagNode subFlagB = null;
    private FlagNode subFlagC = null;
    private FlagNode nestedFlag = null;

    private FlagManager() {
    }

    /**
     * Synchronized lazy creation runs init exactly once, so both trees exist before any caller
     * sees the instance.
     */
    public synchronized static FlagManager getInstance() {
        if (instance == null) {
            instance = new FlagManager();
            instance.init();
        }
        return instance;
    }


    public class FlagNode {
        private FlagNode parent = null;// 父节点
        private ArrayList<FlagNode> children = null;// 子节点
        private boolean value = false;// 节点值 true:活动生效 | false:活动失效
        private int unusedIndex = -1;// 索引ID标记
        private int mType = 0;// 标记类型
        private boolean computed = false;// 是否通过时间计算参与决策计算

        private String key;

        public FlagNode(FlagNode parent, String key, boolean computed) {
            this.parent = parent;
            this.computed = computed;
            this.key = key;

            // The constructor always creates the child list and links itself into the parent's
            // list, so tree shape is fixed by construction order in initGroupFlags.
            children = new ArrayList<FlagNode>();
            if (parent != null) {// 添加子节点
                parent.children.add(this);
            }
        }

        /*
         * 更新Flag 并将循环递归其子结构来更新Flag
         */
        public boolean propagateFlag() {
            // The result starts from the node's own value and ORs in every child's propagated
            // result, so propagation can raise but never lower a non-computed node's stored value.
            boolean oldFlag = this.value;
            boolean newFlag = this.value;

            if (children != null) {
                for (FlagNode node : children) {
                    if (node != null) {
                        newFlag = (node.propagateFlag() || newFlag);
                    }
                }
            }

            if (children == null) {// 叶子节点
                newFlag = this.value;
            } else {// 中间节点
                // A computed node returns the date-gated result without storing it; for example
                // root "3" with an active child still reports false until its interval has passed.
                if (computed) {// 计算生效策略
                    newFlag = isActiveOn(key, newFlag);
                } else {// 固定状态
                    // A non-computed node stores and persists only on change; for example "2"
                    // false with child "4" true becomes true and is saved under key "2".
                    if (newFlag != oldFlag) {
                        RedDotPrefs.saveFlag(key, newFlag);
                        this.value = newFlag;
                    }
                }
            }
            return newFlag;
        }

    }

    // 通知观察者
    private void notifyListeners() {
        if (listeners != null) {
            for (StateListener listener : listeners) {
                if (listener != null) {
                    listener.onStateChanged();
                }
            }
        }
    }

    // 初始化
    private void init() {
        initGroupFlags();
        initExtraFlag();
    }

    private void initExtraFlag() {
        if (extraFlag == null) {
            extraFlag = new FlagNode(null, "5", true);
        }
    }

    // 初始化活动策略状态结构判定
    private void initGroupFlags() {
        // 第一层
        if (groupFlag == null) {
            groupFlag = new FlagNode(null, "3", true);
        }
        // 第二层
        if (subFlagA == null) {
            subFlagA = new FlagNode(groupFlag, "2", false);
        }
        if (subFlagB == null) {
            subFlagB = new FlagNode(groupFlag, "0", true);
        }
        if (subFlagC == null) {
            subFlagC = new FlagNode(groupFlag, "1", false);
        }
        // 第三层
        if (nestedFlag == null) {
            nestedFlag = new FlagNode(subFlagA, "4", false);
        }
    }


    // 返回值 0:未找到对应Key 1:状态变更需要继续计算 2:状态无变化
    private int resolveNode(FlagNode node, String key, boolean flag) {
        if (node != null) {
            boolean oValue;
            if (node.key != null && node.key.equals(key)) {// 找到该Key 梯度

                // An unchanged value returns 2, which callers treat as handled, so the second tree
                // is not consulted.
                if (node.value == flag) {
                    return 2;
                }

                if (node.computed) {// 走逻辑计算的分支需要计算其状态
                    oValue = isActiveOn(key, flag);// 计算决策
                    if (node.value != oValue) {
                        node.value = oValue;
                        return 1;// 需要继续计算
                    } else {
                        return 2;// 跳出计算
                    }
                } else {// 非决策节点，正常传递状态
                    // Non-decision nodes take the flag directly but are not persisted here;
                    // persistence happens only in propagateFlag.
                    node.value = flag;
                    return 1;
                }
            } else if (node.children != null && node.children.size() > 0) {
                for (FlagNode n : node.children) {
                    int s = resolveNode(n, key, flag);
                    if (s != 0) {
                        return s;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * pro controls whether listeners hear about a change; the second tree is searched only when
     * the first returns 0.
     */
    public void applyFlag(String key, boolean flag, boolean pro) {
        boolean nProData = true;
        int flagLevel = 0;// 默认未找到匹配的
        if (groupFlag != null) {
            flagLevel = resolveNode(groupFlag, key, flag);// 根据信道获取状态
        }
        nProData = applyResult(groupFlag, flagLevel, pro);// 信道节点处理结果
        if (!nProData) {// 信道节点结果是否终结继续，如果false 则走外显流程
            flagLevel = 0;// 默认未找到匹配的
            if (extraFlag != null) {
                flagLevel = resolveNode(extraFlag, key, flag);// 根据信道获取状态
            }
            nProData = applyResult(extraFlag, flagLevel, pro);// 外显节点处理结果
            if (!nProData) {// 继续，未找到对应Key，继续在次路径基础上寻找其他支线
            } else {// 优先级状态变更
            }
        } else {// 找到其对应信道终结，继续下一个Key传递
        }
    }

    /**
     * 1 propagates from the given root and reports handled, 2 reports handled without work, and 0
     * returns false so the caller tries the next tree.
     */
    private boolean applyResult(FlagNode node, int result, boolean pro) {
        boolean processed = false;
        switch (result) {
            case 1: {
                // node is non-null here because resolveNode returns 1 only for a non-null root.
                node.propagateFlag();
                if (pro) {// 活动类型Key 通知需要更改Action状态（影响内部菜单）
                    notifyListeners();
                }
                processed = true;
            }
            break;
            case 2: {
                processed = true;// 此箭头至终留，其他Key不需要计算
            }
            break;
            default:
                break;
        }
        return processed;
    }


    // 计算活动是否可以开始
    public boolean isActiveOn(String key, boolean player) {
        boolean dateVerify = isDateReached(RedDotPrefs.getWriteTime(key, 0L), RedDotPrefs.getIntervalTime(key, 1));// 是否满足再次展示时间间隔
        // The non-short-circuit & evaluates the date check even when player is false; the result
        // is true only when both hold.
        return dateVerify & player;
    }

    // 时间比较
    public boolean isDateReached(long lastTime, int range) {
        boolean reached = false;
        Date recordDate = new Date(lastTime);
        Calendar cal = Calendar.getInstance();
        cal.setTime(recordDate);
        // A key never written defaults to time 0 and interval 1, so its target day lies long past
        // and the check succeeds.
        cal.add(Calendar.DATE, range);

        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
        Date icDate = cal.getTime();
        // yyyyMMdd as an integer keeps chronological order under numeric comparison; a parse
        // failure yields 0.
        String dateString = format1.format(icDate);
        int icDateInt;
        try {
            icDateInt = Integer.parseInt(dateString);
        } catch (Exception e) {
            icDateInt = 0;
        }

        Object nowObject = System.currentTimeMillis();
        String nowString = format1.format(nowObject);
        int nowDateInt;
        try {
            nowDateInt = Integer.parseInt(nowString);
        } catch (Exception e) {
            nowDateInt = 0;
        }
        if (nowDateInt >= icDateInt) {
            reached = true;
        }
        return reached;
    }


    /**
     * Observers told by notifyListeners after a pro change; while null, notification is skipped.
     */
    private List<FlagManager.StateListener> listeners;

    public interface StateListener {
        void onStateChanged();
    }
}
