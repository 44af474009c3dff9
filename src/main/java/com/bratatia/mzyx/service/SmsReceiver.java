/*
 * Builds one text from the SMS parts in order and searches it once with CODE. It then calls
 * exactly one of the two callback methods, or none when no code is found or the callback is null.
 */
package com.bratatia.mzyx.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收到短信时取出其中的数字验证码（4 到 6 位）。含“邀请码”的短信按邀请码回调
 */
public class SmsReceiver extends BroadcastReceiver {
    /**
     * The lookarounds reject digits next to the run: "code 123456." yields 123456, while
     * "12345678" has no match at all.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    public interface ReceiverCode {
        void receiverCode(String code);

        void receiverPrivilegeCode(String code);
    }

    private ReceiverCode mReceiverCode;

    public SmsReceiver(ReceiverCode receiverCode) {
        mReceiverCode = receiverCode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null || mReceiverCode == null) {
            return;
        }
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            // Null parts are skipped, so a multi-part message still concatenates.
            if (message != null) {
                body.append(message.getMessageBody());
            }
        }
        Matcher m = CODE.matcher(body);
        if (m.find()) {
            if (body.indexOf("邀请码") >= 0) {
                mReceiverCode.receiverPrivilegeCode(m.group(1));
            } else {
                mReceiverCode.receiverCode(m.group(1));
            }
        }
    }
}
