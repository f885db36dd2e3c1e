/*
 * Holds one row of the entities_intention_information table as a Parcelable value object. The Ids
 * annotations bind each of its fourteen fields to a column named by a public constant.
 * writeToParcel and the Parcel constructor carry the same fields between processes, writing the
 * boolean isViaGreen as a single byte through the private constants. Both directions must keep one
 * field order and one type sequence, since a Parcel stores values by position.
 */
package com.huawei.hiai.pdk.dataservice.orm.bean.brain;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hiai.pdk.dataservice.orm.annotation.IdsColumn;
import com.huawei.hiai.pdk.dataservice.orm.annotation.IdsPrimaryKey;
import com.huawei.hiai.pdk.dataservice.orm.annotation.IdsTable;

@IdsTable(tableName = "entities_intention_information")
public class IntentionInformationBean implements Parcelable {
    /**
     * Column-name constants used as the annotations' columnName values; changing one changes the
     * column its field maps to.
     */
    public static final String ID = "_id";
    public static final String TM = "tm";
    public static final String APP = "app";
    public static final String ORIG_TEXT = "origText";
    public static final String SESSION  = "session";
    public static final String INTENT      = "intent";
    public static final String VIA_GREEN = "viaGreen";
    public static final String SCENES = "scenes";
    public static final String SESSION_STATUS = "sessionStatus";
    public static final String PREDICTED_SESSION_STATUS = "predictedSessionStatus";
    public static final String FEEDBACK_STATUS = "feedbackStatus";
    public static final String GROUND = "ground";
    public static final String FEEDBACK_VALUE = "feedbackValue";
    /**
     * The column is spelled extendField while the field it labels is extendedField; the annotation
     * decides the column.
     */
    public static final String EXTEND_FIELD = "extendField";

    /**
     * Byte encoding of isViaGreen inside a Parcel. writeToParcel emits one of these two values,
     * while the reader treats any byte other than 0 as true.
     */
    private static final byte NOT_VIA_GREEN_BYTE = 0;
    private static final byte VIA_GREEN_BYTE = 1;

