/*
 * Holds one row of either the agent's clicker list or its application list, filled from a JSON
 * object by resolveByJson. The applicant's message is attached separately through setMsgBean.
 */
package privitra.hb.com.entity.agent;

import org.json.JSONObject;

/**
 * A clicker of the agent, or an application to become one (status and the applicant's message).
 */
public class ClickerBean {
	private String id;
	private String username;
	private String avatar;
	private String mobile;
	private String parent_id;
	private String addtime;
	private int status;
	/**
	 * Never touched by resolveByJson, so it keeps whatever setMsgBean last stored, or null.
	 */
	private ApplyMsgBean msgBean;

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public String getParent_id() {
		return parent_id;
	}

	public String getAddtime() {
		return addtime;
	}

	public int getStatus() {
		return status;
	}

	public ApplyMsgBean getMsgBean() {
		return msgBean;
	}

	public void setMsgBean(ApplyMsgBean msgBean) {
		this.msgBean = msgBean;
	}

	/**
	 * The clicker list and the application list carry different fields; absent ones stay "" or 0.
	 */
	public void resolveByJson(JSONObject content) {
		// Each call overwrites every parsed field, so an instance reused for another row keeps no
		// stale values except msgBean.
		id = content.optString("id");
		username = content.optString("username");
		avatar = content.optString("avatar");
		mobile = content.optString("mobile");
		parent_id = content.optString("parent_id");
		addtime = content.optString("addtime");
		status = content.optInt("status");
	}
}
