package com.example.android.notepad.hwvoiceservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job H5: the voice assistant's memo.create and todo.create commands store a note and a to-do. */
@RunWith(RobolectricTestRunner.class)
public class HiVoiceInteractionServiceTest {

    private static void send(Messenger service, String command) throws Exception {
        Bundle data = new Bundle();
        data.putString("callParamsType", "json");
        data.putString("callParams", "{\"command\":\"" + command + "\",\"event\":\"buy milk\",\"response\":[]}");
        Message message = Message.obtain(null, 1);
        message.setData(data);
        service.send(message);
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static boolean noteStored(Context context) {
        try (Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://com.google.provider.NotePad/notes"), new String[] {"title"}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (cursor.getString(0).contains("buy milk")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean todoStored(Context context) {
        for (TaskNoteData task : TaskDataHelper.getInstance(context).queryAllTaskNotes()) {
            if ("buy milk".equals(String.valueOf(task.getBody()))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void memoAndTodoCommandsAreStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HiVoiceInteractionService service = Robolectric.buildService(HiVoiceInteractionService.class).create().get();
        Messenger messenger = new Messenger(service.onBind(new Intent()));

        send(messenger, "memo.create");
        assertTrue("memo.create stores a note", waitFor(() -> noteStored(context)));

        send(messenger, "todo.create");
        assertTrue("todo.create stores a to-do", waitFor(() -> todoStored(context)));
    }
}
