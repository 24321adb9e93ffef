/*
 * Integer message codes, 1 through 5, for user-found, login, and authorization cancel, error and
 * complete events.
 */
package privitra.hb.com.util;

/**
 * 微信登陆帐号工具
 */
public class Consts {
	public static final int MSG_USERID_FOUND = 1;
	public static final int MSG_LOGIN = 2;
	public static final int MSG_AUTH_CANCEL = 3;
	public static final int MSG_AUTH_ERROR= 4;
	public static final int MSG_AUTH_COMPLETE = 5;

}
