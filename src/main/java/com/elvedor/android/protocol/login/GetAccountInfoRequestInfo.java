/*
 * Builds the request for action 110010, which carries one user ID. The constructor attaches the
 * content object and puts the same action number on both the request and its header. The content's
 * toString turns the user ID into the payload.
 */
package com.elvedor.android.protocol.login;

import com.elvedor.android.protocol.base.BaseContent;
import com.elvedor.android.protocol.base.BaseRequestInfo;
import com.qd.smreaderlib.d.KeyValues;

/**
 * 获取用户账户信息
 */
public class GetAccountInfoRequestInfo extends BaseRequestInfo {


    public GetAccountInfoRequestInfo() {
        Content = new GetAccountInfoRequestContent();
        ActionID = 110010;
        RequestHeader.mActionID= 110010;
    }


    /**
     * 获取用户账户信息
     */
    public class GetAccountInfoRequestContent extends BaseContent {

        public String mUserID = "";


        @Override
        public String toString() {
            String requestdata = null;
            try {
                StringBuilder sbBuilder = new StringBuilder();
                sbBuilder.append("UserID:" + mUserID);
                requestdata = KeyValues.toJson(sbBuilder.toString(), ",").toString();
            } catch (Exception e) {
                // On any exception the stack trace is printed and null is returned instead of a
                // payload.
                e.printStackTrace();
            }
            return requestdata;
        }

    }


}
