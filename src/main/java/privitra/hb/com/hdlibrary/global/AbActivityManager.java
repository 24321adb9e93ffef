/*
 * Holds one shared list of activities registered through addActivity, so that clearAllActivity can
 * call finish on each of them at once, for example to close every screen together.
 */
package privitra.hb.com.hdlibrary.global;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 所有的activity管理类
 */

public class AbActivityManager {

    private static AbActivityManager instance;
    private List<Activity> activityList=new LinkedList<>();

    private AbActivityManager(){

    }

    /**
     * Created lazily on the first call and returned unchanged after that.
     */
    public static AbActivityManager getInstance() {
        if (instance == null) {
            instance = new AbActivityManager();
        }
        return instance;
    }

    /**
     * Adding the same activity twice stores it twice, and finish is then called on it twice.
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void clearAllActivity() {
        for (Activity activity : activityList) {
            // Null entries are skipped. The list itself is left as it is after the loop.
            if (activity != null) {
                activity.finish();
            }
        }
    }

}
