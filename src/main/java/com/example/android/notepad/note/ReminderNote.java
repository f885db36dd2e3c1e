/*
 * Shows one reminder inside a note as a card. The element's text is the reminder's UUID.
 * createView or initReminder looks the Reminder up through GeoAlarmContract, and createView then
 * inflates the card, wires its clicks and calls refreshView, which fills the time and address rows
 * through updateView. For location and trip reminders with no formatted address, an asynchronous
 * lookup is started, and its GaodeAddressListener callback stores the address and refreshes again.
 */
package com.example.android.notepad.note;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.reminder.ExtendGaodeManager;
import com.example.android.notepad.reminder.GeoAlarmContract;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.reminder.Reminder;
import com.huawei.notepad.R;

import app.log.HwNotePadLog;
/**
 * Reminder note
 * A Reminder is stored in reminder table and can be queried by UUID
 * Reminder UUID is uniquely hold by a ReminderNote
 * So the text of a ReminderNote is the UUID
 * And the Reminder is query by UUID, not text
 */
public class ReminderNote extends NoteElement {
    /**
     * Null until createView, initReminder or the Reminder constructor supplies it. It is
     * package-visible so the listener classes can read it.
     */
    Reminder reminder;

    /**
     * Construct a RemindNote with a uuid
     * @param type Note type
     * @param text reminder uuid
     */
    public ReminderNote(Type type, CharSequence text) {
        super(type, text);

        // Rejects null or empty text, since the text is the only key later used to find the
        // reminder.
        if (TextUtils.isEmpty(text)) {
            throw new RuntimeException("illegal content while construct ReminderNote");
        }
    }

    /**
     * @param info address info holding the formatted address
     */
    private void applyAddressInfo(GeoAlarmContract.AddressInfo info) {
        // Same effect as GaodeAddressListener.onDestinationChanged: a null info leaves the
        // reminder and the views untouched.
        if (info != null) {
            reminder.setFormattedAddress(info.getFormatAddress());
            refreshView();
        }
    }

    // type 1: time reminder, type 2: location reminder, type 3: trip reminder
    private void updateView(Context context) {
        int colorId;
        // Expired reminders are drawn in gray, all others in blue.
        if (Reminder.isExpired(context, reminder)) {
            colorId = R.color.emui_color_gray_7;
        } else {
            colorId = R.color.emui_functional_blue;
        }
        int type = reminder.getType();
        // A type other than 1, 2 or 3 matches no branch, so visibility, text and icon all stay as
        // they were.
        if (type != 1) {
            if (type != 2) {
                if (type == 3) {
                    // A trip reminder is the only type that shows both the address row and the
                    // time row.
                    locationView.setVisibility(View.VISIBLE);
                    locationView.setText(reminder.getFormattedAddress());
                    locationView.setTextColor(context.getResources().getColor(colorId));
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(reminder.formatTimeInfo(context));
                    timeView.setTextColor(context.getResources().getColor(colorId));
                    iconView.setBackgroundResource(R.drawable.ic_notepad_smart_trip_reminder);
                }
            } else {
                timeView.setVisibility(View.GONE);
                locationView.setVisibility(View.VISIBLE);
                locationView.setText(reminder.getFormattedAddress());
                locationView.setTextColor(context.getResources().getColor(colorId));
                iconView.setBackgroundResource(R.drawable.ic_public_gps_reminder);
            }
        } else {
            locationView.setVisibility(View.GONE);
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(reminder.formatTimeInfo(context));
            timeView.setTextColor(context.getResources().getColor(colorId));
            iconView.setBackgroundResource(R.drawable.ic_notepad_time_reminder);
        }
    }

    @Override
    public CharSequence getDisplayText() {
        // Display text and original text are a fixed constant and the raw text is empty, so none
        // of these three methods exposes the UUID held as text.
        return "tixing";
    }

    @Override
    public CharSequence getRawText() {
        return "";
    }

    @Override
    public CharSequence getOriginalText() {
        return "tixing";
    }

    private TextView descriptionView;
    private Button wayButton;

    public View createRecommendView(Context contex) {
        // A suggestion view is built only for a type 3 reminder that has triggered and has a
        // non-empty cost-time string. Otherwise null is returned and no field changes.
        if (reminder != null && (reminder.getType() == 3)
                && Reminder.isTriggered(contex, reminder) && !TextUtils.isEmpty(reminder.getCostTimeString())) {
            LayoutInflater inflater = LayoutInflater.from(contex);
            View recommendatoryView = inflater.inflate(R.layout.recommendatory_view, null);
            descriptionView = (TextView) recommendatoryView.findViewById(R.id.recommend_decription);
            wayButton = (Button) recommendatoryView.findViewById(R.id.recommend_way);
            // The same flag picks the button label and is passed to RouteClickListener, so the
            // label and the listener see the same answer.
            boolean isGaodeExits = RemindUtils.isGaodeApkExits(contex);
            if (!isGaodeExits) {
                wayButton.setText(R.string.look_at_recommendatory_way);
            } else {
                wayButton.setText(R.string.begin_navigation);
            }
            descriptionView.setText(reminder.getCostTimeString());
            wayButton.setOnClickListener(new RouteClickListener(this, isGaodeExits));
            // From here on displayView points at this suggestion view instead of the card built by
            // createView.
            displayView = recommendatoryView;
            return displayView;
        } else {
            return null;
        }
    }

