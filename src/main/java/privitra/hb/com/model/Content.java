/*
 * Holds one brushId string, null until setBrushId is called.
 */
package privitra.hb.com.model;

public class Content {
    private String brushId;

    public void setBrushId(String brushId) {
        this.brushId = brushId;
    }

    public String getBrushId() {
        return brushId;
    }
}
