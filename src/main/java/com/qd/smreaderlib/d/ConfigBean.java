package com.qd.smreaderlib.d;

/**
 * Marks a bean of the pay config that is read from JSON.
 */
public interface ConfigBean {
}
