/*
 * Wraps the outcome of a pay request in a PostStruct tagged with the action it was built for, and
 * hands both failures and replies to LoginResponseManager, so one shared handler sorts results by
 * action.
 */
package com.elvedor.android.protocol.pay;

import c.f;

import com.nd.a.a.a_2;
import com.elvedor.android.protocol.base.PostStruct;
import com.elvedor.android.protocol.login.LoginResponseManager;
import com.qd.a.a.b.b_2;

public class PayRequestResponseCallback extends b_2 {
	
	private int requestAction;
	
	public PayRequestResponseCallback(int requestAction) {
		super();
		this.requestAction = requestAction;
	}

	@Override
	public void onError(f call, Exception e, int id) {
		PostStruct postStruct = new PostStruct(requestAction,new a_2());
		// -1 marks a failure; the payload is a newly built object rather than data from the failed
		// call.
		postStruct.errorCode = -1;
		LoginResponseManager.getInstance().processResponse(postStruct);
	}

	@Override
	public void onResponse(a_2 response, int id) {
		PostStruct postStruct = new PostStruct(requestAction,response);
		// 0 marks success, which lets the handler tell it apart from the -1 set in onError.
		postStruct.errorCode = 0;
		LoginResponseManager.getInstance().processResponse(postStruct);
	}

}
