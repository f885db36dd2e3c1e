package com.example.android.notepad;

import android.widget.CompoundButton;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;

class ToDoCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
    final ToDoListAdapter.TodoItemViewHolder holder;

    final ToDoListAdapter adapter;

    final int position;

    ToDoCheckedChangeListener(ToDoListAdapter toDoListAdapter, ToDoListAdapter.TodoItemViewHolder todoItemViewHolder, int i) {
        this.adapter = toDoListAdapter;
        this.holder = todoItemViewHolder;
        this.position = i;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the holder's checkbox in line with the changed state.
        holder.todoCheckBox.setChecked(isChecked);
        TaskNoteData data = null;
        // Bound-time position is range-checked, since the list may have shrunk since binding.
        if (position >= 0 && adapter.taskNotes != null && position < adapter.taskNotes.size()) {
            data = adapter.taskNotes.get(position);
            // 1 marks complete, 0 open; saved right away.
            data.setComplete(isChecked ? 1 : 0);
            ToDoListAdapter.saveTaskNote(adapter, data);
        }
    }
}
