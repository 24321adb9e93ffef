/*
 * Integer codes for the load-more, refresh and no-operation loading modes.
 */
package privitra.hb.com.util;

public class LoadType {
	public static int LOAD_MORE=1;
	public static int DO_REFERSH=2;
	public static int NO_OPERATE=3;
}
