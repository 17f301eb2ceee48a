/*
 * Pairs a version code with a config flow, both kept as unparsed strings.
 */
package com.elvedor.android.protocol.pay.configs;

import com.qd.smreaderlib.d.ConfigBean;

public class VersionPayConfigFlow implements ConfigBean {
	public String versionCode;
	public String configFlow;
}
