/*
 * Lazily created, process-wide holder of the current agent. It starts with an empty User whose
 * fields are all null, and agentMap reads this User's id for every call.
 */
package privitra.hb.com.manager.agent;

import privitra.hb.com.entity.agent.User;

/**
 * Holds the logged-in agent in memory; getUser never returns null.
 */
public class UserManager {
    private static UserManager instance;
    private User user = new User();

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
