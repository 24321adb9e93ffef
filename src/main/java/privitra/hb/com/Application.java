/*
 * Holds process-wide state with no logic of its own, so every screen that reaches this object sees
 * the same cookie jar, image list and back flag for as long as the process lives.
 */
package privitra.hb.com;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: holds the cookie jar, the images BigImagesActivity shows and the flag that
 * tells a task screen to close after a submit.
 */
public class Application extends android.app.Application {
    private ClearableCookieJar cookieJar;
    private boolean isBack;
    private List<String> images = new ArrayList<>();

    public ClearableCookieJar getClearableCookieJar() {
        return cookieJar;
    }

    public void SetClearableCookieJar(ClearableCookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }

    public boolean getIsBack() {
        return isBack;
    }

    public void setIsBack(boolean isBack) {
        this.isBack = isBack;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Copies the given list, so later changes by the caller do not reach the stored paths;
     * getImages, by contrast, hands out the stored list itself.
     */
    public void setImages(List<String> images) {
        this.images = new ArrayList<>(images);
    }
}
