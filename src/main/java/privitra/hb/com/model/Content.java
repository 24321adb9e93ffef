package privitra.hb.com.model;

public class Content {
    private String brushId;

    public void setBrushId(String content) {
        this.brushId = content;
    }

    public String getBrushId() {
        return brushId;
    }
}
