/*
 * Serializable record for one audio file in a list. It holds the path, display data, speech flags
 * and pinyin data used for searching. setFileName also derives the display name, and equality and
 * hashing use only the path and the size. Two comparators sort lists: one puts the newest first
 * and breaks ties by name, the other orders by display name alone. Both use the default locale
 * collator and put nulls last.
 */
package com.huawei.android.notepad.mall.bean;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.Collator;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;

public class FileInfo implements Serializable {
    private static final int HASH_FRACTION = 31;
    private int mEnd;
    private String mFirstLetter;
    private String mPinyin;
    private String[] mPinyinArray;
    private int mStart;
    private boolean isFileFromCall = false;
    private String mFilePath = null;
    private String mFileName = "";
    private String mFileSize = null;
    private long mCreateTime = 0;
    private long mDuration = 0;
    private Uri mUri = null;
    private String mShowName = "";
    private String mShowTime = null;
    private String mFormat = null;
    /**
     * Starts at -1, which is distinct from any value a caller might set.
     */
    private long mHasSpeechText = -1;
    private String mAnglePath = "";
    private String mTransferVoice = "";
    private long mIsFileUploaded = 0;
    /**
     * Defaults to 1 until a caller sets it.
     */
    private long mIsSupportSessionCalibration = 1;

    /**
     * Sorts by creation time with the newest first, then by display name in reverse collator
     * order. Nulls go to the end. If left has time 10 and right has time 20, Long.compare(20, 10)
     * returns 1, so left is placed after right. Files equal by path and size compare as 0.
     */
    public static class ItemComparator implements Comparator<FileInfo>, Serializable {
        private static final long serialVersionUID = 1;

        @Override
        public int compare(FileInfo leftInfo, FileInfo rightInfo) {
            if (rightInfo == null && leftInfo == null) {
                return 0;
            }
            if (leftInfo == null) {
                return 1;
            }
            if (rightInfo == null) {
                return -1;
            }
            if (Objects.equals(rightInfo, leftInfo)) {
                return 0;
            }
            int compareResult = Long.compare(rightInfo.mCreateTime, leftInfo.mCreateTime);
            if (compareResult == 0) {
                // Only reached when the creation times tie. The arguments are swapped, so names
                // also sort in descending collator order.
                return Collator.getInstance(Locale.getDefault()).compare(rightInfo.mShowName, leftInfo.mShowName);
            }
            return compareResult;
        }
    }

    /**
     * Orders by display name in reverse collator order, with nulls last. Identical names return 0
     * before any collator call.
     */
    public static class ItemNameComparator implements Comparator<FileInfo>, Serializable {
        private static final long serialVersionUID = 1;

        @Override
        public int compare(FileInfo leftInfo, FileInfo rightInfo) {
            if (rightInfo == null && leftInfo == null) {
                return 0;
            }
            if (leftInfo == null) {
                return 1;
            }
            if (rightInfo == null) {
                return -1;
            }
            if (Objects.equals(rightInfo.mShowName, leftInfo.mShowName)) {
                return 0;
            }
            return Collator.getInstance(Locale.getDefault()).compare(rightInfo.mShowName, leftInfo.mShowName);
        }
    }

    public String[] getPinyinArray() {
        String[] strArr = this.mPinyinArray;
        // Returns a copy, or an empty array if none is stored, so callers never get null or the
        // internal array.
        return strArr == null ? new String[0] : strArr.clone();
    }

    public void setPinyinArray(String[] pinyinArray) {
        if (pinyinArray == null) {
            this.mPinyinArray = null;
        } else {
            // Stores a copy, so later changes to the caller's array do not reach this object.
            this.mPinyinArray = pinyinArray.clone();
        }
    }

