/*
 * Holds the decoded content of one barcode as a set of typed records (address, calendar date and
 * event, contact, email, email address, geo point, ISBN, person name, phone, product, SMS, text,
 * URL, Wi-Fi) plus an int array of content types. Every field carries a Gson @SerializedName key,
 * so the object can be filled from JSON or written to JSON. Each nested record is a Cloneable
 * holder whose clone() is a shallow Object.clone copy. Barcode's getters return clones of the
 * records and copies of arrays, while its record setters store the given reference as is. Every
 * array setter in the file copies through copyArray. TAG, STR_TYPE, copyArray and setDouble are
 * shared with the nested classes.
 */
package com.huawei.hiai.vision.visionkit.barcode;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.Arrays;

/**
 * Each record field stays null until a setter runs or JSON with its key is parsed. Gson fills
 * fields by reflection and does not call setters, so deserialized values skip the array copying
 * and the NaN filtering that the setters apply.
 */
public class Barcode {
    /**
     * Format codes run from ALL_FORMATS at 0 to UPC_E at 13. They share numbers with the TYPE_
     * codes below: EAN_13 and TYPE_CALENDAR_EVENT are both 7. A stored int therefore only has
     * meaning once you know which of the two sets it came from.
     */
    public static final int ALL_FORMATS = 0;

    public static final int AZTEC = 1;

    public static final int CODABAR = 5;

    public static final int CODE_128 = 2;

    public static final int CODE_39 = 3;

    public static final int CODE_93 = 4;

    public static final int DATA_MATRIX = 6;

    public static final int EAN_13 = 7;

    public static final int EAN_8 = 8;

    public static final int ITF = 9;

    public static final int PDF417 = 10;

    public static final int QR_CODE = 11;

    /**
     * Shared by the Address, EmailAddress and Phone toString methods. The leading comma and space
     * follow the closing quote of the address or number, giving for example Phone{number='123',
     * type=4}.
     */
    private static final String STR_TYPE = ", type=";

    /**
     * Log tag used by the catch branch of every nested clone().
     */
    private static final String TAG = "Barcode";

    /**
     * Content type codes run from TYPE_UNKNOWN at 0 to TYPE_ISBN at 11. This numbering is separate
     * from the format codes above.
     */
    public static final int TYPE_CALENDAR_EVENT = 7;

    public static final int TYPE_CONTACT_INFO = 5;

    public static final int TYPE_EMAIL = 4;

    public static final int TYPE_GEO_POINT = 2;

    public static final int TYPE_ISBN = 11;

    public static final int TYPE_PHONE = 1;

    public static final int TYPE_PRODUCT = 10;

    public static final int TYPE_SMS = 6;

    public static final int TYPE_TEXT = 9;

    public static final int TYPE_UNKNOWN = 0;

    public static final int TYPE_URL = 3;

    public static final int TYPE_WIFI = 8;

    /**
     * UPC_A and UPC_E continue the format numbering after QR_CODE at 11.
     */
    public static final int UPC_A = 12;

    public static final int UPC_E = 13;

    /**
     * Each record getter below returns null when its field is null, and otherwise returns a clone
     * of the record.
     */
    @SerializedName("address")
    private Address mAddress;

    @SerializedName("calendarDateTime")
    private CalendarDateTime mCalendarDateTime;

    @SerializedName("calendarEvent")
    private CalendarEvent mCalendarEvent;

    @SerializedName("contactInfo")
    private ContactInfo mContactInfo;

    @SerializedName("email")
    private Email mEmail;

    @SerializedName("emailAddress")
    private EmailAddress mEmailAddress;

    @SerializedName("geoPoint")
    private GeoPoint mGeoPoint;

    @SerializedName("iSBN")
    private ISBN mISBN;

    @SerializedName("personName")
    private PersonName mPersonName;

    @SerializedName("phone")
    private Phone mPhone;

    @SerializedName("product")
    private Product mProduct;

    @SerializedName("sms")
    private Sms mSms;

    @SerializedName("text")
    private Text mText;

    @SerializedName("url")
    private Url mUrl;

    @SerializedName("wiFi")
    private WiFi mWiFi;

    /**
     * Both the array constructor and setContentTypes copy the caller's array, and getContentTypes
     * returns a clone. Code that goes through these members therefore never holds the stored array
     * itself.
     */
    @SerializedName("contentTypes")
    private int[] mContentTypes;

    /**
     * Leaves every field null. Gson can build a Barcode from JSON through this no-argument
     * constructor.
     */
    public Barcode() {
    }

    /**
     * Because the array is copied, later writes to the caller's array do not change this Barcode.
     * A null argument leaves mContentTypes null.
     */
    public Barcode(int[] contentTypes) {
        this.mContentTypes = copyArray(contentTypes);
    }

    /**
     * Returns a new array of the same length through Arrays.copyOf. Null in gives null out, and an
     * empty array gives a new empty array. Example: {3, 9} returns a distinct array holding {3,
     * 9}, so writing to either array leaves the other as it was.
     */
    static int[] copyArray(int[] array) {
        if (array == null) {
            return null;
        }
        return Arrays.copyOf(array, array.length);
    }

