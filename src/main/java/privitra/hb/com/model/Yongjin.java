/*
 * Immutable pair of amount and date, both strings, set by the constructor.
 */
package privitra.hb.com.model;

/**
 * A commission record: amount and date.
 */
public class Yongjin {
    private String money;
    private String date;

    public Yongjin(String money, String date) {
        this.money = money;
        this.date = date;
    }

    public String getMoney() {
        return money;
    }

    public String getDate() {
        return date;
    }
}
