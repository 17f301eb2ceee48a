/*
 * One entry in a channel's amountLimits list, held as four unparsed strings.
 */
package com.elvedor.android.protocol.pay.configs;

import com.qd.smreaderlib.d.ConfigBean;

public class AmountLimit implements ConfigBean {
	public String left;
	public String value;
	public String bottom;
	public String premium;

}
