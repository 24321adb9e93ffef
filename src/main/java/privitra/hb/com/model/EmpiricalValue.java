/*
 * Mutable record of a title, a date and an empiricalValue, all kept as strings with no parsing.
 */
package privitra.hb.com.model;

public class EmpiricalValue {
    private String title;
    private String empiricalValue;
    private String date;


    /**
     * Arguments come as title, date, empiricalValue, not in field order, so swapping the last two
     * compiles without complaint.
     */
    public EmpiricalValue(String title, String date, String empiricalValue) {

        this.title = title;
        this.date = date;
        this.empiricalValue = empiricalValue;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEmpiricalValue() {
        return empiricalValue;
    }

    public void setEmpiricalValue(String empiricalValue) {
        this.empiricalValue = empiricalValue;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
