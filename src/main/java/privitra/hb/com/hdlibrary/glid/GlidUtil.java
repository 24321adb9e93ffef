/*
 * Wraps Glide loads that use the context given to the constructor. uploadImage loads a URL with a
 * placeholder. uploadRound applies a rounded-corner transform, and uploadCircle a circular
 * transform with a placeholder. Each call starts its own Glide request into the given ImageView,
 * replacing what that view was loading.
 */
package privitra.hb.com.hdlibrary.glid;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 *  GlidAPI工具类
 *
 */

public class GlidUtil {

    /**
     * Passed to every Glide.with call and to each transform constructor.
     */
    private Context context;
    public GlidUtil(Context context){
        this.context=context;
    }


    public void uploadImage(String url, int yujiazai, ImageView imageView){
            Glide .with(context)
                    .load(url)
                    .placeholder(yujiazai)      //预加载图片
                    .into(imageView);
    }

    public void uploadRound(String url, int size, ImageView imageView){

            // size only selects the GlideRoundTransform constructor: 0 uses its default, and any
            // other value uses radius 10, so 5 and 20 both give 10.
            if (size==0){
                Glide.with(context)
                        .load(url)
                        .transform(new BitmapTransformation[]{new GlideRoundTransform(context)})
                        .into(imageView);
            }else {
                Glide.with(context)
                        .load(url)
                        .transform(new BitmapTransformation[]{new GlideRoundTransform(context,10)})//设置圆角弧度
                        .into(imageView);
            }
    }

    /**
     * jiazai is a drawable resource shown while the image loads. Only the loaded image is cropped
     * to a circle.
     */
    public void uploadCircle(String url,ImageView imageView,int jiazai){

            Glide .with(context)
                    .load(url)
                    .placeholder(jiazai)
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(context)})
                    .into(imageView);
    }

}
