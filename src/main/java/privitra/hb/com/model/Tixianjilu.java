/*
 * Immutable withdrawal row set once by the constructor. Date, amount and status are all kept as
 * the strings passed in, with no checks.
 */
package privitra.hb.com.model;

/**
 * A withdrawal record: date, amount and status text.
 */
public class Tixianjilu {
    private String date;
    private String money;
    private String status;

    public Tixianjilu(String date, String money, String status) {
        this.date = date;
        this.money = money;
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }
}
