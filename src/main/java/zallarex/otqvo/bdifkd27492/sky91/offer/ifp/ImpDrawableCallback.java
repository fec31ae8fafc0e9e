/*
 * Image-load callback that holds the target view, local cache path and network URL for one image.
 * When a load is reported as successful, it starts a second AndroidDrawableCacheUtil.loadDrawable
 * for that view and URL, using an anonymous callback whose methods are empty. Failures do nothing.
 */
package zallarex.otqvo.bdifkd27492.sky91.offer.ifp;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import zallarex.otqvo.bdifkd27492.sky91.offer.tools.thread.AndroidDrawableCacheUtil;

/**
 * 加载图片的回调接口
 */


public class ImpDrawableCallback implements AndroidDrawableCacheUtil.DrawableCallback{

    public String imageUrl;
    public  String localImageFileNamePath;
    public View imageView;
    public Context context;
    public LinearLayout layout;

    /**
     * Stores the four arguments; layout stays null and defaultImageResource stays 0 unless set
     * elsewhere.
     */
    public ImpDrawableCallback(Context context, View image,
                               String localImageFileNamePath, String imageNetUrl) {
        this.context = context;
        this.imageView = image;
        this.localImageFileNamePath = localImageFileNamePath;
        this.imageUrl = imageNetUrl;
    }



    public int defaultImageResource;



    /**
     * 加载图片成功
     */
    @Override
    public void loadSucc(View view, final String url) {
        // The nested load uses the stored local path but the url argument passed in, not the
        // stored imageUrl field.
        AndroidDrawableCacheUtil.loadDrawable(context, view, localImageFileNamePath, url, new AndroidDrawableCacheUtil.DrawableCallback() {
            @Override
            public void loadSucc(View view, String imageUrl) {

            }

            @Override
            public void loadError(View view, String imageUrl) {

            }
        });
    }

    @Override
    public void loadError(View view, String imageUrl) {

    }
}
