/*
 * Plain mutable holder for one click user's profile, with every field a string except the integer
 * statue; getters and setters pass values through unchecked.
 */
package privitra.hb.com.model;

import java.util.ArrayList;
import java.util.List;

public class ClickUserInfo {
    private String clickName;
    private String clickID;
    private String clickPhone;
    private String clickLevel;
    private String clickHeadImg;
    private String refereeID;
    /**
     * Kept as text; nothing here parses or formats it.
     */
    private String time;
    /**
     * Defaults to 0 until setStatue is called.
     */
    private int statue;

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getClickName() {
        return clickName;
    }

    public void setClickName(String clickName) {
        this.clickName = clickName;
    }

    public String getClickID() {
        return clickID;
    }

    public void setClickID(String clickID) {
        this.clickID = clickID;
    }

    public String getClickPhone() {
        return clickPhone;
    }

    public void setClickPhone(String clickPhone) {
        this.clickPhone = clickPhone;
    }

    public String getClickLevel() {
        return clickLevel;
    }

    public void setClickLevel(String clickLevel) {
        this.clickLevel = clickLevel;
    }

    public String getClickHeadImg() {
        return clickHeadImg;
    }

    public void setClickHeadImg(String clickHeadImg) {
        this.clickHeadImg = clickHeadImg;
    }

    public String getRefereeID() {
        return refereeID;
    }

    public void setRefereeID(String refereeID) {
        this.refereeID = refereeID;
    }

    /**
     * Builds an empty list and discards it, so it always returns null; callers must check for null
     * before iterating.
     */
    public static List<ClickUserInfo> getAllClick(){
        List<ClickUserInfo> clicks = new ArrayList<ClickUserInfo>();
        return null;
    }
}
