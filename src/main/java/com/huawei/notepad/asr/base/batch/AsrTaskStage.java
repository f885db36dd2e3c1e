/*
 * Maps integer codes to task stages. fromStage scans the constants in order and returns UNKNOWN
 * when no code matches, for example 7.
 */
package com.huawei.notepad.asr.base.batch;

public enum AsrTaskStage {
    UNKNOWN(0), START(1), UPLOADED(2), SUCCESS(3), FAILED(4), NO_NETWORK(5);

    private final int taskStage;

    AsrTaskStage(int stage) {
        this.taskStage = stage;
    }

    public static AsrTaskStage fromStage(int stage) {
        AsrTaskStage[] stages = values();
        for (AsrTaskStage temp : stages) {
            if (temp.taskStage == stage) {
                return temp;
            }
        }
        return UNKNOWN;
    }
}
