package com.elvedor.android.protocol.base;

/**
 * The content of a request; a subclass gives the request data from toString().
 */
public class BaseContent {
}
