/*
 * Immutable row shared by several task lists, built in one call with twelve arguments and read
 * only through getters. Every value is stored as given, with no parsing, defaults or checks.
 */
package privitra.hb.com.model;

/**
 * A task row of the home, hall and VIP lists. total is the commission, vipMoney the VIP commission.
 */
public class Task {
    private String id;
    private String image;
    private String date;
    /**
     * The evaluation flag is a string, not a boolean, so callers compare its text themselves.
     */
    private String isEvaluate;
    private String money;
    private String total;
    private String taskNumber;
    /**
     * number is the only int count here, while taskNumber beside it stays a string.
     */
    private int number;
    private String label1;
    private String label2;
    /**
     * receive is a real boolean, read through isReceive rather than a get method.
     */
    private boolean receive;
    /**
     * Kept apart from total, so a list can show either amount without deriving one from the other.
     */
    private String vipMoney;

    /**
     * The argument order must match the field order exactly. Swapping two of the many adjacent
     * String parameters still compiles but fills the wrong fields.
     */
    public Task(String id, String image, String date, String isEvaluate, String money, String total,
                String taskNumber, int number, String label1, String label2, boolean receive, String vipMoney) {
        this.id = id;
        this.image = image;
        this.date = date;
        this.isEvaluate = isEvaluate;
        this.money = money;
        this.total = total;
        this.taskNumber = taskNumber;
        this.number = number;
        this.label1 = label1;
        this.label2 = label2;
        this.receive = receive;
        this.vipMoney = vipMoney;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getIsEvaluate() {
        return isEvaluate;
    }

    public String getMoney() {
        return money;
    }

    public String getTotal() {
        return total;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public int getNumber() {
        return number;
    }

    public String getLabel1() {
        return label1;
    }

    public String getLabel2() {
        return label2;
    }

    public boolean isReceive() {
        return receive;
    }

    public String getVipMoney() {
        return vipMoney;
    }
}
