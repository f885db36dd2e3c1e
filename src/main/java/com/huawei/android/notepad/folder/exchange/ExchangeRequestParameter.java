/*
 * Rewrites a caller's SQL-style selection for an exchange query. The first two AND-separated
 * conditions are replaced by a fixed name/type/category/source selection, and any further
 * conditions are kept as a separate extra selection with their own args. The constructor does all
 * the work and the getters only read the results. Arrays are cloned on the way in and on the way
 * out, so callers cannot change the stored state. When the input is empty, has no args, or its
 * counts fit none of the handled shapes, every result stays null.
 */
package com.huawei.android.notepad.folder.exchange;

import android.text.TextUtils;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.huawei.android.notepad.folder.util.EmunIndex;

import java.util.Arrays;
import java.util.Objects;

public class ExchangeRequestParameter {
    private static final String TAG = "ExchangeRequestParameter";
    private String selection = null;
    private String[] selectionArgs = null;
    private String extraSelection = null;
    private String[] extraSelectionArgs = null;
    private String rawSelection;
    private String[] rawSelectionArgs;
    private int queryCategory;

    /**
     * A null args array leaves rawSelectionArgs null, which sends the constructor into the
     * invalid-parameter return with all results null.
     */
    public ExchangeRequestParameter(String selection, String[] selectionArgs, int category) {
        this.rawSelection = selection;
        if (selectionArgs != null) {
            this.rawSelectionArgs = selectionArgs.clone();
        }
        this.queryCategory = category;
        HwNotePadLog.info(TAG, "init begin");
        if (TextUtils.isEmpty(this.rawSelection) || Objects.isNull(this.rawSelectionArgs)) {
            HwNotePadLog.error(TAG, "init invalid parameter");
            return;
        }
        // Splits on the bare text AND, so "a = ? AND b = ? AND c = ?" gives three parts, the last
        // one being " c = ?".
        String[] conditionSplit = this.rawSelection.split("AND");
        int selectionLen = conditionSplit.length;
        int selectionArgsLen = this.rawSelectionArgs.length;
        HwNotePadLog.info(TAG, CommonUtils.concatFourMixed("init selectionLen: ", selectionLen, ", selectionArgsLen: ", selectionArgsLen));
        // Exactly two conditions and two args: only the fixed selection is produced, with no extra
        // part.
        if (selectionLen == 2 && selectionArgsLen == 2) {
            buildBaseSelection();
            this.extraSelection = null;
            this.extraSelectionArgs = null;
        } else if (selectionLen > 2 && selectionArgsLen > 2) {
            buildBaseSelection();
            String[] extraSelectionConditionTmp = new String[(selectionLen - 2)];
            System.arraycopy(conditionSplit, 2, extraSelectionConditionTmp, 0, extraSelectionConditionTmp.length);
            this.extraSelection = String.join(" AND ", Arrays.asList(extraSelectionConditionTmp));
            this.extraSelectionArgs = new String[(selectionArgsLen - 2)];
            System.arraycopy(this.rawSelectionArgs, 2, this.extraSelectionArgs, 0, this.extraSelectionArgs.length);
        } else if (selectionLen <= 2 || selectionArgsLen != 2) {
            HwNotePadLog.info(TAG, "parameter init end");
        } else {
            // Only more than two conditions with exactly two args get here: the extra conditions
            // are kept, but extraSelectionArgs stays null.
            buildBaseSelection();
            String[] extraSelectionConditionTmp = new String[(selectionLen - 2)];
            System.arraycopy(conditionSplit, 2, extraSelectionConditionTmp, 0, extraSelectionConditionTmp.length);
            this.extraSelection = String.join(" AND ", Arrays.asList(extraSelectionConditionTmp));
            this.extraSelectionArgs = null;
        }
    }

    /**
     * Needs at least two raw args, which each calling branch guarantees. The first two raw
     * conditions are not reused; their args fill the name and type placeholders, queryCategory is
     * written as text, and source is the literal "1".
     */
    private void buildBaseSelection() {
        this.selection = "name = ?  AND type = ?  AND category = ?  AND source = ? ";
        this.selectionArgs = new String[EmunIndex.FOUR.getIndex()];
        this.selectionArgs[EmunIndex.ZERO.getIndex()] = this.rawSelectionArgs[0];
        this.selectionArgs[EmunIndex.ONE.getIndex()] = this.rawSelectionArgs[1];
        this.selectionArgs[EmunIndex.TWO.getIndex()] = String.valueOf(this.queryCategory);
        this.selectionArgs[EmunIndex.THREE.getIndex()] = String.valueOf(1);
    }

    public String getSelection() {
        return this.selection;
    }

    /**
     * Returns null when no selection was built; otherwise returns a copy, so edits by the caller
     * don't reach this object.
     */
    public String[] getSelectionArgs() {
        if (Objects.isNull(this.selectionArgs)) {
            return null;
        }
        return this.selectionArgs.clone();
    }

    public String getExtraSelection() {
        return this.extraSelection;
    }

    public String[] getExtraSelectionArgs() {
        if (Objects.isNull(this.extraSelectionArgs)) {
            return null;
        }
        return this.extraSelectionArgs.clone();
    }
}