    /**
     * Required by the Parcelable contract: createFromParcel delegates to the Parcel constructor,
     * and newArray allocates an array of null slots of the given size.
     */
    public static final Parcelable.Creator<IntentionInformationBean> CREATOR = new Parcelable.Creator<IntentionInformationBean>() {
        @Override
        public IntentionInformationBean createFromParcel(Parcel parcel) {
            return new IntentionInformationBean(parcel);
        }

        @Override
        public IntentionInformationBean[] newArray(int size) {
            return new IntentionInformationBean[size];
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

    @IdsColumn(columnName = APP)
    private String app;

    @IdsColumn(columnName = ORIG_TEXT)
    private String origText;

    @IdsColumn(columnName = SESSION)
    private String session;

    @IdsColumn(columnName = INTENT)
    private String intent;

    /**
     * Mapped to the viaGreen column as a boolean, but carried in a Parcel as one byte.
     */
    @IdsColumn(columnName = VIA_GREEN)
    private boolean isViaGreen;

    @IdsColumn(columnName = SCENES)
    private String scenes;

    @IdsColumn(columnName = SESSION_STATUS)
    private int sessionStatus;

    @IdsColumn(columnName = PREDICTED_SESSION_STATUS)
    private int predictedSessionStatus;

    @IdsColumn(columnName = FEEDBACK_STATUS)
    private int feedbackStatus;

    @IdsColumn(columnName = GROUND)
    private String ground;

    @IdsColumn(columnName = FEEDBACK_VALUE)
    private long feedbackValue;

    @IdsColumn(columnName = EXTEND_FIELD)
    private String extendedField;

    /**
     * Leaves every field at its default (0, false or null) so it can be filled through the
     * setters.
     */
    public IntentionInformationBean() {
    }

    /**
     * Must mirror writeToParcel exactly: long, long, four strings, byte, string, three ints,
     * string, long, string. A mismatch shifts every later read onto the wrong value.
     */
    protected IntentionInformationBean(Parcel parcel) {
        this.id = parcel.readLong();
        this.tm = parcel.readLong();
        this.app = parcel.readString();
        this.origText = parcel.readString();
        this.session = parcel.readString();
        this.intent = parcel.readString();
        boolean result;
        // Any nonzero byte counts as true, not only 1. For example, byte 1 gives true, byte 0
        // gives false, and a byte of 5 would also give true.
        if (parcel.readByte() != NOT_VIA_GREEN_BYTE) {
            result = true;
        } else {
            result = false;
        }
        this.isViaGreen = result;
        this.scenes = parcel.readString();
        this.sessionStatus = parcel.readInt();
        this.predictedSessionStatus = parcel.readInt();
        this.feedbackStatus = parcel.readInt();
        this.ground = parcel.readString();
        this.feedbackValue = parcel.readLong();
        this.extendedField = parcel.readString();
    }

    /**
     * 构造函数
     */
    public IntentionInformationBean(long tm, String app, String intent, int sessionStatus, int predictedSessionStatus, int feedbackStatus) {
        // Sets six fields. id, origText, session, isViaGreen, scenes, ground, feedbackValue and
        // extendedField keep their defaults of 0, null or false.
        this.tm = tm;
        this.app = app;
        this.intent = intent;
        this.sessionStatus = sessionStatus;
        this.predictedSessionStatus = predictedSessionStatus;
        this.feedbackStatus = feedbackStatus;
    }

    /**
     * Returns 0 because only primitives and strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getApp() {
        return this.app;
    }

    public String getExtendedField() {
        return this.extendedField;
    }

    public int getFeedbackStatus() {
        return this.feedbackStatus;
    }

    public long getFeedbackValue() {
        return this.feedbackValue;
    }

    public String getGround() {
        return this.ground;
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

    public int getPredictedSessionStatus() {
        return this.predictedSessionStatus;
    }

    public String getScenes() {
        return this.scenes;
    }

    public String getSession() {
        return this.session;
    }

    public int getSessionStatus() {
        return this.sessionStatus;
    }

    public long getTm() {
        return this.tm;
    }

    public boolean isViaGreen() {
        return this.isViaGreen;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setExtendedField(String extendedField) {
        this.extendedField = extendedField;
    }

    public void setFeedbackStatus(int feedbackStatus) {
        this.feedbackStatus = feedbackStatus;
    }

    public void setFeedbackValue(long feedbackValue) {
        this.feedbackValue = feedbackValue;
    }

    public void setGround(String ground) {
        this.ground = ground;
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

    public void setPredictedSessionStatus(int predictedSessionStatus) {
        this.predictedSessionStatus = predictedSessionStatus;
    }

    public void setScenes(String scenes) {
        this.scenes = scenes;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setSessionStatus(int sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }

    public void setViaGreen(boolean isViaGreen) {
        this.isViaGreen = isViaGreen;
    }

    @Override
    public String toString() {
        // The boolean is labelled viaGreen, matching the column constant rather than the field
        // name, and string fields are wrapped in single quotes.
        return "IntentionInformationBean{id=" + this.id + ", tm=" + this.tm + ", app='" + this.app + '\'' + ", origText='" + this.origText + '\'' + ", session='" + this.session + '\'' + ", intent='" + this.intent + '\'' + ", viaGreen=" + this.isViaGreen + ", scenes='" + this.scenes + '\'' + ", sessionStatus=" + this.sessionStatus + ", predictedSessionStatus=" + this.predictedSessionStatus + ", feedbackStatus=" + this.feedbackStatus + ", ground='" + this.ground + '\'' + ", feedbackValue=" + this.feedbackValue + ", extendedField='" + this.extendedField + '\'' + '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This sequence is the wire format the Parcel constructor consumes. flags is ignored, and
        // null strings are written as null and read back as null.
        parcel.writeLong(this.id);
        parcel.writeLong(this.tm);
        parcel.writeString(this.app);
        parcel.writeString(this.origText);
        parcel.writeString(this.session);
        parcel.writeString(this.intent);
        byte viaGreenByte;
        // Maps true to 1 and false to 0, so a round trip through the Parcel constructor restores
        // the same boolean.
        if (this.isViaGreen) {
            viaGreenByte = VIA_GREEN_BYTE;
        } else {
            viaGreenByte = NOT_VIA_GREEN_BYTE;
        }
        parcel.writeByte(viaGreenByte);
        parcel.writeString(this.scenes);
        parcel.writeInt(this.sessionStatus);
        parcel.writeInt(this.predictedSessionStatus);
        parcel.writeInt(this.feedbackStatus);
        parcel.writeString(this.ground);
        parcel.writeLong(this.feedbackValue);
        parcel.writeString(this.extendedField);
    }
}
