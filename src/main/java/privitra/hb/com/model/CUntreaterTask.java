/*
 * Row of a received-task list with no setters, built through one of three constructors that all
 * delegate to the full one. The shorter constructors leave qq, or both qq and yongjin, null, so
 * readers of those getters must expect null for rows built that way.
 */
package privitra.hb.com.model;

/**
 * A received task row (to do, completed, rejected, voided; shop side too). num is the task number,
 * size the quantity, total the price, endTime a time or order number as the list passes it.
 */
public class CUntreaterTask {
    private String id;
    private String pImage;
    private String tImage;
    private String num;
    private String status;
    private String message;
    /**
     * Amounts stay as text, such as "19.90"; nothing here parses them.
     */
    private String money;
    private String size;
    private String total;
    private String endTime;
    private String shopId;
    private String qq;
    private String yongjin;

    /**
     * The other two constructors pass null for the fields they lack, so every assignment happens
     * only here.
     */
    public CUntreaterTask(String id, String pImage, String tImage, String num, String status, String message,
                          String money, String size, String total, String endTime, String shopId, String qq,
                          String yongjin) {
        this.id = id;
        this.pImage = pImage;
        this.tImage = tImage;
        this.num = num;
        this.status = status;
        this.message = message;
        this.money = money;
        this.size = size;
        this.total = total;
        this.endTime = endTime;
        this.shopId = shopId;
        this.qq = qq;
        this.yongjin = yongjin;
    }

    /**
     * The twelfth argument is yongjin, not qq, so a call with twelve strings sets yongjin and
     * leaves qq null.
     */
    public CUntreaterTask(String id, String pImage, String tImage, String num, String status, String message,
                          String money, String size, String total, String endTime, String shopId, String yongjin) {
        this(id, pImage, tImage, num, status, message, money, size, total, endTime, shopId, null, yongjin);
    }

    /**
     * With eleven arguments both qq and yongjin end up null.
     */
    public CUntreaterTask(String id, String pImage, String tImage, String num, String status, String message,
                          String money, String size, String total, String endTime, String shopId) {
        this(id, pImage, tImage, num, status, message, money, size, total, endTime, shopId, null, null);
    }

    public String getId() {
        return id;
    }

    public String getpImage() {
        return pImage;
    }

    public String getTImage() {
        return tImage;
    }

    public String getNum() {
        return num;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getMoney() {
        return money;
    }

    public String getSize() {
        return size;
    }

    public String getTotal() {
        return total;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getQq() {
        return qq;
    }

    public String getYongjin() {
        return yongjin;
    }
}
