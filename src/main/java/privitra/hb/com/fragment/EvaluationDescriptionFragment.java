/*
 * Shows one review: its text, up to three thumbnails, a button that copies the text, and image
 * actions. Tapping a thumbnail stores the full image list on the Application object and opens
 * BigImagesActivity. Long-pressing a loaded thumbnail saves its bitmap as a JPEG under
 * /sdcard/myFolder. setMessage uses the views and glidUtil created in onCreateView, so it can only
 * be called after the view exists.
 */
package privitra.hb.com.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import privitra.hb.com.Application;
import privitra.hb.com.avtivity.BigImagesActivity;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.hdlibrary.util.ToastUtil;

public class EvaluationDescriptionFragment extends Fragment {
    //用户评论
    private TextView tvComment;
    private LinearLayout llImages;
    private GlidUtil glidUtil;
    private TextView tvCopy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)    {
        View view=inflater.inflate(R.layout.fragment_evaluation_description,container,false);
        initView(view);
        initData();
        initClick();
        return view;
    }

    private void initView(View view) {
        tvComment=(TextView)view.findViewById(R.id.tv_evaluation_desription_comment);
        tvCopy=(TextView)view.findViewById(R.id.tv_copy_comment);
        llImages=(LinearLayout)view.findViewById(R.id.ll_evaluation_desription_comment_image);
    }
    private void initData(){
        glidUtil=new GlidUtil(getActivity());
    }
    private void initClick(){
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is trimmed of leading and trailing whitespace.
                cmb.setText(tvComment.getText().toString().trim());
                ToastUtil.showShort(getActivity(),"复制文本成功");
            }
        });
    }
    /**
     * The comment text and images are applied together; images must be non-null because setImages
     * calls size on it.
     */
    public void setMessage(String comment,List<String> images){
        tvComment.setText(comment);
        setImages(images);
    }

    /**
     * The Application's shared image list is cleared first. Thumbnails are added to llImages
     * without removing earlier ones, so each call appends after any views already there.
     */
    private void setImages(final List<String> images) {
        final  Application application=(Application)getActivity().getApplication();
        application.getImages().clear();
        // The loop stops at three entries or at the end of the list, whichever comes first. An
        // empty list adds nothing.
        for (int i = 0; i < images.size()&&i<3; i++) {
            String url=images.get(i);
            final ImageView imageView=new ImageView(getActivity());
            // LayoutParams sizes are in pixels, so each thumbnail is 250 by 250 pixels whatever
            // the screen density.
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(250,250);
            imageView.setLayoutParams(layoutParams);
            // The launcher icon remains as a placeholder until Glide replaces it.
            imageView.setImageResource(R.mipmap.ic_launcher);
            glidUtil.uploadRound(url,10,imageView);
            llImages.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole list is handed over, not just the three thumbnails shown.
                    application.setImages(images);
                    Intent intent=new Intent(getActivity(),BigImagesActivity.class);
                    startActivity(intent);
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only a thumbnail Glide has loaded as a GlideBitmapDrawable is saved; before
                    // that there is no picture to save.
                    if (imageView.getDrawable() instanceof GlideBitmapDrawable)
                        saveCroppedImage(((GlideBitmapDrawable)imageView.getDrawable()).getBitmap());
                    // Returning true consumes the long press, so the click listener does not also
                    // open the image viewer.
                    return true;
                }
            });
        }
    }
    private void saveCroppedImage(Bitmap bmp)
    {
        // mkdir creates only the last directory level and its result is not checked.
        File file = new File("/sdcard/myFolder");
        if (!file.exists())
            file.mkdir();
        Date date=new Date();
        // The name is the current time in milliseconds plus ".jpg". It is then split at the last
        // dot and rejoined under /sdcard/myFolder; for example, a time of 1000 gives
        // /sdcard/myFolder/1000.jpg.
        File fileDate=new File( "/sdcard/"+date.getTime()+".jpg".trim());
        String fileName = fileDate.getName();
        String mName = fileName.substring(0,fileName.lastIndexOf("."));
        String sName = fileName.substring(fileName.lastIndexOf("."));

        String newFilePath ="/sdcard/myFolder/"+mName +sName;
        file = new File(newFilePath);
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // The bitmap is written at JPEG quality 50.
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);

            fos.flush();
            fos.close();
            // The toast appears only when writing succeeds; an IOException is only printed.
            ToastUtil.showShort(getActivity(),"保存成功,保存路径为"+newFilePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
