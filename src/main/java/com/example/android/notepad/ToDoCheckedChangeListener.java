/*
 * Saves a to-do's completed flag when its checkbox changes. The entry is captured once, at
 * construction, from the bound position. On each change, the holder's checkbox is set to the new
 * state, and the entry is marked 1 if checked or 0 if unchecked, then saved through the adapter.
 */
package com.example.android.notepad;

import android.widget.CompoundButton;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;

class ToDoCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
    final ToDoListAdapter.TodoItemViewHolder holder;

    final ToDoListAdapter adapter;

    final int position;

    private final TaskNoteData boundData;

    ToDoCheckedChangeListener(ToDoListAdapter toDoListAdapter, ToDoListAdapter.TodoItemViewHolder todoItemViewHolder, int position) {
        this.adapter = toDoListAdapter;
        this.holder = todoItemViewHolder;
        this.position = position;
        // The object is captured instead of re-reading position later, so a reordered list does
        // not save the wrong row. For example, position 5 with four notes gives null, so no save
        // happens.
        this.boundData = (position >= 0 && toDoListAdapter.taskNotes != null && position < toDoListAdapter.taskNotes.size())
                ? toDoListAdapter.taskNotes.get(position) : null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        holder.todoCheckBox.setChecked(isChecked);
        TaskNoteData data = null;
        // The entry bound to this row is used, and only while it is still in the list.
        if (boundData != null && adapter.taskNotes != null && adapter.taskNotes.contains(boundData)) {
            data = boundData;
            // The captured object itself is changed in memory before it is saved.
            data.setComplete(isChecked ? 1 : 0);
            ToDoListAdapter.saveTaskNote(adapter, data);
        }
    }
}
