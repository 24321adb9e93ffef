/*
 * Immutable holder for one subordinate, filled by the constructor and read through getters. Id and
 * state are ints, while the other values stay strings.
 */
package privitra.hb.com.model;

/**
 * A subordinate: id, nickname, avatar, phone number and review state.
 */
public class Csubordinate {
    private int id;
    private String nickName;
    private String headImage;
    private String phoneNum;
    /**
     * The class gives the int state no meaning. It only stores and returns it, so any mapping to
     * review text is made by whoever reads it.
     */
    private int state;

    public Csubordinate(int id, String nickName, String headImage, String phoneNum, int state) {
        this.id = id;
        this.nickName = nickName;
        this.headImage = headImage;
        this.phoneNum = phoneNum;
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public int getState() {
        return state;
    }
}
