/*
 * Shows a downloaded image as a timed popup. newInstance stores the image address, the link and
 * the display time in seconds, and getParameter reads them back. initView finds the ImageView, and
 * initData makes a tap open the link in the browser and schedules the self-hide. loadData fetches
 * and decodes the image on a background thread, then hands the bitmap to the view's thread.
 */
package com.lorretra.xysdk.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.utils.IntentUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * 截屏分享弹窗: the activity's image, loaded from imageUrl; a tap opens link, and it hides itself
 * after displayTime seconds.
 */
public class ShotFragment extends BaseFragment {

    private String imageUrl, link;
    /**
     * Display time in seconds; 0 hides the popup as soon as the view's queue runs the posted task.
     */
    private int displayTime;
    private ImageView shotImage;

    public static ShotFragment newInstance(String imageUrl, String link, int displayTime) {
        Bundle args = new Bundle();
        args.putString("image_url", imageUrl);
        args.putString("link", link);
        args.putInt("display_time", displayTime);
        ShotFragment fragment = new ShotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String logTag() {
        return ShotFragment.class.getName();
    }

    @Override
    protected int layoutId() {
        return ResourceUtils.getLayId(context, "xy_fragment_shot");
    }

    @Override
    protected void getParameter(Bundle args) {
        imageUrl = args.getString("image_url");
        link = args.getString("link");
        displayTime = args.getInt("display_time");
    }

    @Override
    protected void initView(View rootView) {
        shotImage = rootView.findViewById(ResourceUtils.getWidgetId(context, "iv_shot"));
    }

    @Override
    protected void initData() {
        shotImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startDefWebView(context, link);
            }
        });
        // The hide timer starts here whether or not the image has arrived, so a slow or failed
        // download still ends with the popup hidden. The delay is computed as a long (5 seconds
        // gives 5000 ms), so large values do not overflow int.
        shotImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fragmentChangeListener != null) {
                    fragmentChangeListener.onFragmentHide(ShotFragment.this);
                }
            }
        }, displayTime * 1000L);
    }

    @Override
    protected void loadData() {
        // Network reads are not allowed on Android's main thread, so the download runs on its own
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(imageUrl).openStream();
                    // decodeStream returns null for data it cannot decode, and the null then
                    // leaves the image empty.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // The ImageView may only be touched on its UI thread, so the bitmap is posted
                    // back to it.
                    shotImage.post(new Runnable() {
                        @Override
                        public void run() {
                            shotImage.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // Any error while opening, reading or decoding is only printed; the popup
                    // stays without an image until the timer hides it.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void updateData() {
    }
}
