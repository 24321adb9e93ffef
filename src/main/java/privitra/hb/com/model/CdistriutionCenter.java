/*
 * Plain value holder for one distribution-centre row, filled once through the constructor and read
 * only through getters. Every value, the amount included, is kept as the string it was given, with
 * no parsing or checks.
 */
package privitra.hb.com.model;

/**
 * A distribution centre row: avatar, id, nickname, phone, date and commission.
 */
public class CdistriutionCenter {
    private String imgHead;
    private String id;
    private String nickName;
    private String phoneNum;
    private String date;
    /**
     * The amount stays text, so any number formatting or arithmetic is up to the caller.
     */
    private String money;

    public CdistriutionCenter(String imgHead, String id, String nickName, String phoneNum, String date, String money) {
        this.imgHead = imgHead;
        this.id = id;
        this.nickName = nickName;
        this.phoneNum = phoneNum;
        this.date = date;
        this.money = money;
    }

    public String getImgHead() {
        return imgHead;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getDate() {
        return date;
    }

    public String getMoney() {
        return money;
    }
}
