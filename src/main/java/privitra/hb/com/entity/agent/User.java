/*
 * Plain holder of the logged-in agent's profile. getUserInfo fills it from a status 200 reply,
 * taking the id from the request rather than the reply, and UserManager keeps the current
 * instance.
 */
package privitra.hb.com.entity.agent;

/**
 * The logged-in agent, as /agent/agentCenter returns it.
 */
public class User {
    /**
     * Sent as agentId by every HttpAgentMethods call whose parameters come from agentMap; while it
     * is still null, doPost leaves that parameter out of the form.
     */
    private String id;
    private String username;
    private String avatar;
    /**
     * Kept as text exactly as the reply gives it; nothing here parses it as a number.
     */
    private String money;
    private String realname;
    private String qq;
    private String email;
    private String mobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
