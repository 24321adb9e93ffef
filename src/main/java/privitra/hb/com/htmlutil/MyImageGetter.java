/*
 * Html needs a Drawable at once, so getDrawable hands back an empty LevelListDrawable right away.
 * Glide's callback later gives that same object its level-1 bitmap and bounds.
 */
package privitra.hb.com.htmlutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads the pictures of an HTML text with Glide; each one is swapped in when it arrives, scaled to the
 * TextView's width, and the TextView is laid out again.
 */
public class MyImageGetter implements Html.ImageGetter {
    private final Context context;
    private final TextView textView;

    public MyImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable holder = new LevelListDrawable();
        Glide.with(context).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                // This is the width left for content. Before layout it is 0 or less, and then no
                // scaling is done; a 1200x800 picture in a 600 px area becomes 600x400.
                int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (max > 0 && w > max) {
                    h = h * max / w;
                    w = max;
                }
                holder.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
                holder.setBounds(0, 0, w, h);
                // The holder has empty bounds until now, so before the bitmap arrives the picture
                // takes no space.
                holder.setLevel(1);
                // Setting the same text again makes the TextView measure its spans anew with the
                // new bounds.
                textView.setText(textView.getText());
            }
        });
        return holder;
    }
}
