/*
 * Holds one row of the entities_easy_access table as a Parcelable value object. The Ids
 * annotations bind each field to a column named by one of the public constants. writeToParcel and
 * the Parcel constructor carry the same ten fields between processes. Those two methods must write
 * and read the fields in the same order and with the same types, because a Parcel stores values by
 * position, not by name.
 */
package com.huawei.hiai.pdk.dataservice.orm.bean.brain;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hiai.pdk.dataservice.orm.annotation.IdsColumn;
import com.huawei.hiai.pdk.dataservice.orm.annotation.IdsPrimaryKey;
import com.huawei.hiai.pdk.dataservice.orm.annotation.IdsTable;

@IdsTable(tableName = "entities_easy_access")
public class EasyAccessBean implements Parcelable {
    /**
     * Column-name constants. Each annotation below takes its columnName from one of these, so
     * changing a constant's value changes the column its field maps to.
     */
    public static final String ID = "_id";
    public static final String TM = "tm";
    public static final String ORIG_TEXT = "origText";
    public static final String INTENT  = "intent";
    public static final String SCENES = "scenes";
    public static final String CONFIDENCE   = "confidence";
    public static final String FREQ = "freq";
    public static final String SCORE    = "score";
    public static final String GROUP_ID = "groupId";
    /**
     * The column is spelled extendField while the field it labels is extendedField; the annotation
     * value, not the field name, decides the column.
     */
    public static final String EXTEND_FIELD = "extendField";

    /**
     * Required by the Parcelable contract: createFromParcel delegates to the Parcel constructor,
     * and newArray only allocates an array of the requested size whose slots are null.
     */
    public static final Parcelable.Creator<EasyAccessBean> CREATOR = new Parcelable.Creator<EasyAccessBean>() {
        @Override
        public EasyAccessBean createFromParcel(Parcel parcel) {
            return new EasyAccessBean(parcel);
        }

        @Override
        public EasyAccessBean[] newArray(int size) {
            return new EasyAccessBean[size];
        }
    };

    /**
     * Marked as an auto-increment primary key. No constructor here sets it, so it stays 0 until
     * setId is called or it is read from a Parcel.
     */
    @IdsPrimaryKey(autoIncrement = true)
    @IdsColumn(columnName = ID)
    private long id;

    @IdsColumn(columnName = TM)
    private long tm;

    @IdsColumn(columnName = ORIG_TEXT)
    private String origText;

    @IdsColumn(columnName = INTENT)
    private String intent;

    @IdsColumn(columnName = SCENES)
    private String scenes;

    @IdsColumn(columnName = CONFIDENCE)
    private int confidence;

    @IdsColumn(columnName = FREQ)
    private long freq;

    @IdsColumn(columnName = SCORE)
    private double score;

    @IdsColumn(columnName = GROUP_ID)
    private long groupId;

    @IdsColumn(columnName = EXTEND_FIELD)
    private String extendedField;


    /**
     * Leaves every field at its Java default (0, 0.0 or null) so the instance can be filled
     * through the setters.
     */
    public EasyAccessBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: long, long, three strings,
     * int, long, double, long, string. Adding or moving a field needs the same change in both
     * methods, or every later value is read from the wrong position.
     */
    protected EasyAccessBean(Parcel parcel) {
        this.id = parcel.readLong();
        this.tm = parcel.readLong();
        this.origText = parcel.readString();
        this.intent = parcel.readString();
        this.scenes = parcel.readString();
        this.confidence = parcel.readInt();
        this.freq = parcel.readLong();
        this.score = parcel.readDouble();
        this.groupId = parcel.readLong();
        this.extendedField = parcel.readString();
    }

    /**
     * 构造函数
     */
    public EasyAccessBean(long tm, String origText, String intent, int confidence, long freq, double score, long groupId) {
        // Sets seven of the ten fields; id, scenes and extendedField keep their defaults of 0,
        // null and null.
        this.tm = tm;
        this.origText = origText;
        this.intent = intent;
        this.confidence = confidence;
        this.freq = freq;
        this.score = score;
        this.groupId = groupId;
    }

    /**
     * Returns 0 because only primitives and strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getConfidence() {
        return this.confidence;
    }

    public String getExtendedField() {
        return this.extendedField;
    }

    public long getFreq() {
        return this.freq;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public long getId() {
        return this.id;
    }

    public String getIntent() {
        return this.intent;
    }

    public String getOrigText() {
        return this.origText;
    }

    public String getScenes() {
        return this.scenes;
    }

    public double getScore() {
        return this.score;
    }

    public long getTm() {
        return this.tm;
    }

    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }

    public void setExtendedField(String extendedField) {
        this.extendedField = extendedField;
    }

    public void setFreq(long freq) {
        this.freq = freq;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setOrigText(String origText) {
        this.origText = origText;
    }

    public void setScenes(String scenes) {
        this.scenes = scenes;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null field prints as 'null'.
        return "EasyAccessBean{id=" + this.id + ", tm=" + this.tm + ", origText='" + this.origText + '\'' + ", intent='" + this.intent + '\'' + ", scenes='" + this.scenes + '\'' + ", confidence=" + this.confidence + ", freq=" + this.freq + ", score=" + this.score + ", groupId=" + this.groupId + ", extendedField='" + this.extendedField + '\'' + '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This sequence is the wire format the Parcel constructor consumes. flags is ignored, and
        // null strings are written as null and read back as null.
        parcel.writeLong(this.id);
        parcel.writeLong(this.tm);
        parcel.writeString(this.origText);
        parcel.writeString(this.intent);
        parcel.writeString(this.scenes);
        parcel.writeInt(this.confidence);
        parcel.writeLong(this.freq);
        parcel.writeDouble(this.score);
        parcel.writeLong(this.groupId);
        parcel.writeString(this.extendedField);
    }
}
