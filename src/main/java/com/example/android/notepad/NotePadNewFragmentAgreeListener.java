/*
 * Handles the user agreement dialog for the new-note list fragment. On agreement it gets the
 * AsrTaskServiceStubImpl instance for the fragment's activity, shows the account activity and
 * logs; on refusal it only logs.
 */
package com.example.android.notepad;



import com.huawei.notepad.asr.base.service.impl.AsrTaskServiceStubImpl;
import com.huawei.notepad.base.privacy.OnAgreeListener;

import app.log.HwNotePadLog;
class NotePadNewFragmentAgreeListener implements OnAgreeListener {
    final NotePadNewFragment fragment;

    NotePadNewFragmentAgreeListener(NotePadNewFragment notePadNewFragment) {
        this.fragment = notePadNewFragment;
    }

    @Override // com.huawei.notepad.base.privacy.OnAgreeListener
    public void onAgree() {
        AsrTaskServiceStubImpl.getInstance(this.fragment.activity).showAccountActivity(this.fragment.activity);
        HwNotePadLog.info("NotePadNewFragment", "UserAgreementBaseDialog is agree");
    }

    @Override // com.huawei.notepad.base.privacy.OnAgreeListener
    public void onDisagree() {
        HwNotePadLog.info("NotePadNewFragment", "UserAgreementBaseDialog is disagree");
    }
}
