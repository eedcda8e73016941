package com.sylazo.net;

/* Private structure class to pass back conversion data from
 * a string value.
 */
final class XNGcvtString
{
	/**
	 * Lets one conversion hand back two values, which a single return cannot.
	 */
	String result;
	int    newoffset;
}
