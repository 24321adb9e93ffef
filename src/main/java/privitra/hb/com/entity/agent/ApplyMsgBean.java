/*
 * Holds one application message read from JSON or filled through setters; both paths swap an empty
 * memo for placeholder text.
 */
package privitra.hb.com.entity.agent;

import org.json.JSONObject;

public class ApplyMsgBean {
	private int id;
	private String memo;
	private int parent_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
		if (memo.equals("")) {
			this.memo = "该申请人暂无申请信息!";
		}
	}

	/**
	 * Throws if id, parent_id or memo is missing or of the wrong kind; fields read before the
	 * failing key keep their new values.
	 */
	public void resoloveByJson(JSONObject content) throws Exception {
		id = content.getInt("id");
		parent_id = content.getInt("parent_id");
		memo = content.getString("memo");
		if (memo.equals("")) {
			memo = "暂无申请消息";
		}
	}
}
