/*
 * Builds the request for action 120007, whose content turns the payment fields into JSON through
 * KeyValues when it is converted to a string.
 */
package com.elvedor.android.protocol.pay;

import com.elvedor.android.protocol.base.BaseRequestInfo;
import com.qd.smreaderlib.d.KeyValues;

public class RechargeRequestInfo extends BaseRequestInfo {
	
	public RechargeRequestInfo() {
		super();
		Content = new RechargeRequestContent();
		ActionID = 120007;
		// ActionID and the header's mActionID carry the same value, so changing the action means
		// updating both.
		RequestHeader.mActionID = 120007;
	}
	
	public class RechargeRequestContent extends RequestContent {
		private static final long serialVersionUID = 1L;
		/**
		 * Used unless a caller sets it; %s formats it as "50.0".
		 */
		public double Amount = 50.0;
		
		@Override
		public String toString() {
			// Stays null, and is returned as null, if formatting or KeyValues.toJson throws.
			String temp = null;
			try {
				// Builds one comma-separated string of key:value pairs and passes it to
				// KeyValues.toJson with "," as the separator; String.format writes any null field
				// as the text null.
				temp = KeyValues.toJson(String.format("PayType:%s,PayId:%s,UserID:%s,UserName:%s,Amount:%s,CardNumber:%s,CardPassword:%s,PhoneNumber:%s,BankCode:%s",
						PayType,PayId,UserID,UserName,Amount,CardNumber,CardPassword,PhoneNumber,BankCode),",").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return temp;
		}
	}

}
