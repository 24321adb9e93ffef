/*
 * Immutable holder for one published task, filled in a single constructor call and read through
 * getters. Every value, counts and amounts included, is stored as a string exactly as passed.
 */
package privitra.hb.com.model;

/**
 * A task the shop has published.
 */
public class WodeFabu {
    private String taskSn;
    private String title;
    /**
     * num, commission and price are text, so any sum or comparison must parse them first.
     */
    private String num;
    private String commission;
    private String addTime;
    private String price;
    private String goodsImage;
    /**
     * pImage is read back through getPImage, which keeps the capitalised P.
     */
    private String pImage;
    private String id;

    /**
     * All nine parameters are Strings in a fixed order, so a swapped argument compiles silently
     * and lands in the wrong field.
     */
    public WodeFabu(String taskSn, String title, String num, String commission, String addTime, String price,
                    String goodsImage, String pImage, String id) {
        this.taskSn = taskSn;
        this.title = title;
        this.num = num;
        this.commission = commission;
        this.addTime = addTime;
        this.price = price;
        this.goodsImage = goodsImage;
        this.pImage = pImage;
        this.id = id;
    }

    public String getTaskSn() {
        return taskSn;
    }

    public String getTitle() {
        return title;
    }

    public String getNum() {
        return num;
    }

    public String getCommission() {
        return commission;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getPrice() {
        return price;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getPImage() {
        return pImage;
    }

    public String getId() {
        return id;
    }
}
