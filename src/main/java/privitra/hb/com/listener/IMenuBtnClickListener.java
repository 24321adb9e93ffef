/*
 * Callback fired when a menu button is pressed, passing that button's integer index.
 */
package privitra.hb.com.listener;

public interface IMenuBtnClickListener {
    void onMenuBtnClick(int index);
}
