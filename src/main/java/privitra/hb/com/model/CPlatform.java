/*
 * Menu entry whose id, name and image are set once by the constructor; only choose changes later,
 * through setChoose.
 */
package privitra.hb.com.model;

/**
 * An entry of the platform and sort menus: id, name, image and whether it is selected.
 */
public class CPlatform {
    private String id;
    private String name;
    private String image;
    /**
     * Selection flag the caller toggles; keeping other entries in step, for a single selection, is
     * up to the caller.
     */
    private boolean choose;

    public CPlatform(String id, String name, String image, boolean choose) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.choose = choose;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
