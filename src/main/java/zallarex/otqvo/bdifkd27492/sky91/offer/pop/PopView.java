/*
 * Exit panel built in code: it loads a saved ScreenAd list, creates one ImageView per ad with its
 * image fetched into an SD-card cache path, and shows them in an auto-scrolling
 * AutoScrollViewPager backed by MyPagerAdapter. Below a grey divider, a button row offers id 1,
 * which dismisses the owning ItemDetailInfoDialog, and id 2, which ends the process. onDraw adds a
 * one-pixel white border around the panel. The dialog constructor fills the ad list and view list
 * before initView hands them to the adapter.
 */
package zallarex.otqvo.bdifkd27492.sky91.offer.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import com.android.common.util.FileUtil;
import com.android.common.util.Mylog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import zallarex.otqvo.bdifkd27492.sky91.R;
import zallarex.otqvo.bdifkd27492.sky91.config.ApkConfig;
import zallarex.otqvo.bdifkd27492.sky91.offer.ItemDetailInfoDialog;
import zallarex.otqvo.bdifkd27492.sky91.offer.file.FileUtile;
import zallarex.otqvo.bdifkd27492.sky91.offer.ifp.ImpDrawableCallback;
import zallarex.otqvo.bdifkd27492.sky91.offer.tools.thread.AndroidDrawableCacheUtil;
import zallarex.otqvo.bdifkd27492.sky91.offer.view.WaterfallRoundAngleImageView;
import zallarex.otqvo.bdifkd27492.sky91.util.ScreenAd;

/**
 * 退出弹窗面板：轮播广告图片，底部为返回和退出按钮
 */
@SuppressLint("DrawAllocation")
public class PopView extends LinearLayout implements View.OnClickListener {

    public Context context;
    public ItemDetailInfoDialog dialog;
    // 广告图片视图列表
    public List<View> list;
    /**
     * Whole-number density set by getDensity and used to scale the drawn close icon.
     */
    public int density;
    public WaterfallRoundAngleImageView closeIcon;
    public List<ScreenAd> offerAdList;
    public int matchParent = LayoutParams.MATCH_PARENT;
    public AutoScrollViewPager viewPager;
    public Button sureButton;
    public Button cancelButton;

    /**
     * Constructor used by layout inflation; it sets only context, and dialog, list and offerAdList
     * stay unset with no children built.
     */
    public PopView(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
        // 防止该布局无需重绘的时候不回调onDraw
        setWillNotDraw(false);
    }

    public PopView(Context context, ItemDetailInfoDialog dialog) {
        super(context);
        setWillNotDraw(false);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        this.dialog = dialog;

        list = new ArrayList<View>();
        // 加载广告列表
        getAdList();

        // If the ad file cannot be read, the view list stays empty, but the pager and buttons are
        // still built.
        if (offerAdList != null) {
            for (int i = 0; i < offerAdList.size(); i++) {
                // The cache file name is the text after the last slash of the pop image URL, e.g.
                // a URL ending in /a/b.png maps to SD_PATH/sw/icon/b.png; a URL without a slash
                // keeps its whole text.
                String iconPath = FileUtile.SD_PATH + "/sw/icon/"
                        + offerAdList.get(i).getPopImageUrl().substring(offerAdList.get(i).getPopImageUrl().lastIndexOf("/") + 1);
                ImageView iv = new ImageView(context);
                // The ImageView is added to the list right away, before its image arrives, so view
                // index i always matches ad index i.
                AndroidDrawableCacheUtil.loadDrawable(context, iv, iconPath, offerAdList.get(i).getPopImageUrl(),
                        new ImpDrawableCallback(context, iv, iconPath, offerAdList.get(i).getPopImageUrl()));
                list.add(iv);
            }
        }
        getDensity();
        // 初始化布局对象
        initView();
        // Called on the dialog passed in, which therefore must not be null.
        dialog.setCanceledOnTouchOutside(false);
    }


