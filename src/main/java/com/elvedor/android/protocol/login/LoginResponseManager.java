/*
 * Turns a finished request into user feedback through one shared instance. processResponse parses
 * the response body into a ResultMessage unless the request failed. A failed request and a body
 * that is not valid JSON both end in the same failure toast. Otherwise a new-task activity shows
 * the message text.
 */
package com.elvedor.android.protocol.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.app.lrlisten.R;
import com.elvedor.android.protocol.base.PostStruct;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.MessageUtil;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.zone.account.ShowResultActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the user the outcome of a pay/account request: the server's answer (a ResultMessage) in
 * ShowResultActivity, or a toast when the request failed.
 */
public class LoginResponseManager {

    private static final LoginResponseManager INSTANCE = new LoginResponseManager();

    public static LoginResponseManager getInstance() {
        return INSTANCE;
    }

    public void processResponse(PostStruct post) {
        ResultMessage message = null;
        // An error code of -1 skips parsing and leaves message null, so the failure toast is
        // shown.
        if (post.errorCode != -1) {
            try {
                message = new ResultMessage(new JSONObject(post.response.body));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (message == null) {
            MessageUtil.showToast(R.string.recharge_request_fail);
            return;
        }
        Context context = ApplicationInit.appContext;
        Intent intent = new Intent(context, ShowResultActivity.class);
        // NEW_TASK is needed because the application context, not an activity, starts the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The content is preferred; an empty or null content falls back to the title.
        intent.putExtra("message", TextUtils.isEmpty(message.getContent()) ? message.getTitle() : message.getContent());
        context.startActivity(intent);
    }
}
