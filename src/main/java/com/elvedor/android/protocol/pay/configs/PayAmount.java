/*
 * Holds the minimum, maximum and default payment amounts as unparsed strings.
 */
package com.elvedor.android.protocol.pay.configs;

import com.qd.smreaderlib.d.ConfigBean;

public class PayAmount implements ConfigBean {
	/**最小金额*/
	public String miniAmount;
	/**最大金额*/
	public String maxAmount;
	/**默认金额*/
	public String defaultAmount;
}