    public Reminder getReminder() {
        return reminder;
    }

    @Override
    public boolean isBlank() {
        return false;
    }

    public void refreshView() {
        // The context comes from whichever row view exists. Before createView has run, both rows
        // are null and the method returns without effect.
        Context context = null;
        if (timeView != null) {
            context = timeView.getContext();
        } else if (locationView != null) {
            context = locationView.getContext();
        }

        if (context == null) {
            return;
        }

        if (reminder != null) {
            if (timeView != null && locationView != null) {
                updateView(context);
            }

            // The delete icon is shown only inside a NoteEditor whose editor mode is not 2.
            // deleteView is set in createView together with the row views that supplied the
            // context.
            if (context instanceof NoteEditor) {
                if (((NoteEditor)context).getEditorMode() != 2) {
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    deleteView.setVisibility(View.GONE);
                }
            } else {
                deleteView.setVisibility(View.GONE);
            }
        } else {
            HwNotePadLog.info("ReminderNote", "mCurrent reminder is null ");
        }
        return;
    }

    private ImageView iconView;
    private TextView timeView;
    private TextView locationView;
    private ImageView deleteView;

    @Override
    protected View createView(Context context) {
        // The reminder is loaded lazily from the UUID text. A reminder passed to the second
        // constructor, or already loaded by initReminder, skips the query.
        if (reminder == null) {
            reminder = GeoAlarmContract.queryReminderByUuid(context, getText().toString());
            if (reminder == null) {
                // When no row matches the UUID, the card is drawn from a placeholder Reminder
                // whose start time is a fixed offset past the current clock.
                reminder = new Reminder();
                long now = System.currentTimeMillis();
                reminder.setStartTime(now + 648000000L);
            }
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View reminderView = inflater.inflate(R.layout.remind_display_view, null);

        iconView = (ImageView) reminderView.findViewById(R.id.imageView);
        timeView = (TextView) reminderView.findViewById(R.id.content_time);
        locationView = (TextView) reminderView.findViewById(R.id.content_location);
        deleteView = (ImageView) reminderView.findViewById(R.id.delete_image);
        // Both listeners resolve the context when the event arrives. The click asks a NoteEditor
        // host to refresh its editor and does nothing in any other host.
        deleteView.setOnGenericMotionListener(new GenericMotionListener(context));
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = deleteView.getContext();
                if (context instanceof NoteEditor) {
                    ((NoteEditor)context).refreshEditor();
                }
            }
        });
        RelativeLayout viewLayout = (RelativeLayout) reminderView.findViewById(R.id.remind_view);
        viewLayout.setOnClickListener(new ReminderClickListener(this));
        // refreshView runs before displayView is set, because it only needs the row views found
        // above.
        refreshView();
        displayView = reminderView;
        // Only location (2) and trip (3) reminders without a formatted address start the lookup.
        if (TextUtils.isEmpty(reminder.getFormattedAddress())
                && (reminder.getType() == 3 || reminder.getType() == 2)) {
            ExtendGaodeManager.getAddressAsync(displayView.getContext(), reminder.getLatitude(),
                    reminder.getLongitude(), new GaodeAddressListener(this));
        }
        return reminderView;
    }

    @Override
    public CharSequence getText() {
        // Once a reminder with a UUID is loaded, its UUID is returned. Before that the
        // constructor's text is returned, so either way the value works as the lookup key.
        return reminder != null && reminder.getUuid() != null ? reminder.getUuid() : text;
    }

    /**
     * init reminder from text(UUID)
     * @param context context required by query
     */
    public void initReminder(Context context) {
        // Does nothing for empty text or an already loaded reminder. If the query finds no row,
        // reminder stays null and refreshView only logs.
        if (!TextUtils.isEmpty(getText())) {
            if (reminder == null) {
                reminder = GeoAlarmContract.queryReminderByUuid(context, getText().toString());
            }
        }
    }

    /**
     * @param reminder with uuid when constructing ReminderNote
     */
    public ReminderNote(Reminder reminder) {
        // The text is taken straight from the reminder's UUID, without the empty-text check of the
        // other constructor.
        super(Type.Reminder, reminder.getUuid());
        this.reminder = reminder;
    }

}
