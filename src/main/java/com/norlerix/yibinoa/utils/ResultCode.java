/*
 * Result codes used by HttpUtil. Values below 10000 are HTTP status codes, while values from 10000
 * up are not HTTP statuses.
 */
package com.norlerix.yibinoa.utils;

public class ResultCode {
	public final static int SUCCESS = 200;
	public final static int NODATA = 304;
	public final static int FAILURE = 400;
	public final static int TOKENFAILURE = 401;
	public final static int RESPONSEERROR = 404;
	public final static int SYSTEMERROR = 10000;
	public final static int SOCKTIMEOUT = 10001;
	public final static int CONNECTIMEOUT = 10002;
	public final static int LOCALERROR = 10003;
	public final static int OTHERERROR = 10004;
	public final static int NONET = 10005;

}
