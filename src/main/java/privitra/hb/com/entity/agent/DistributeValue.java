/*
 * Carries the money figure that getDistributeBaseData reads from a status 200 reply, kept as text.
 */
package privitra.hb.com.entity.agent;

/**
 * The agent's distributed money.
 */
public class DistributeValue {
	private String money;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