    /**
     * Object-array overload, used for attendees, vias and the record arrays. The copy is shallow:
     * the new array holds the same element references. An EmailAddress in the copy is the very
     * object in the source, so calling its setAddress shows through both arrays. Null in gives
     * null out.
     */
    static <T> T[] copyArray(T[] array) {
        if (array == null) {
            return null;
        }
        return Arrays.copyOf(array, array.length);
    }

    /** Replaces NaN and infinite values with 0. */
    static double setDouble(double value) {
        // Example: Double.NaN or Double.POSITIVE_INFINITY becomes 0.0, while 48.85 or -200.0
        // passes through unchanged, since no range is checked. Only the three GeoPoint setters
        // call this.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0.0d;
        }
        return value;
    }

    /**
     * Reads the field once into a local, so the null check and the clone act on the same object.
     * The clone is shallow, but Address holds only a String and an int, so setting fields on the
     * returned copy leaves the stored Address unchanged. The getters that follow use the same
     * pattern.
     */
    public Address getAddress() {
        Address address = this.mAddress;
        if (address == null) {
            return null;
        }
        return address.clone();
    }

    /**
     * CalendarDateTime holds a single long, so the returned clone is fully independent of the
     * stored record.
     */
    public CalendarDateTime getCalendarDateTime() {
        CalendarDateTime calendarDateTime = this.mCalendarDateTime;
        if (calendarDateTime == null) {
            return null;
        }
        return calendarDateTime.clone();
    }

    /**
     * CalendarEvent's clone is shallow. The returned copy shares its attendees array and its
     * start, end and geoPoint objects with the stored event. Its own getters copy or clone those
     * parts again before handing them out.
     */
    public CalendarEvent getCalendarEvent() {
        CalendarEvent calendarEvent = this.mCalendarEvent;
        if (calendarEvent == null) {
            return null;
        }
        return calendarEvent.clone();
    }

    /**
     * ContactInfo.clone is protected, and it is reachable here because a nested class's members
     * are accessible throughout the enclosing Barcode. The returned copy shares its four arrays
     * and its person object with the stored record.
     */
    public ContactInfo getContactInfo() {
        ContactInfo contactInfo = this.mContactInfo;
        if (contactInfo == null) {
            return null;
        }
        return contactInfo.clone();
    }

    /**
     * int[].clone yields an independent copy, the same result copyArray gives for ints. Null stays
     * null.
     */
    public int[] getContentTypes() {
        int[] contentTypes = this.mContentTypes;
        if (contentTypes == null) {
            return null;
        }
        return contentTypes.clone();
    }

    /**
     * The cloned Email shares its tos, ccs and bccs arrays with the stored one. Email's getters
     * copy those arrays again before returning them.
     */
    public Email getEmail() {
        Email email = this.mEmail;
        if (email == null) {
            return null;
        }
        return email.clone();
    }

    public EmailAddress getEmailAddress() {
        EmailAddress emailAddress = this.mEmailAddress;
        if (emailAddress == null) {
            return null;
        }
        return emailAddress.clone();
    }

    /**
     * GeoPoint holds three doubles and a String, so the clone can be changed without touching the
     * stored point.
     */
    public GeoPoint getGeoPoint() {
        GeoPoint geoPoint = this.mGeoPoint;
        if (geoPoint == null) {
            return null;
        }
        return geoPoint.clone();
    }

    /**
     * The getter is named getIsbn while the field is mISBN. ISBN.clone's catch branch returns null
     * rather than a new ISBN, and this getter would pass that null straight through.
     */
    public ISBN getIsbn() {
        ISBN isbn = this.mISBN;
        if (isbn == null) {
            return null;
        }
        return isbn.clone();
    }

    public PersonName getPersonName() {
        PersonName personName = this.mPersonName;
        if (personName == null) {
            return null;
        }
        return personName.clone();
    }

    public Phone getPhone() {
        Phone phone = this.mPhone;
        if (phone == null) {
            return null;
        }
        return phone.clone();
    }

    public Product getProduct() {
        Product product = this.mProduct;
        if (product == null) {
            return null;
        }
        return product.clone();
    }

    /**
     * The cloned Sms shares its phones and vias arrays with the stored one. Its getters copy both
     * arrays before returning them.
     */
    public Sms getSms() {
        Sms sms = this.mSms;
        if (sms == null) {
            return null;
        }
        return sms.clone();
    }

    public Text getText() {
        Text text = this.mText;
        if (text == null) {
            return null;
        }
        return text.clone();
    }

    public Url getUrl() {
        Url url = this.mUrl;
        if (url == null) {
            return null;
        }
        return url.clone();
    }

    /**
     * WiFi holds only Strings, an int and a boolean, so the shallow clone already gives a full,
     * separate copy for reading.
     */
    public WiFi getWiFi() {
        WiFi wiFi = this.mWiFi;
        if (wiFi == null) {
            return null;
        }
        return wiFi.clone();
    }

    /**
     * The record setters store the given reference. Afterwards the caller and this Barcode share
     * the record, and later setter calls on it through either reference show in both. Passing null
     * clears the field.
     */
    public void setAddress(Address address) {
        this.mAddress = address;
    }

    public void setCalendarDateTime(CalendarDateTime calendarDateTime) {
        this.mCalendarDateTime = calendarDateTime;
    }

    public void setCalendarEvent(CalendarEvent calendarEvent) {
        this.mCalendarEvent = calendarEvent;
    }

    public void setContactInfo(ContactInfo contactInfo) {
        this.mContactInfo = contactInfo;
    }

    /**
     * Unlike the record setters, this one copies the array, so the caller keeps no handle on the
     * stored values.
     */
    public void setContentTypes(int[] contentTypes) {
        this.mContentTypes = copyArray(contentTypes);
    }

    public void setEmail(Email email) {
        this.mEmail = email;
    }

    public void setEmailAddress(EmailAddress emailAddress) {
        this.mEmailAddress = emailAddress;
    }

    public void setGeoPoint(GeoPoint geoPoint) {
        this.mGeoPoint = geoPoint;
    }

    /**
     * Pairs with getIsbn and writes the mISBN field.
     */
    public void setIsbn(ISBN isbn) {
        this.mISBN = isbn;
    }

    public void setPersonName(PersonName personName) {
        this.mPersonName = personName;
    }

    public void setPhone(Phone phone) {
        this.mPhone = phone;
    }

    public void setProduct(Product product) {
        this.mProduct = product;
    }

    public void setSms(Sms sms) {
        this.mSms = sms;
    }

    public void setText(Text text) {
        this.mText = text;
    }

    public void setUrl(Url url) {
        this.mUrl = url;
    }

    public void setWiFi(WiFi wiFi) {
        this.mWiFi = wiFi;
    }

    /**
     * Builds a one-line summary. Its order starts with the content types and then differs from the
     * declaration order. Arrays.toString renders a null array as null, and StringBuilder.append
     * writes null for an absent record; a present record is appended through its own toString.
     * Example with only the types {9} set: Barcode{mContentTypes=[9], mPersonName=null,
     * mPhone=null, and so on, ending with mISBN=null}.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Barcode{mContentTypes=");
        sb.append(Arrays.toString(this.mContentTypes));
        sb.append(", mPersonName=");
        sb.append(this.mPersonName);
        sb.append(", mPhone=");
        sb.append(this.mPhone);
        sb.append(", mEmailAddress=");
        sb.append(this.mEmailAddress);
        sb.append(", mCalendarDateTime=");
        sb.append(this.mCalendarDateTime);
        sb.append(", mAddress=");
        sb.append(this.mAddress);
        sb.append(", mGeoPoint=");
        sb.append(this.mGeoPoint);
        sb.append(", mUrl=");
        sb.append(this.mUrl);
        sb.append(", mEmail=");
        sb.append(this.mEmail);
        sb.append(", mContactInfo=");
        sb.append(this.mContactInfo);
        sb.append(", mSms=");
        sb.append(this.mSms);
        sb.append(", mCalendarEvent=");
        sb.append(this.mCalendarEvent);
        sb.append(", mWiFi=");
        sb.append(this.mWiFi);
        sb.append(", mText=");
        sb.append(this.mText);
        sb.append(", mProduct=");
        sb.append(this.mProduct);
        sb.append(", mISBN=");
        sb.append(this.mISBN);
        sb.append('}');
        return sb.toString();
    }

    /**
     * An address string paired with an int type code. The no-argument constructor leaves type at
     * 0, which equals UNKNOWN.
     */
    public static class Address implements Cloneable {
        /**
         * Type codes run UNKNOWN 0, WORK 1, CELL 2, PREF 3, HOME 4, VOICE 5. Neither the
         * constructor nor setType checks a value against them, so any int is stored.
         */
        public static final int CELL = 2;
        public static final int HOME = 4;
        public static final int PREF = 3;
        public static final int UNKNOWN = 0;
        public static final int VOICE = 5;
        public static final int WORK = 1;

        @SerializedName("address")
        private String address;
        @SerializedName("type")
        private int type;

        public Address() {
        }

        public Address(String address, int type) {
            this.address = address;
            this.type = type;
        }

        /**
         * Object.clone copies both fields. Address implements Cloneable, so Object.clone does not
         * throw for it; the catch branch would hand back an empty Address rather than a copy.
         */
        public Address clone() {
            try {
                return (Address) super.clone();
            } catch (CloneNotSupportedException e) {
                HiAILog.e(Barcode.TAG, "Address CloneNotSupportedException" + e.getMessage());
                return new Address();
            }
        }

        public String getAddress() {
            return this.address;
        }

        public int getType() {
            return this.type;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Example: new Address("abc", 2) renders as Address{address='abc', type=2}. A null address
         * prints as 'null' inside the quotes.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Address{address='");
            sb.append(this.address);
            sb.append('\'');
            sb.append(Barcode.STR_TYPE);
            sb.append(this.type);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Holds a single long under the JSON key utcTime. It defaults to 0, and the code does no
     * conversion or range check on it.
     */
    public static class CalendarDateTime implements Cloneable {
        @SerializedName("utcTime")
        private long utcTime;

        /**
         * The copy carries the same utcTime. The catch fallback returns an instance whose utcTime
         * is 0.
         */
        public CalendarDateTime clone() {
            try {
                return (CalendarDateTime) super.clone();
            } catch (CloneNotSupportedException e) {
                HiAILog.e(Barcode.TAG, "CalendarDateTime CloneNotSupportedException" + e.getMessage());
                return new CalendarDateTime();
            }
        }

        public long getUtcTime() {
            return this.utcTime;
        }

        public void setUtcTime(long utcTime) {
            this.utcTime = utcTime;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("CalendarDateTime{utcTime=");
            sb.append(this.utcTime);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Groups the event's text fields, start and end times, two all-day flags, attendees and a
     * location point. Nothing here checks that start comes before end or that the flags agree with
     * the times.
     */
    public static class CalendarEvent implements Cloneable {
        /**
         * setAttendees stores a copy and getAttendees returns one. The stored array is therefore
         * not reachable by those two paths.
         */
        @SerializedName("attendees")
        private String[] attendees;
        @SerializedName("description")
        private String description;
        @SerializedName("end")
        private CalendarDateTime end;
        @SerializedName("geoPoint")
        private GeoPoint geoPoint;
        /**
         * Both flags default to false when the matching JSON key is absent, because Gson leaves
         * missing fields at their initial value.
         */
        @SerializedName("isAllDay")
        private boolean isAllDay;
        @SerializedName("isEndAllDay")
        private boolean isEndAllDay;
        @SerializedName("location")
        private String location;
        @SerializedName("organizer")
        private String organizer;
        @SerializedName("start")
        private CalendarDateTime start;
        @SerializedName("summary")
        private String summary;

        /**
         * Shallow copy: the new event points at the same attendees array and the same start, end
         * and geoPoint objects as the original.
         */
        public CalendarEvent clone() {
            try {
                return (CalendarEvent) super.clone();
            } catch (CloneNotSupportedException e) {
                HiAILog.e(Barcode.TAG, "CalendarEvent CloneNotSupportedException" + e.getMessage());
                return new CalendarEvent();
            }
        }

        /**
         * Copies with Arrays.copyOf, the same result as Barcode.copyArray. The elements are
         * immutable Strings, so the copy is fully separate from the stored array.
         */
        public String[] getAttendees() {
            String[] attendees = this.attendees;
            if (attendees == null) {
                return null;
            }
            return Arrays.copyOf(attendees, attendees.length);
        }

        public String getDescription() {
            return this.description;
        }

        /**
         * Returns a clone, so setUtcTime on the result leaves the stored end untouched. A missing
         * end returns null on its own, independent of start.
         */
        public CalendarDateTime getEnd() {
            CalendarDateTime end = this.end;
            if (end == null) {
                return null;
            }
            return end.clone();
        }

        public GeoPoint getGeoPoint() {
            GeoPoint geoPoint = this.geoPoint;
            if (geoPoint == null) {
                return null;
            }
            return geoPoint.clone();
        }

        public String getLocation() {
            return this.location;
        }

        public String getOrganizer() {
            return this.organizer;
        }

        /**
         * Same pattern as getEnd, applied to the start time.
         */
        public CalendarDateTime getStart() {
            CalendarDateTime start = this.start;
            if (start == null) {
                return null;
            }
            return start.clone();
        }

        public String getSummary() {
            return this.summary;
        }

        public boolean isAllDay() {
            return this.isAllDay;
        }

        public boolean isEndAllDay() {
            return this.isEndAllDay;
        }

        public void setAllDay(boolean isAllDay) {
            this.isAllDay = isAllDay;
        }

        public void setAttendees(String[] attendees) {
            this.attendees = Barcode.copyArray(attendees);
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Stores the given reference. A caller who later calls setUtcTime on that object changes
         * this event's end, even though getEnd hands out clones.
         */
        public void setEnd(CalendarDateTime end) {
            this.end = end;
        }

        public void setEndAllDay(boolean isEndAllDay) {
            this.isEndAllDay = isEndAllDay;
        }

        public void setGeoPoint(GeoPoint geoPoint) {
            this.geoPoint = geoPoint;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setOrganizer(String organizer) {
            this.organizer = organizer;
        }

        public void setStart(CalendarDateTime start) {
            // Stores the given reference, with the same sharing as setEnd.
            this.start = start;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        /**
         * Prints in the order summary, start, allDay, end, endAllDay, organizer, attendees,
         * description, location, geoPoint. Nested times appear through their own toString, for
         * example start=CalendarDateTime{utcTime=0}.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("CalendarEvent{summary='");
            sb.append(this.summary);
            sb.append('\'');
            sb.append(", start=");
            sb.append(this.start);
            sb.append(", allDay=");
            sb.append(this.isAllDay);
            sb.append(", end=");
            sb.append(this.end);
            sb.append(", endAllDay=");
            sb.append(this.isEndAllDay);
            sb.append(", organizer='");
            sb.append(this.organizer);
            sb.append('\'');
            sb.append(", attendees=");
            sb.append(Arrays.toString(this.attendees));
            sb.append(", description='");
            sb.append(this.description);
            sb.append('\'');
            sb.append(", location='");
            sb.append(this.location);
            sb.append('\'');
            sb.append(", geoPoint=");
            sb.append(this.geoPoint);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Contact record holding several strings, a PersonName and four record arrays (addresses,
     * emails, phones, urls).
     */
    public static class ContactInfo implements Cloneable {
        @SerializedName("addresses")
        private Address[] addresses;
        @SerializedName("birthday")
        private String birthday;
        @SerializedName("emails")
        private EmailAddress[] emails;
        @SerializedName("instantMessenger")
        private String instantMessenger;
        @SerializedName("note")
        private String note;
        @SerializedName("org")
        private String org;
        @SerializedName("person")
        private PersonName person;
        @SerializedName("phones")
        private Phone[] phones;
        @SerializedName("title")
        private String title;
        @SerializedName("urls")
        private Url[] urls;

        /**
         * This clone is protected, while the other records' clone methods are public. The shallow
         * copy shares all four arrays and the person object with the original.
         */
        protected ContactInfo clone() {
            try {
                return (ContactInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                HiAILog.e(Barcode.TAG, "ContactInfo CloneNotSupportedException" + e.getMessage());
                return new ContactInfo();
            }
        }

        /**
         * Copies the array but not its Address elements. Calling setAddress on an element of the
         * result changes the entry held by this ContactInfo.
         */
        public Address[] getAddresses() {
            Address[] addresses = this.addresses;
            if (addresses == null) {
                return null;
            }
            return Arrays.copyOf(addresses, addresses.length);
        }

        public String getBirthday() {
            return this.birthday;
        }

        /**
         * Shallow copy of the emails array, with the same element sharing as getAddresses.
         */
        public EmailAddress[] getEmails() {
            EmailAddress[] emails = this.emails;
            if (emails == null) {
                return null;
            }
            return Arrays.copyOf(emails, emails.length);
        }

        public String getInstantMessenger() {
            return this.instantMessenger;
        }

        public String getNote() {
            return this.note;
        }

        public String getOrg() {
            return this.org;
        }

        /**
         * Returns the stored PersonName itself rather than a clone, so setters called on the
         * result change this record.
         */
        public PersonName getPerson() {
            return this.person;
        }

        /**
         * Shallow copy of the phones array: the Phone objects are shared, but the array is new.
         */
        public Phone[] getPhones() {
            Phone[] phones = this.phones;
            if (phones == null) {
                return null;
            }
            return Arrays.copyOf(phones, phones.length);
        }

        public String getTitle() {
            return this.title;
        }

        public Url[] getUrls() {
            Url[] urls = this.urls;
            if (urls == null) {
                return null;
            }
            return Arrays.copyOf(urls, urls.length);
        }

        /**
         * copyArray gives this record its own array, but the Address elements remain the caller's
         * objects.
         */
        public void setAddresses(Address[] addresses) {
            this.addresses = Barcode.copyArray(addresses);
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setEmails(EmailAddress[] emails) {
            this.emails = Barcode.copyArray(emails);
        }

        public void setInstantMessenger(String instantMessenger) {
            this.instantMessenger = instantMessenger;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setOrg(String org) {
            this.org = org;
        }

        public void setPerson(PersonName person) {
            this.person = person;
        }

        public void setPhones(Phone[] phones) {
            this.phones = Barcode.copyArray(phones);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrls(Url[] urls) {
            this.urls = Barcode.copyArray(urls);
        }

        /**
         * Each array prints through Arrays.toString as a bracketed list of element toStrings, or
         * as null when absent. Example: phones=[Phone{number='1', type=0}].
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ContactInfo{person=");
            sb.append(this.person);
            sb.append(", phones=");
            sb.append(Arrays.toString(this.phones));
            sb.append(", emails=");
            sb.append(Arrays.toString(this.emails));
            sb.append(", instantMessenger='");
            sb.append(this.instantMessenger);
            sb.append('\'');
            sb.append(", note='");
            sb.append(this.note);
            sb.append('\'');
            sb.append(", addresses=");
            sb.append(Arrays.toString(this.addresses));
            sb.append(", org='");
            sb.append(this.org);
            sb.append('\'');
            sb.append(", birthday='");
            sb.append(this.birthday);
            sb.append('\'');
            sb.append(", title='");
            sb.append(this.title);
            sb.append('\'');
            sb.append(", urls=");
            sb.append(Arrays.toString(this.urls));
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Email message record with three recipient arrays of EmailAddress plus a subject and body.
     */
    public static class Email implements Cloneable {
        @SerializedName("bccs")
        private EmailAddress[] bccs;
        @SerializedName("body")
        private String body;
        @SerializedName("ccs")
        private EmailAddress[] ccs;
        @SerializedName("subject")
        private String subject;
        @SerializedName("tos")
        private EmailAddress[] tos;

        /**
         * Shallow copy that shares the three recipient arrays with the original.
         */
        public Email clone() {
            try {
                return (Email) super.clone();
            } catch (CloneNotSupportedException e) {
                HiAILog.e(Barcode.TAG, "Email CloneNotSupportedException" + e.getMessage());
                return new Email();
            }
        }

        /**
         * Goes through copyArray, so a null bccs array returns null and a set one returns a new
         * array holding the same EmailAddress objects.
         */
        public EmailAddress[] getBccs() {
            return Barcode.copyArray(this.bccs);
        }

        public String getBody() {
            return this.body;
        }

        public EmailAddress[] getCcs() {
            return Barcode.copyArray(this.ccs);
        }

        public String getSubject() {
            return this.subject;
        }

        public EmailAddress[] getTos() {
            return Barcode.copyArray(this.tos);
        }

        /**
         * Copies the array. The caller may later reuse or change its own array without affecting
         * this Email, although its elements are still shared.
         */
        public void setBccs(EmailAddress[] bccs) {
            this.bccs = Barcode.copyArray(bccs);
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setCcs(EmailAddress[] ccs) {
            this.ccs = Barcode.copyArray(ccs);
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setTos(EmailAddress[] tos) {
            this.tos = Barcode.copyArray(tos);
        }

        /**
         * Prints in the order tos, ccs, bccs, subject, body. The subject and body are quoted,
         * while the arrays are not.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Email{tos=");
            sb.append(Arrays.toString(this.tos));
            sb.append(", ccs=");
            sb.append(Arrays.toString(this.ccs));
            sb.append(", bccs=");
            sb.append(Arrays.toString(this.bccs));
            sb.append(", subject='");
            sb.append(this.subject);
            sb.append('\'');
            sb.append(", body='");
            sb.append(this.body);
            sb.append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * An address string with an int type. This class defines no constants for the type, and the
     * no-argument constructor leaves it at 0.
     */
    public static class EmailAddress implements Cloneable {
        @SerializedName("address")
        private String address;
        @SerializedName("type")
        private int type;

        public EmailAddress() {
        }

        public EmailAddress(String address, int type) {
            this.address = address;
            this.type = type;
        }

        /**
         * Copies both fields. The catch fallback returns an EmailAddress with a null address and
         * type 0.
         */
        public EmailAddress clone() {
            try {
                return (EmailAddress) super.clone();
            } catch (CloneNotSupportedException e) {
                HiAILog.e(Barcode.TAG, "EmailAddress CloneNotSupportedException" + e.getMessage());
                return new EmailAddress();
            }
        }

        public String getAddress() {
            return this.address;
        }

        public int getType() {
            return this.type;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("EmailAddress{address='");
            sb.append(this.address);
            sb.append('\'');
            sb.append(Barcode.STR_TYPE);
            sb.append(this.type);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Coordinates plus a query string. The three doubles default to 0.0 when unset or absent from
     * JSON.
     */
    public static class GeoPoint implements Cloneable {
        @SerializedName("latitude")
        private double latitude;
        @SerializedName("longitude")
        private double longitude;
        @SerializedName("altitude")
        private double altitude;
        @SerializedName("query")
        private String query;

        public GeoPoint() {
        }

        /**
         * Stores the arguments as given, without passing them through setDouble. A NaN or infinity
         * supplied here is therefore kept, whereas the setters would turn it into 0.0.
         */
        public GeoPoint(double latitude, double longitude, double altitude, String query) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.altitude = altitude;
            this.query = query;
        }

        /**
         * All four fields are copied, and the String is immutable, so the clone is independent of
         * the original.
         */
        public GeoPoint clone() {
            try {
                return (GeoPoint) super.clone();
            } catch (CloneNotSupportedException e) {
                HiAILog.e(Barcode.TAG, "GeoPoint CloneNotSupportedException" + e.getMessage());
                return new GeoPoint();
            }
        }

        public double getAltitude() {
            return this.altitude;
        }

        public double getLatitude() {
            return this.latitude;
        }

        public double getLongitude() {
            return this.longitude;
        }

        public String getQuery() {
            return this.query;
        }

        /**
         * Example: setAltitude(Double.NEGATIVE_INFINITY) stores 0.0, while setAltitude(-12.0)
         * stores -12.0.
         */
        public void setAltitude(double value) {
            this.altitude = Barcode.setDouble(value);
        }

        /**
         * Example: setLatitude(Double.NaN) stores 0.0. A finite value outside the usual latitude
         * range, such as 200.0, is stored unchanged.
         */
        public void setLatitude(double value) {
            this.latitude = Barcode.setDouble(value);
        }

        /**
         * Same filtering as setLatitude. No wrap-around or range check is applied to longitude.
         */
        public void setLongitude(double value) {
            this.longitude = Barcode.setDouble(value);
        }

        public void setQuery(String query) {
            this.query = query;
        }

        /**
         * Doubles print through StringBuilder.append(double). An unset point renders as
         * GeoPoint{latitude=0.0, longitude=0.0, altitude=0.0, query='null'}.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("GeoPoint{latitude=");
            sb.append(this.latitude);
            sb.append(", longitude=");
            sb.append(this.longitude);
            sb.append(", altitude=");
            sb.append(this.altitude);
            sb.append(", query='");
            sb.append(this.query);
            sb.append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Wraps a single String under the JSON key isbn. No format check is made on it.
     */
    public static class ISBN implements Cloneable {
        @SerializedName("isbn")
        private String isbn;

        public ISBN() {
        }

        public ISBN(String isbn) {
            this.isbn = isbn;
        }

        /**
         * The catch branch returns null, unlike the other records, which return a new empty
         * instance.
         */
        public ISBN clone() {
            try {
                return (ISBN) super.clone();
            } catch (CloneNotSupportedException e) {
                HiAILog.e(Barcode.TAG, "ISBN CloneNotSupportedException" + e.getMessage());
                return null;
            }
        }

        public String getIsbn() {
            return this.isbn;
        }

        public void setIsbn(String isbn) {
            this.isbn = isbn;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ISBN{isbn='");
            sb.append(this.isbn);
            sb.append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Three strings (name, nickname, pronunciation), each of which may be null independently.
     */
    public static class PersonName implements Cloneable {
        @SerializedName("name")
        private String name;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("pronunciation")
        private String pronunciation;

        public PersonName() {
        }

        public PersonName(String name, String nickname, String pronunciation) {
            this.name = name;
            this.nickname = nickname;
            this.pronunciation = pronunciation;
        }

        /**
         * All fields are immutable Strings, so the copy is fully separate from the original.
         */
        public PersonName clone() {
            try {
                return (PersonName) super.clone();
            } catch (CloneNotSupportedException e) {
                HiAILog.e(Barcode.TAG, "PersonName CloneNotSupportedException" + e.getMessage());
                return new PersonName();
            }
        }

        public String getName() {
            return this.name;
        }

        public String getNickname() {
            return this.nickname;
        }

        public String getPronunciation() {
            return this.pronunciation;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPronunciation(String pronunciation) {
            this.pronunciation = pronunciation;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("PersonName{name='");
            sb.append(this.name);
            sb.append('\'');
            sb.append(", nickname='");
            sb.append(this.nickname);
            sb.append('\'');
            sb.append(", pronunciation='");
            sb.append(this.pronunciation);
            sb.append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Phone type codes run UNKNOWN 0, WORK 1, HOME 2, FAX 3, MOBILE 4. The default type of 0
     * matches UNKNOWN, and setType stores any int without checking it.
     */
    public static class Phone implements Cloneable {
        public static final int FAX = 3;
        public static final int HOME = 2;
        public static final int MOBILE = 4;
        public static final int UNKNOWN = 0;
        public static final int WORK = 1;
        @SerializedName("number")
        private String number;
        @SerializedName("type")
        private int type;

        public Phone() {
        }

        public Phone(String number, int type) {
            this.number = number;
            this.type = type;
        }

        /**
         * Copies number and type. The catch fallback gives a Phone with a null number and type 0.
         */
        public Phone clone() {
            try {
                return (Phone) super.clone();
            } catch (CloneNotSupportedException e) {
                HiAILog.e(Barcode.TAG, "Phone CloneNotSupportedException" + e.getMessage());
                return new Phone();
            }
        }

        public String getNumber() {
            return this.number;
        }

        public int getType() {
            return this.type;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Example: new Phone("555", 4) renders as Phone{number='555', type=4}, using the shared
         * STR_TYPE separator.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Phone{number='");
            sb.append(this.number);
            sb.append('\'');
            sb.append(Barcode.STR_TYPE);
            sb.append(this.type);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Two independent strings. No code here derives normalizedProductId from productId or checks
     * that the two agree.
     */
    public static class Product implements Cloneable {
        @SerializedName("productId")
        private String productId;
        @SerializedName("normalizedProductId")
        private String normalizedProductId;

        public Product() {
        }

        public Product(String productId, String normalizedProductId) {
            this.productId = productId;
            this.normalizedProductId = normalizedProductId;
        }

        /**
         * Copies both strings. The catch fallback returns a Product with both ids null.
         */
        public Product clone() {
            try {
                return (Product) super.clone();
            } catch (CloneNotSupportedException e) {
                HiAILog.e(Barcode.TAG, "Product CloneNotSupportedException" + e.getMessage());
                return new Product();
            }
        }

        public String getNormalizedProductId() {
            return this.normalizedProductId;
        }

        public String getProductId() {
            return this.productId;
        }

        public void setNormalizedProductId(String normalizedProductId) {
            this.normalizedProductId = normalizedProductId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Product{productId='");
            sb.append(this.productId);
            sb.append('\'');
            sb.append(", normalizedProductId='");
            sb.append(this.normalizedProductId);
            sb.append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * SMS record: an array of Phone recipients, an array of via strings, a subject and a message.
     */
    public static class Sms implements Cloneable {
        @SerializedName("phones")
        private Phone[] phones;
        @SerializedName("vias")
        private String[] vias;
        @SerializedName("subject")
        private String subject;
        @SerializedName("message")
        private String message;

        public Sms() {
        }

        /**
         * Copies both arrays through copyArray. The Phone elements are still the caller's objects,
         * while the via Strings are immutable.
         */
        public Sms(Phone[] phones, String[] vias, String subject, String message) {
            this.phones = Barcode.copyArray(phones);
            this.vias = Barcode.copyArray(vias);
            this.subject = subject;
            this.message = message;
        }

        /**
         * Shallow copy sharing the phones and vias arrays with the original.
         */
        public Sms clone() {
            try {
                return (Sms) super.clone();
            } catch (CloneNotSupportedException e) {
                HiAILog.e(Barcode.TAG, "Sms CloneNotSupportedException" + e.getMessage());
                return new Sms();
            }
        }

        public String getMessage() {
            return this.message;
        }

        /**
         * Returns a new array, or null when unset. Its Phone elements are the stored ones, so
         * setType on an element changes this Sms.
         */
        public Phone[] getPhones() {
            return Barcode.copyArray(this.phones);
        }

        public String getSubject() {
            return this.subject;
        }

        /**
         * The copy holds immutable Strings, so it is fully separate from the stored array.
         */
        public String[] getVias() {
            return Barcode.copyArray(this.vias);
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setPhones(Phone[] phones) {
            this.phones = Barcode.copyArray(phones);
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setVias(String[] vias) {
            this.vias = Barcode.copyArray(vias);
        }

        /**
         * Prints the phones and vias as bracketed lists, then the quoted subject and message.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Sms{phones=");
            sb.append(Arrays.toString(this.phones));
            sb.append(", vias=");
            sb.append(Arrays.toString(this.vias));
            sb.append(", subject='");
            sb.append(this.subject);
            sb.append('\'');
            sb.append(", message='");
            sb.append(this.message);
            sb.append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Text content with a language code, CN 1 or EN 2. The default languageType of 0 matches
     * neither, and setLanguageType accepts any int.
     */
    public static class Text implements Cloneable {
        public static final int CN = 1;
        public static final int EN = 2;
        @SerializedName("text")
        private String text;
        @SerializedName("languageType")
        private int languageType;

        public Text() {
        }

        public Text(String text, int languageType) {
            this.text = text;
            this.languageType = languageType;
        }

        /**
         * Copies the text and the language code. The catch fallback returns a Text with null text
         * and code 0.
         */
        public Text clone() {
            try {
                return (Text) super.clone();
            } catch (CloneNotSupportedException e) {
                HiAILog.e(Barcode.TAG, "Text CloneNotSupportedException" + e.getMessage());
                return new Text();
            }
        }

        public int getLanguageType() {
            return this.languageType;
        }

        public String getText() {
            return this.text;
        }

        public void setLanguageType(int languageType) {
            this.languageType = languageType;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Example: new Text("hi", 2) renders as Text{text='hi', languageType=2}.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Text{text='");
            sb.append(this.text);
            sb.append('\'');
            sb.append(", languageType=");
            sb.append(this.languageType);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * A title and a URL string. Neither is parsed or validated here.
     */
    public static class Url implements Cloneable {
        @SerializedName("title")
        private String title;
        @SerializedName("url")
        private String url;

        public Url() {
        }

        public Url(String title, String url) {
            this.title = title;
            this.url = url;
        }

        /**
         * Copies both strings. The catch fallback returns a Url whose fields are both null.
         */
        public Url clone() {
            try {
                return (Url) super.clone();
            } catch (CloneNotSupportedException e) {
                HiAILog.e(Barcode.TAG, "Url CloneNotSupportedException" + e.getMessage());
                return new Url();
            }
        }

        public String getTitle() {
            return this.title;
        }

        public String getUrl() {
            return this.url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Example: new Url("t", "u") renders as Url{title='t', url='u'}.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Url{title='");
            sb.append(this.title);
            sb.append('\'');
            sb.append(", url='");
            sb.append(this.url);
            sb.append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Wi-Fi settings with an encryption code of OPEN 1, WPA 2 or WEP 3. A WiFi built by the
     * no-argument constructor, or from JSON without encryptionType, keeps 0, which matches none of
     * these codes.
     */
    public static class WiFi implements Cloneable {
        public static final int OPEN = 1;
        public static final int WEP = 3;
        public static final int WPA = 2;
        @SerializedName("anonymousIdentity")
        private String anonymousIdentity;
        @SerializedName("eapMethod")
        private String eapMethod;
        @SerializedName("encryptionType")
        private int encryptionType;
        @SerializedName("identity")
        private String identity;
        @SerializedName("isHidden")
        private boolean isHidden;
        @SerializedName("password")
        private String password;
        @SerializedName("phase2Method")
        private String phase2Method;
        @SerializedName("ssid")
        private String ssid;

        /**
         * Every field is a String, an int or a boolean, so the shallow copy is complete. The catch
         * fallback returns a WiFi with all fields at their defaults.
         */
        public WiFi clone() {
            try {
                return (WiFi) super.clone();
            } catch (CloneNotSupportedException e) {
                HiAILog.e(Barcode.TAG, "WiFi CloneNotSupportedException" + e.getMessage());
                return new WiFi();
            }
        }

        public String getAnonymousIdentity() {
            return this.anonymousIdentity;
        }

        public String getEapMethod() {
            return this.eapMethod;
        }

        public int getEncryptionType() {
            return this.encryptionType;
        }

        public String getIdentity() {
            return this.identity;
        }

        public String getPassword() {
            return this.password;
        }

        public String getPhase2Method() {
            return this.phase2Method;
        }

        public String getSsid() {
            return this.ssid;
        }

        public boolean isHidden() {
            return this.isHidden;
        }

        public void setAnonymousIdentity(String anonymousIdentity) {
            this.anonymousIdentity = anonymousIdentity;
        }

        public void setEapMethod(String eapMethod) {
            this.eapMethod = eapMethod;
        }

        public void setEncryptionType(int encryptionType) {
            this.encryptionType = encryptionType;
        }

        /**
         * Sets the isHidden field. Its getter is isHidden(), and its JSON key is isHidden.
         */
        public void setHidden(boolean isHidden) {
            this.isHidden = isHidden;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setPhase2Method(String phase2Method) {
            this.phase2Method = phase2Method;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        /**
         * Lists all eight fields in the order ssid, encryptionType, password, hidden, identity,
         * anonymousIdentity, eapMethod, phase2Method. Each String is quoted and prints null when
         * unset.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("WiFi{ssid='");
            sb.append(this.ssid);
            sb.append('\'');
            sb.append(", encryptionType=");
            sb.append(this.encryptionType);
            sb.append(", password='");
            sb.append(this.password);
            sb.append('\'');
            sb.append(", hidden=");
            sb.append(this.isHidden);
            sb.append(", identity='");
            sb.append(this.identity);
            sb.append('\'');
            sb.append(", anonymousIdentity='");
            sb.append(this.anonymousIdentity);
            sb.append('\'');
            sb.append(", eapMethod='");
            sb.append(this.eapMethod);
            sb.append('\'');
            sb.append(", phase2Method='");
            sb.append(this.phase2Method);
            sb.append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
