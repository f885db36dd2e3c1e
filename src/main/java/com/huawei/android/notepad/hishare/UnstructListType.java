/*
 * Gson TypeToken subclass that carries the generic type List<Unstruct>, so unstruct JSON can be
 * parsed.
 */
package com.huawei.android.notepad.hishare;

import com.example.android.notepad.cloud.data.Tasks.Unstruct;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class UnstructListType extends TypeToken<List<Unstruct>> {
    UnstructListType(NoteReceiveModel model) {
    }
}
