/*
 * Rebuilds an incoming SMS from the "pdus" and "format" broadcast extras, joining the parts of a
 * multi-part message in order. When the joined text starts with the OTP prefix, it posts the
 * extracted code as an SMSReceivedEvent on the BusProvider bus.
 */
package com.sollatec.vts.smarttrack.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import com.sollatec.vts.smarttrack.event.SMSReceivedEvent;
import com.sollatec.vts.smarttrack.helper.BusProvider;

public class SMSBReceiver extends BroadcastReceiver {
    public SMSBReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        String message = "";
        if (data != null) {
            Object[] pdus = (Object[]) data.get("pdus");
            SmsMessage[] smsMessages = new SmsMessage[pdus.length];
            for (int i = 0; i < smsMessages.length; i++) {
                // From API 23 the format-aware createFromPdu is used, since the single-argument
                // form is deprecated there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String format = data.getString("format");
                    smsMessages[i] = SmsMessage.createFromPdu((byte[]) pdus[i], format);
                } else {
                    smsMessages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }
                message += smsMessages[i].getMessageBody().toString();
            }
            Log.i("SMSBReceiver", "SMS:" + message);
            // A null result, meaning the prefix was absent, counts as empty for TextUtils.isEmpty,
            // so no event is posted.
            if (!TextUtils.isEmpty(getOTPFromMessage(message))) {
                BusProvider.getInstance().post(new SMSReceivedEvent(getOTPFromMessage(message)));
            }
        }
    }

    private String getOTPFromMessage(String smsContent) {
        String OTP_PREFIX = "Your OTP is SS-";

        // Only an exact, case-sensitive prefix match counts; e.g. "Your OTP is SS-123456." loses
        // its 15-character prefix and final dot, giving "123456".
        if (smsContent.startsWith(OTP_PREFIX)) {
            String OTP = smsContent.substring(OTP_PREFIX.length(), smsContent.length() - 1); // Leaves out the final character
            Log.i("SMSBReceiver", "Got OTP:" + OTP);
            return OTP;
        }

        return null;
    }
}
