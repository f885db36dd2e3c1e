/*
 * Exercises the voice-interaction service under Robolectric: each test creates the service, binds
 * to it, sends JSON commands as Messenger messages, and then checks the notes provider, the to-do
 * store or the replies that come back. Replies arrive on a handler bound to the main looper, which
 * appends "what:text" entries to a shared list, so nothing lands until that looper is idled.
 * waitFor does this idling and polling. replyTo finds a reply by its message code, which is why
 * each command within a test gets its own what value.
 */
package com.example.android.notepad.hwvoiceservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The voice assistant's commands store, find and update notes and to-dos, and reply. */
@RunWith(RobolectricTestRunner.class)
public class HiVoiceInteractionServiceTest {

    /** The reply texts the assistant sends along: none found (0), one (1), several (2). */
    private static final String RESPONSES = ",\"response\":[{\"resultCode\":0,\"displayText\":\"none\"},"
        + "{\"resultCode\":1,\"displayText\":\"one\"},{\"resultCode\":2,\"displayText\":\"several\"}]}";

    /**
     * Filled only by the reply handler set up in send. Each entry is the reply's what, a colon,
     * the serviceReply text and any updateTodoResult text. JUnit builds a new test instance per
     * test method, so replies from earlier tests never show up here.
     */
    private final List<String> replies = new ArrayList<>();

    private void send(Messenger service, String command) throws Exception {
        send(service, "{\"command\":\"" + command + "\",\"event\":\"buy milk\",\"response\":[]}", 1);
    }

    private void send(Messenger service, String params, int what) throws Exception {
        // The command travels as a JSON string in the message's bundle, under callParams, with
        // callParamsType set to "json".
        Bundle data = new Bundle();
        data.putString("callParamsType", "json");
        data.putString("callParams", params);
        Message message = Message.obtain(null, what);
        message.setData(data);
        // The reply handler runs on the main looper, so replies are seen only after that looper is
        // idled. A reply without updateTodoResult adds "" because of the default, while a missing
        // serviceReply becomes the text "null" through string concatenation; returning true marks
        // the reply as handled.
        message.replyTo = new Messenger(new Handler(Looper.getMainLooper(), reply -> {
            replies.add(reply.what + ":" + reply.getData().getString("serviceReply")
                + reply.getData().getString("updateTodoResult", ""));
            return true;
        }));
        // Sending does not run the command at once; the service's work and its reply need later
        // looper turns, which waitFor provides.
        service.send(message);
    }

    /**
     * Waits for a reply whose prefix is the given what and returns the first one. After a timeout
     * it returns "", so the caller's contains check fails and the empty text becomes the assertion
     * message. The colon in the prefix keeps "1:" from matching a reply to what 10.
     */
    private String replyTo(int what) throws InterruptedException {
        waitFor(() -> replies.stream().anyMatch(reply -> reply.startsWith(what + ":")));
        return replies.stream().filter(reply -> reply.startsWith(what + ":")).findFirst().orElse("");
    }

    /**
     * Each round idles the main looper before checking, so a condition met by already queued work
     * returns without sleeping. At most 200 rounds of 50 ms gives about ten seconds. The result is
     * false on timeout, which is why callers wrap it in assertTrue.
     */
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
        // Reads only the title column of every note and returns true at the first title containing
        // "buy milk". A null cursor counts as no note, and try-with-resources closes the cursor on
        // every path.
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

    private static TaskNoteData todo(Context context, String body) {
        // Scans every stored to-do and returns the first whose body equals the text.
        // String.valueOf turns a null body into "null", so such a to-do only matches that literal;
        // the result is null when nothing matches.
        for (TaskNoteData task : TaskDataHelper.getInstance(context).queryAllTaskNotes()) {
            if (body.equals(String.valueOf(task.getBody()))) {
                return task;
            }
        }
        return null;
    }

    private static boolean todoStored(Context context) {
        return todo(context, "buy milk") != null;
    }

    @Test
    public void memoAndTodoCommandsAreStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Every test creates its own service instance and binds it with an empty intent; the
        // Messenger wraps the binder that onBind returns.
        HiVoiceInteractionService service = Robolectric.buildService(HiVoiceInteractionService.class).create().get();
        Messenger messenger = new Messenger(service.onBind(new Intent()));

        send(messenger, "memo.create");
        assertTrue("memo.create stores a note", waitFor(() -> noteStored(context)));

        send(messenger, "todo.create");
        // The same event text is used for both commands, so the second wait checks the to-do
        // store, not the note already found.
        assertTrue("todo.create stores a to-do", waitFor(() -> todoStored(context)));
    }

    @Test
    public void memoReadFindsTheMatchingNote() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HiVoiceInteractionService service = Robolectric.buildService(HiVoiceInteractionService.class).create().get();
        Messenger messenger = new Messenger(service.onBind(new Intent()));
        send(messenger, "memo.create");
        assertTrue(waitFor(() -> noteStored(context)));

        // RESPONSES supplies the closing part of the JSON. The event "milk" is only part of the
        // stored title "buy milk", so the read must match on part of the text.
        send(messenger, "{\"command\":\"memo.read\",\"event\":\"milk\"" + RESPONSES, 7);
        assertTrue(replyTo(7), replyTo(7).contains("buy milk"));
        send(messenger, "{\"command\":\"memo.view\",\"event\":\"milk\"" + RESPONSES, 8);
        // The view command is expected to reply with a search link rather than the note text.
        assertTrue(replyTo(8), replyTo(8).contains("search?NoteEditor=search"));
    }

    @Test
    public void todoUpdateChecksTheShoppingItemOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HiVoiceInteractionService service = Robolectric.buildService(HiVoiceInteractionService.class).create().get();
        Messenger messenger = new Messenger(service.onBind(new Intent()));
        // The shopping tag comes from the app's resources, so it matches the current locale; the
        // same tag is passed again in the update below.
        String shopping = context.getString(com.example.android.notepad.R.string.list_tag_shopping);
        send(messenger, "{\"command\":\"todo.create\",\"event\":\"eggs\",\"type\":\"" + shopping
            + "\",\"response\":[]}", 3);
        assertTrue(waitFor(() -> todo(context, "eggs") != null));
        // The stored to-do's id becomes the update's index, so the update is aimed at exactly this
        // to-do.
        long id = todo(context, "eggs").getId();

        send(messenger, "{\"command\":\"todo.update\",\"index\":\"" + id + "\",\"selected\":\"true\",\"type\":\""
            + shopping + "\"" + RESPONSES, 9);
        assertTrue(waitFor(() -> todo(context, "eggs").getComplete() == 1));
        assertTrue(replyTo(9), replyTo(9).contains("eggs"));
    }

    @Test
    public void memoReadWithADayFindsTheNote() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HiVoiceInteractionService service = Robolectric.buildService(HiVoiceInteractionService.class).create().get();
        Messenger messenger = new Messenger(service.onBind(new Intent()));
        send(messenger, "memo.create");
        assertTrue(waitFor(() -> noteStored(context)));

        // Locale.ROOT keeps the digits and the pattern independent of the default locale. The note
        // was created moments earlier, so a startTime of today should cover it.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        send(messenger, "{\"command\":\"memo.read\",\"startTime\":\"" + today + "\"" + RESPONSES, 7);
        assertTrue(replyTo(7), replyTo(7).contains("buy milk"));
    }
}
