/*
 * Holds one paint or erase action with its trace data, an erased flag and links to related
 * records; isDrawn decides whether GraffitiFileWriter saves the record.
 */
package com.example.android.notepad.handwriting;

import app.common.util2.CommonUtils;
import com.example.android.notepad.handwriting.views.strokes.StrokeData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * record for each stroke with traces
 */
public class StrokeRecord {
    /**
     * strokes index
     */
    public int index = -1;

    /**
     * true: stroke  false: erase
     */
    public boolean paintOrErase = true;

    /**
     * strokes associated with this stroke
     */
    public Set<StrokeRecord> associates = new HashSet();

    /**
     * true: erased  false: visible
     */
    public boolean erased = false;

    /**
     * stroke trace points
     */
    private StrokeData path = null;
    /**
     * Kept free of duplicates by addAssociateAction, which compares records by identity because
     * equals is not overridden.
     */
    private ArrayList<StrokeRecord> associateActions = new ArrayList();

    /**
     * A null set keeps the fresh empty HashSet; a non-null one is stored by reference, not copied.
     */
    public StrokeRecord(boolean pathOrStroke, Set<StrokeRecord> associates, boolean isErased, StrokeData data) {
        paintOrErase = pathOrStroke;
        if (associates != null) {
            this.associates = associates;
        }
        erased = isErased;
        path = data;
    }

    public ArrayList<StrokeRecord> getAssociateActions() {
        return associateActions;
    }

    public void addAssociateAction(StrokeRecord record) {
        if (!associateActions.contains(record)) {
            associateActions.add(record);
        }
    }

    /**
     * Erase records return null even when they were built with data.
     */
    public StrokeData getPath() {
        if (!paintOrErase) {
            return null;
        }
        return path;
    }

    /**
     * False for erase records, erased strokes or a missing path; GraffitiFileWriter counts and
     * packs only records where this is true.
     */
    public boolean isDrawn() {
        return paintOrErase && !erased && path != null;
    }

    @Override
    public String toString() {
        // The point count is left out when the path or its points are null.
        StringBuilder buffer = CommonUtils.newBuilderFrom("path.size: ");
        if (path != null && path.points != null) {
            buffer.append(path.points.size());
        }
        buffer.append(" --paintOrErase: ");
        buffer.append(paintOrErase);
        buffer.append(" --mErased: ");
        buffer.append(erased);
        return buffer.toString();
    }
}