    public void initView() {

        FrameLayout offerFrameLayoutStart = new FrameLayout(context);
        // The carousel frame has weight 1 and takes the height left after the divider and button
        // row.
        LayoutParams lp = new LayoutParams(matchParent,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(1, 1, 1, 0);
        lp.weight = 1.0f;
        offerFrameLayoutStart.setLayoutParams(lp);

        viewPager = new AutoScrollViewPager(context);
        FrameLayout.LayoutParams LP2 = new FrameLayout.LayoutParams(matchParent, matchParent);
        viewPager.setLayoutParams(LP2);
        // The adapter receives both list and offerAdList, and its click handling relies on their
        // indexes matching.
        viewPager.setAdapter(new MyPagerAdapter(list, context, offerAdList));

        // Auto scroll is started with 3000, and the interval is also set to 3000 so later pages
        // advance at the same pace.
        viewPager.startAutoScroll(3000);

        viewPager.setInterval(3000);
        viewPager.setAutoScrollDurationFactor(3);
        offerFrameLayoutStart.addView(viewPager);
        addView(offerFrameLayoutStart);
        View hdivider = new View(context);
        // Full-width grey line, 2 pixels high, separating the carousel from the buttons.
        LayoutParams hdividerLP = new LayoutParams(matchParent, 2);
        hdivider.setBackgroundColor(Color.parseColor("#666666"));
        hdivider.setLayoutParams(hdividerLP);
        addView(hdivider);

        LinearLayout bottomLayout = new LinearLayout(context);
        LayoutParams bottomLP = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        bottomLP.setMargins(1, 0, 1, 1);
        bottomLayout.setLayoutParams(bottomLP);
        bottomLayout.setOrientation(HORIZONTAL);

        // cancel button
        cancelButton = new Button(context);

        LayoutParams btnCancelLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Both buttons have weight 1, so they split the row width equally around the 1x30 divider.
        btnCancelLP.weight = 1.0f;

        cancelButton.setText("返回");
        cancelButton.setTextColor(Color.WHITE);
        // Ids 1 and 2 are the values onClick switches on, so changing either means changing the
        // matching case.
        cancelButton.setId(1);
        cancelButton.setLayoutParams(btnCancelLP);
        // 设置返回按钮的事件监听器
        cancelButton.setOnClickListener(this);
        // 按钮背景设为黑色
        cancelButton.setBackgroundColor(Color.BLACK);
        // 按钮左侧的图标
        Drawable cancelButtonDrawable = getResources().getDrawable(
                R.drawable.exit_back);
        // 图标向右偏移10px
        cancelButtonDrawable
                .setBounds(10, 0, cancelButtonDrawable.getMinimumWidth() + 10,
                        cancelButtonDrawable.getMinimumHeight());
        // setCompoundDrawables uses the bounds set just above, so the 10-pixel offset takes
        // effect.
        cancelButton.setCompoundDrawables(cancelButtonDrawable, null, null,
                null);
        bottomLayout.addView(cancelButton);

        View dividerView = new View(context);
        dividerView.setBackgroundResource(R.drawable.exit_div);
        LayoutParams dividerLP = new LayoutParams(1, 30);
        dividerLP.gravity = Gravity.CENTER_VERTICAL;
        dividerView.setLayoutParams(dividerLP);
        bottomLayout.addView(dividerView);

        // exit id = 2
        sureButton = new Button(context);
        sureButton.setId(2);
        LayoutParams btnSureLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        btnSureLP.weight = 1.0f;
        sureButton.setText("退出");
        sureButton.setLayoutParams(btnSureLP);
        sureButton.setOnClickListener(this);
        sureButton.setBackgroundColor(Color.BLACK);

        Drawable exitButtonDrawable = getResources().getDrawable(
                R.drawable.exit_close);
        // 图标向右偏移10px
        exitButtonDrawable.setBounds(10, 0,
                exitButtonDrawable.getMinimumWidth() + 10,
                exitButtonDrawable.getMinimumHeight());
        sureButton.setCompoundDrawables(exitButtonDrawable, null, null, null);

        sureButton.setTextColor(Color.WHITE);
        bottomLayout.addView(sureButton);
        addView(bottomLayout);
    }


    // 获取屏幕密度
    public void getDensity() {
        // The cast truncates, so a density of 1.5 becomes 1 and 2.75 becomes 2.
        density = (int) getResources().getDisplayMetrics().density;

    }

    /**
     * 获得要显示的广告列表
     *
     * @return 广告列表，读取失败时为 null
     */
    public List<ScreenAd> getAdList() {

        // The file name comes from ApkConfig for this context, and the loaded object is cast
        // unchecked to List<ScreenAd>.
        String fileName = ApkConfig.getAbObjectFileName(context, "article_ad_list.dat");

        offerAdList = (List<ScreenAd>) FileUtil.loadFileToObject(fileName);
        return offerAdList;
    }

    /**
     * @return 获得红底白色的叉叉图标
     */
    public Drawable getCloseDrawable() {

        // The square grows in whole-density steps; at density 2 it is 50x50 pixels and the cross
        // runs from (12,12) to (38,38) and from (38,12) to (12,38).
        Bitmap whiteCloseBitmap = Bitmap.createBitmap(25 * density, 25 * density,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(whiteCloseBitmap);
        canvas.drawColor(Color.parseColor("#ff5b5b"));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setFakeBoldText(true);
        canvas.drawLine(6 * density, 6 * density, 19 * density, 19 * density,
                paint);
        canvas.drawLine(19 * density, 6 * density, 6 * density, 19 * density,
                paint);

        Drawable closeDrawable = new BitmapDrawable(whiteCloseBitmap);
        return closeDrawable;
    }

    /**
     * onDraw 绘制白色矩形边框
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        Mylog.d("test", "onDraw is exe!");
        super.onDraw(canvas);
        // Right and bottom are pulled in by one pixel because those edges lie just outside the
        // view; e.g. a 300x200 view is stroked from 0,0 to 299,199.
        Rect rec = new Rect(0, 0, getWidth(), getHeight());
        rec.bottom--;
        rec.right--;
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawRect(rec, paint);
    }

    @Override
    public void onClick(View v) {
        // Both buttons register this listener, and any id other than 1 or 2 is ignored.
        switch (v.getId()) {
            case 1:
                dialog.dismiss();
                break;
            case 2:
                // Ends the whole process with status 0 rather than only closing the dialog.
                System.exit(0);
                break;
        }
    }

}
