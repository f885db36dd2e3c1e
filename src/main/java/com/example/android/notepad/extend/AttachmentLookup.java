/*
 * Keeps a per-note map from keys to note elements and serialises it into the owner's data3 field,
 * using each element's ElementData. loadFromJson rebuilds the map from that JSON and getElement
 * reads it. saveElements replaces both data3 and the map held by the owner's attachment holder.
 * ElementMap's dirty flag is set by every accepted put, and buildElements writes data3 back only
 * while that flag is set.
 */
package com.example.android.notepad.extend;

import android.text.TextUtils;

import app.log.HwNotePadLog;

import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteElement.Type;
import com.example.android.notepad.note.NoteElementFactory;
import com.huawei.haf.common.utils.GsonUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class AttachmentLookup {
    private ElementMap elementMap = new ElementMap();
    private Noteable noteable;
    public AttachmentLookup(Noteable owner) {
        noteable = owner;
    }

    /**
     * 保存attachment
     * @param owner 所属note
     * @param attachments 内容
     */
    public void saveElements(Noteable owner, NoteElement[] attachments) {
        if (attachments == null) {
            return;
        }
        // A fresh map replaces the old one instead of merging into it, so any element missing from
        // the array is dropped.
        ElementMap newMap = new ElementMap();
        for (NoteElement ele : attachments) {
            ElementData data = ele.getUndoStack();
            // Elements with no ElementData or with type unknown are skipped; Type.valueOf throws
            // IllegalArgumentException for a type string it does not know.
            if (data != null && NoteElement.Type.valueOf(data.type) != Type.unknown)
            newMap.put(data.key, ele);
        }
        // The owner must be a NoteData, otherwise this cast throws ClassCastException.
        owner.setData3(newMap.toJson());
        ((NoteData) owner).getAttachmentHolder().elementMap = newMap;
    }

    /**
     * get element by key
     *
     * @param key 键
     * @return 元素
     */
    public NoteElement getElement(String key) {
        return elementMap.get(key);
    }

    /**
     * 解析attachment elements
     *
     * @param json 格式
     */
    public void loadFromJson(String json) {
        ElementData[] attachments = GsonUtil.fromJson(json,
                ElementData[].class);
        // A null or zero-length parse result leaves the map unchanged; parsed entries are added to
        // whatever the map already holds.
        if (attachments == null || attachments.length <= 0) {
            return;
        }
        for (ElementData data : attachments) {
            String key = data.key;
            // Entries without a key are skipped, which matches ElementMap.put ignoring empty keys.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            try {
                Type type = Type.valueOf(data.type);
                NoteElement ele = NoteElementFactory.createWithPath(type, data.key, data.content);
                if (ele != null) {
                    elementMap.put(key, ele);
                }
            } catch (IllegalArgumentException exc) {
                // A bad type string skips only that entry, and the rest of the array still loads.
                HwNotePadLog.error("ContentExtendMatcher", "failed to parse type: " + data.type);
            }
        }
    }

    /**
     * build Attachment elements
     *
     */
    public NoteElement[] buildElements() {
        if (noteable == null) {
            return new NoteElement[0];
        }

        ArrayList<NoteElement> view = new ArrayList<>();
        String path = noteable.getData2();

        if (!TextUtils.isEmpty(path) && !elementMap.contains("") && !TextUtils.isEmpty("")) {
            NoteElement ele = findNoteElement(path);
            view.add(ele);
        }
        // Persists the map only if a put happened since the last write, then clears the flag so
        // later calls do not rewrite data3.
        if (elementMap.dirty) {
            noteable.setData3(elementMap.toJson());
            elementMap.dirty = false;
        }
        return view.toArray(new NoteElement[view.size()]);
    }

    private NoteElement findNoteElement(String path) {
        NoteElement ele = null;
        Type type = Type.Audio;
        if (noteable != null && !elementMap.contains("")) {
            ele = NoteElementFactory.createWithPath(type, "", path);
            if (ele != null) {
                elementMap.put("", ele);
            }
        }
        return ele;
    }

    /**
     * 元素数组及启用标志
     */
    public static class RichContentResult {
        private NoteElement[] elements = new NoteElement[0];
        private boolean enabled = false;

        public NoteElement[] getElements() {
            // Returns a copy so callers cannot change the stored array.
            return elements.clone();
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setElements(NoteElement[] elements) {
            // A null argument keeps the previous array instead of clearing it.
            if (elements != null) {
                this.elements = elements.clone();
            }
        }
    }
    /**
     * The Gson-serialised record of one element, holding its type name, key and content; by
     * default the type is unknown and the strings are empty.
     */
    public static final class ElementData {
        String type = NoteElement.Type.unknown.toString();
        String key = "";
        String content = "";

        public ElementData() {
        }

        public ElementData(String type, String key, String content) {
            this.type = type;
            this.key = key;
            this.content = content;
        }
    }
    public static class ElementMap {
        private HashMap<String, NoteElement> elements = new HashMap<>();
        private boolean dirty = false;
        boolean contains(String key) {
            return this.elements.containsKey(key);
        }
        public NoteElement get(String key) {
            return this.elements.get(key);
        }
        /**
         * Empty keys are ignored and do not mark the map dirty; for an existing key the entry is
         * removed and then re-added, which leaves the HashMap as a plain put would.
         */
        public void put(String key, NoteElement element) {
            if (!TextUtils.isEmpty(key)) {
                if (!this.elements.containsKey(key)) {
                    this.elements.put(key, element);
                } else {
                    this.elements.remove(key);
                    this.elements.put(key, element);
                }
                this.dirty = true;
            }
        }
        public String toJson() {
            Collection<NoteElement> values = this.elements.values();
            // Size and values come from the same map, so the array is filled exactly; an empty map
            // is written as an empty string instead of a JSON array.
            int elementCount = elements.size();
            ElementData[] attachments = new ElementData[elementCount];
            int index = 0;
            for (NoteElement element : values) {
                attachments[index++] = element.getUndoStack();
            }
            return elementCount > 0 ? GsonUtil.toJson(attachments) : "";
        }
    }
}
