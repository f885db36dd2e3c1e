/*
 * Test voice interaction service whose onBind hands out a binder with no methods and whose
 * onCreate builds a HiVoiceInteractionImpl on the application context.
 */
package com.huawei.android.notepad.test.hivoice;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.example.android.notepad.hwvoiceservice.HiVoiceInteractionService;

public class HiVoiceInteractionTestService extends HiVoiceInteractionService {
    @Override
    public IBinder onBind(Intent intent) {
        // A new, empty binder is returned for each bind.
        return new HiVoiceBinder();
    }

    @Override
    public void onCreate() {
        // 初始化语音交互实现类
        new HiVoiceInteractionImpl(getApplicationContext());
    }

    public class HiVoiceBinder extends Binder {
    }
}
