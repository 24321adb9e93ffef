/*
 * Holds one distribution order row, filled from a JSON object by resolveByJson; every value stays
 * the string the reply gives.
 */
package privitra.hb.com.entity.agent;

import org.json.JSONObject;

/**
 * An order of the agent's distribution centre.
 */
public class OrderBean {
	private String username;
	private String avatar;
	private String mobile;
	private String recievetime;
	private String commission_parent;

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public String getRecievetime() {
		return recievetime;
	}

	public String getCommission_parent() {
		return commission_parent;
	}

	public void resolveByJson(JSONObject content) {
		// Missing keys become empty strings through optString, and a second call replaces every
		// field, so one instance can be reused per row.
		username = content.optString("username");
		avatar = content.optString("avatar");
		mobile = content.optString("mobile");
		recievetime = content.optString("recievetime");
		commission_parent = content.optString("commission_parent");
	}
}