    public String getFilePath() {
        return this.mFilePath;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public String getFileName() {
        return this.mFileName;
    }

    /**
     * A null or empty argument is ignored and keeps both names as they were. Otherwise the name is
     * NFKC-normalized and cut at its last dot. "memo.m4a" becomes "memo", "a.b.m4a" becomes "a.b",
     * and a name with no dot gives an empty display name.
     */
    public void setFileName(String fileName) {
        String showName;
        if (!TextUtils.isEmpty(fileName)) {
            this.mFileName = fileName;
            String str = this.mFileName;
            if (TextUtils.isEmpty(str)) {
                showName = "";
            } else {
                String normalizedName = Normalizer.normalize(str, Normalizer.Form.NFKC);
                int extensionIndex = normalizedName.lastIndexOf(".");
                if (extensionIndex > -1) {
                    showName = normalizedName.substring(0, extensionIndex);
                } else {
                    showName = "";
                }
            }
            this.mShowName = showName;
        }
    }

    public String getFileSize() {
        return this.mFileSize;
    }

    public void setFileSize(String fileSize) {
        this.mFileSize = fileSize;
    }

    public long getCreateTime() {
        return this.mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public long getDuration() {
        return this.mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public Uri getUri() {
        return this.mUri;
    }

    public void setUri(Uri uri) {
        this.mUri = uri;
    }

    public String getShowName() {
        return this.mShowName;
    }

    public String getFormat() {
        return this.mFormat;
    }

    public void setFormat(String format) {
        this.mFormat = format;
    }

    public long getSpeechFlag() {
        return this.mHasSpeechText;
    }

    public void setSpeechFlag(long hasSpeechText) {
        this.mHasSpeechText = hasSpeechText;
    }

    public void setAnglePath(String anglePath) {
        // The new value is stored only while the current one is not null. Once it has been set to
        // null, later calls leave it null.
        if (this.mAnglePath != null) {
            this.mAnglePath = anglePath;
        }
    }

    public String getAnglePath() {
        return this.mAnglePath;
    }

    public void setTransferVoice(String voice) {
        // Follows the same rule as setAnglePath. After a null is stored, this setter no longer
        // changes the field.
        if (this.mTransferVoice != null) {
            this.mTransferVoice = voice;
        }
    }

    public String getTransferVoice() {
        return this.mTransferVoice;
    }

    public void setIsSupportSessionCalibration(long isSupportSessionCalibration) {
        this.mIsSupportSessionCalibration = isSupportSessionCalibration;
    }

    public long getIsSupportSessionCalibration() {
        return this.mIsSupportSessionCalibration;
    }

    public void setIsFileUploaded(long isFileUploaded) {
        this.mIsFileUploaded = isFileUploaded;
    }

    public long getIsFileUploaded() {
        return this.mIsFileUploaded;
    }

    public String getPinyin() {
        return this.mPinyin;
    }

    public void setPinyin(String pinyin) {
        this.mPinyin = pinyin;
    }

    public String getFirstLetter() {
        return this.mFirstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.mFirstLetter = firstLetter;
    }

    public int getStart() {
        return this.mStart;
    }

    public void setStart(int start) {
        this.mStart = start;
    }

    public int getEnd() {
        return this.mEnd;
    }

    public void setEnd(int end) {
        this.mEnd = end;
    }

    public void setFileFromCall(boolean isFileFromCall) {
        this.isFileFromCall = isFileFromCall;
    }

    public boolean isFileFromCall() {
        return this.isFileFromCall;
    }

    @Override
    public int hashCode() {
        String str = this.mFileSize;
        // Uses the same two fields as equals, so equal files hash alike. mFilePath must be set
        // first because it is dereferenced here, while a null size adds 0.
        return (this.mFilePath.hashCode() * HASH_FRACTION) + (str != null ? str.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Checks the exact class, so a subclass instance never equals a FileInfo.
        if (obj == null || FileInfo.class != obj.getClass()) {
            return false;
        }
        FileInfo fileInfo = (FileInfo) obj;
        if (!this.mFilePath.equals(fileInfo.mFilePath)) {
            return false;
        }
        String fileSize = fileInfo.mFileSize;
        String str = this.mFileSize;
        // Two null sizes count as equal. Otherwise the sizes must match as strings.
        return str != null ? str.equals(fileSize) : fileInfo.mFileSize == null;
    }

    @Override
    public String toString() {
        // Writes out every field, including the pinyin array as a list, for logging and debugging.
        StringBuilder sb = new StringBuilder();
        sb.append("FileInfo{mFilePath='");
        sb.append(this.mFilePath);
        sb.append('\'');
        sb.append(", mFileName='");
        sb.append(this.mFileName);
        sb.append('\'');
        sb.append(", mFileSize='");
        sb.append(this.mFileSize);
        sb.append('\'');
        sb.append(", mCreateTime=");
        sb.append(this.mCreateTime);
        sb.append(", mDuration=");
        sb.append(this.mDuration);
        sb.append(", mUri=");
        sb.append(this.mUri);
        sb.append(", mShowName='");
        sb.append(this.mShowName);
        sb.append('\'');
        sb.append(", mShowTime='");
        sb.append(this.mShowTime);
        sb.append('\'');
        sb.append(", mFormat='");
        sb.append(this.mFormat);
        sb.append('\'');
        sb.append(", mHasSpeechText=");
        sb.append(this.mHasSpeechText);
        sb.append(", mAnglePath='");
        sb.append(this.mAnglePath);
        sb.append('\'');
        sb.append(", mTransferVoice='");
        sb.append(this.mTransferVoice);
        sb.append('\'');
        sb.append(", mIsSupportSessionCalibration='");
        sb.append(this.mIsSupportSessionCalibration);
        sb.append('\'');
        sb.append(", mIsFileUploaded=");
        sb.append(this.mIsFileUploaded);
        sb.append(", mPinyin='");
        sb.append(this.mPinyin);
        sb.append('\'');
        sb.append(", mFirstLetter='");
        sb.append(this.mFirstLetter);
        sb.append('\'');
        sb.append(", mPinyinArray=");
        sb.append(Arrays.toString(this.mPinyinArray));
        sb.append(", mStart=");
        sb.append(this.mStart);
        sb.append(", mEnd=");
        sb.append(this.mEnd);
        sb.append('}');
        return sb.toString();
    }
}
