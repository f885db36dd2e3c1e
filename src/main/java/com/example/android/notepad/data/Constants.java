/*
 * Holds shared constants: the LockState enum, which maps the ints 0, 1 and 2 to lock states, and
 * startupFlag, an implicitly static final interface field set once through initStartupFlag.
 */
package com.example.android.notepad.data;

import java.util.concurrent.TimeUnit;

/**
 * 程序的常量
 *
 */
public interface Constants {
    /**
     * 初始化启动标志
     */
    static boolean initStartupFlag() {
        TimeUnit.DAYS.toMillis(30L);
        // Always returns true, so startupFlag is true.
        return true;
    }

    /**
     * LockState
     */
    public static enum LockState {
        /**
         * 取消加密
         */
        UNLOCK_STATE(0),
        /**
         * LOCK_LOCKED_STATE
         */
        LOCK_LOCKED_STATE(1),
        /**
         * 锁定未解锁的状态
         */
        LOCK_UNLOCKED_STATE(2);

        private int value;

        private LockState(int value) {
            this.value = value;
        }

        /**
         * 得到int的值对应的状态，找不到时返回 UNLOCK_STATE
         *
         * @param value value
         */
        public static LockState fromValue(int value) {
            // Linear scan over all states by stored value. For example, 2 gives
            // LOCK_UNLOCKED_STATE, while 7 or -1 match nothing and fall back to UNLOCK_STATE.
            LockState[] arrayOfForegroundModel = LockState.values();
            int arrayOfForegroundModelLen = arrayOfForegroundModel.length;
            for (int i = 0; i < arrayOfForegroundModelLen; ++i) {
                LockState model = arrayOfForegroundModel[i];
                if (model.getValue() == value) {
                    return model;
                }
            }
            return UNLOCK_STATE;
        }

        /**
         * 返回该值
         */
        public int getValue() {
            return this.value;
        }
    }

    /**
     * 默认的启动标志一次
     */
    boolean startupFlag = initStartupFlag();

}
