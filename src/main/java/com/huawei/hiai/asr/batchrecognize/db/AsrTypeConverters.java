/*
 * Converts between the State enum and the integer kept in the state column of batch_rec_spec, for
 * BatchRecSpecDao's writes and reads. Writing takes each value from State.getCode, while reading
 * uses the fixed 0 to 8 table written here, so the two must agree for a stored value to read back
 * as the same state.
 */
package com.huawei.hiai.asr.batchrecognize.db;

import app.common.util2.CommonUtils;

/**
 * AsrTypeConverters.state和int 相互转换
 */
public class AsrTypeConverters {
    private AsrTypeConverters() {
    }

    /**
     * stateToInt：将state转换成int
     *
     * @param state state
     * @return int
     */
    public static int stateToInt(final State state) {
        switch (state) {
            case ENQUEUED:
                return State.ENQUEUED.getCode();
            case TRANSFERWORK:
                return State.TRANSFERWORK.getCode();
            case SPLITWORK:
                return State.SPLITWORK.getCode();
            case GETTASKIDWORK:
                return State.GETTASKIDWORK.getCode();
            // UPLOADING is written with the UPLOADWORK code, not a code of its own.
            case UPLOADING:
                return State.UPLOADWORK.getCode();
            case UPLOADWORK:
                return State.UPLOADWORK.getCode();
            case ENDUPLOADWORK:
                return State.ENDUPLOADWORK.getCode();
            case COMPLETED:
                return State.COMPLETED.getCode();
            case FAILED:
                return State.FAILED.getCode();
            default:
                // Reached only by an enum constant not listed above; a null state throws
                // NullPointerException at the switch before any case runs.
                throw new IllegalArgumentException(
                        CommonUtils.concatObject("Could not convert ", state, " to int"));
        }
    }

    /**
     * intToState：将int转换成state
     *
     * @param id int
     * @return state
     */
    public static State intToState(final int id) {
        switch (id) {
            case 0:
                return State.ENQUEUED;
            case 1:
                return State.TRANSFERWORK;
            case 2:
                return State.SPLITWORK;
            case 3:
                return State.GETTASKIDWORK;
            case 4:
                return State.UPLOADING;
            case 5:
                return State.UPLOADWORK;
            case 6:
                return State.ENDUPLOADWORK;
            case 7:
                return State.COMPLETED;
            case 8:
                return State.FAILED;
            // Any stored number outside 0 to 8 throws; parseFromCursor catches this and yields no
            // spec for that row.
            default:
                throw new IllegalArgumentException(
                        CommonUtils.concatThree("Could not convert ", id, " to State"));
        }
    }
}
