/*
 * Shows the details of one ad in a view that fills its parent. The top is a header with the icon,
 * the name, the provider, an estimated download count and the version. The middle scrolls and
 * holds the description, a screenshot pager and one indicator dot per screenshot. The bottom is a
 * bar with cancel and download buttons. The constructor converts sizes, wires a Handler and a
 * download progress listener, builds the three-part layout, and fills it from the TaskAd when one
 * is given. The download button's label doubles as its state: clicks read it to decide whether to
 * start, cancel or re-request a download, and progress messages rewrite it. Type 0 ads download
 * through FdService with progress posted back through the Handler, while type 1 ads go through
 * WUtil; finishing and closing are reported to the OfferListViewHandler as messages.
 */
package b.a.c.o;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.a.c.c.ApkConfig;
import b.a.c.c.ConfigUtil;
import b.a.c.c.ZZServerConfig;
import b.a.c.fd.FdFactory;
import b.a.c.fd.FdProgressListener;
import b.a.c.fd.FdService;
import b.a.c.t.TaskAd;
import b.a.c.v.BaseLinearLayout;
import b.a.c.w.WUtil;

import com.android.common.android.util.AndroidBitMapUrlLoadUtil;
import com.android.common.android.util.AndroidBitMapUrlLoadUtil.ImageCallback;
import com.android.common.android.util.AndroidFileUtil;
import com.android.common.android.util.AndroidImageUtil;
import com.android.common.android.util.DimensionUtil;
import com.android.common.android.view.PScrollView;
import com.android.common.util.FileUtil;
import com.android.common.util.Mylog;

import java.util.ArrayList;
import java.util.List;

/**
 * 详细应用
 */
public class OfferDetailView extends BaseLinearLayout {
    private static final String tag = OfferDetailView.class.getSimpleName();

    /**
     * Receives CLICK_CLOSE when the cancel button is pressed.
     */
    private OfferListViewHandler offerListViewHandler;
    /**
     * The ad being shown. Its type picks the download path: 0 uses FdService and shows progress on
     * the button, 1 uses WUtil and only shows the downloading label.
     */
    private TaskAd taskAd;

    private ImageView ivIcon;
    private TextView txtName;
    private TextView txtProvider;
    private TextView txtVersion;
    private TextView txtDescription;

    private RelativeLayout topView;
    private LinearLayout middleView;
    private LinearLayout bottomView;

    private ViewPager viewPager;
    private LinearLayout viewPoint;
    /**
     * One page view per screenshot URL, built once in setDataViewPager. The pager adapter hands
     * these same instances out by position instead of creating pages.
     */
    private List<ImageView> pagerImageViews = new ArrayList<ImageView>();
    /**
     * One indicator dot per screenshot, in the same order as pagerImageViews, so a dot's index is
     * the page it selects.
     */
    private List<ImageView> pointImageViews = new ArrayList<ImageView>();

    private Button btnDownload;
    private Button btnCancel;


    /**
     * View ids that let the RelativeLayout rules in initView and initTopView refer to sibling
     * views.
     */
    private static final int TOP_VIEW_ID = 1100;
    private static final int MIDDLE_VIEW_ID = 1101;
    private static final int BOTTOM_VIEW_ID = 1102;

    private static final int TXT_NAME_ID = 1000;
    private static final int TXT_PROVIDER_ID = 1001;
    private static final int TXT_VERSION_ID = 1002;
    private static final int TXT_DESCRIPTION_ID = 1003;
    private static final int IV_ICON_ID = 999;

    /**
     * These sizes start as dp numbers and are replaced with pixel values in the constructor,
     * before any view that reads them is built.
     */
    private int POINT_WIDTH = 20;
    private int POINT_HEIGHT = 20;
    private int ICON_WIDTH = 48;
    private int ICON_HEIGHT = 48;
    private int VIEW_PAGER_WIDTH = 160;
    private int VIEW_PAGER_HEIGHT = 240;

    private FdProgressListener fdProgressListener;
    /**
     * Message codes handled by mHandler. They are posted only by fdProgressListener.
     */
    private static final int SHOW_DOWNLOAD_PROGRESS = 102;
    private static final int SHOW_DOWNLOAD_ERROR = 103;
    private Handler mHandler;

    /**
     * The order matters: sizes are converted first because initTopView and initMiddle read ICON_*
     * and VIEW_PAGER_*, and initMiddle runs after initView because it adds into middleView, which
     * initView creates. Data is filled only for a non-null TaskAd, so with null both buttons have
     * no click listeners.
     */
    public OfferDetailView(final Activity activity, final OfferListViewHandler offerListViewHandler,TaskAd taskAdArg) {
        super(activity,null);
        POINT_WIDTH = DimensionUtil.dip2px(getContext(), 20);
        POINT_HEIGHT = DimensionUtil.dip2px(getContext(), 20);
        ICON_WIDTH = DimensionUtil.dip2px(getContext(), 48);
        ICON_HEIGHT = DimensionUtil.dip2px(getContext(), 48);
        VIEW_PAGER_WIDTH = DimensionUtil.dip2px(getContext(),160);
        VIEW_PAGER_HEIGHT = DimensionUtil.dip2px(getContext(),240);

        // A Handler built with the no-argument constructor is bound to the looper of the thread
        // running this constructor, so listener callbacks reach the buttons on that thread
        // whatever thread they come from.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The error label contains the cancel word, so the next click on the download
                // button takes its cancel branch.
                if (msg.what == SHOW_DOWNLOAD_ERROR){
                    btnDownload.setText("出错了 取消");
                }else if (msg.what == SHOW_DOWNLOAD_PROGRESS){
                    // Once a cancel has reset the label to the idle text, late progress messages
                    // are dropped here so they cannot bring a percentage back.
                    if(btnDownload.getText().toString().indexOf("免费下载") !=-1){
                        return;
                    }
                    String adId = msg.getData().getString("adId");
                    // Reloads the TaskAd saved under the message's adId rather than using the
                    // field, and acts only when that file exists and the saved ad is type 0.
                    String fileName = ConfigUtil.getAbTaskAdObjectFileName(getContext(),adId);
                    if(FileUtil.exits(fileName)){
                        TaskAd taskAd =(TaskAd)FileUtil.loadFileToObject(fileName);
                        if ( taskAd != null && taskAd.getAdType() == 0) {
                            int downSize = msg.getData().getInt("downSize");
                            int totalSize = msg.getData().getInt("totalSize");
                            if (totalSize > 0) {
                                // The float multiply avoids integer division: 512 of 2048 gives
                                // 0.25 * 100, so 25 and the label "25% 取消". The cast truncates, so
                                // 2047 of 2048 shows 99, not 100.
                                int rate = (int) (downSize * 1.0f / totalSize * 100);
                                btnDownload.setText(String.valueOf(rate) + "%" + " 取消");
                                // Only exact equality counts as finished. A DOWN_APK_SUCCESS
                                // message is then forwarded to the list handler with the same
                                // bundle fields, and its obj is the adId. The FdFactory entry for
                                // the notification id is removed, the completed label is shown,
                                // and the end is reported to OFactory under the package name.
                                if(downSize == totalSize){
                                    Message msg2 = new Message();
                                    msg2.what = OfferListViewHandler.DOWN_APK_SUCCESS;
                                    msg2.obj = msg.obj;
                                    FdFactory.remove(taskAd.getNotificationId());
                                    btnDownload.setText("下载完成");
                                    OFactory.getInstance(activity).adDownEnd(taskAd.getPackageName());
                                    msg2.getData().putInt("fdsId",msg.getData().getInt("fdsId"));
                                    msg2.getData().putInt("downSize",msg.getData().getInt("downSize"));
                                    msg2.getData().putInt("totalSize",msg.getData().getInt("totalSize"));
                                    msg2.getData().putString("fileName",msg.getData().getString("fileName"));
                                    msg2.getData().putString("adId",msg.getData().getString("adId"));
                                    offerListViewHandler.sendMessage(msg2);
                                }
                            }
                        }
                    }
                }
                super.handleMessage(msg);
            }
        };

        // Turns each download callback into a message for mHandler. Progress carries the adId as
        // obj and in the bundle, together with fdsId, both sizes and the file name. Errors carry
        // no data, so any error only relabels the button.
        fdProgressListener = new FdProgressListener() {
            @Override
            public void postProgress(FdService fdService, String adId, int fdsId, int downSize, int totalSize,
                    String fileName) {
                Mylog.d(tag, "postProgress() --1-------.");
                Message msg = new Message();
                msg.what = SHOW_DOWNLOAD_PROGRESS;
                msg.obj = adId;
                msg.getData().putInt("fdsId", fdsId);
                msg.getData().putInt("downSize", downSize);
                msg.getData().putInt("totalSize", totalSize);
                msg.getData().putString("fileName", fileName);
                msg.getData().putString("adId", adId);
                mHandler.sendMessage(msg);
            }

            @Override
            public void postError(FdService fdService, String error) {
                Message msg = new Message();
                msg.what = SHOW_DOWNLOAD_ERROR;
                mHandler.sendMessage(msg);
            }
        };

        // The view fills its parent vertically, and the single RelativeLayout built by initView is
        // its only child.
        this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        this.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout contentView = this.initView();
        this.addView(contentView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));

        PScrollView pScrollView = this.initMiddle();
        this.middleView.addView(pScrollView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));

        this.offerListViewHandler = offerListViewHandler;
        this.taskAd = taskAdArg;
        if (this.taskAd != null) {
            this.setDataTop();
            this.setDataMiddle();
            this.setDataBottom();
        }
    }

    /*****************************************************************
     * 初始化控件的界面
     ****************************************************************/
    private RelativeLayout initView() {
        // The header is pinned to the top and the button bar to the bottom. The middle is
        // stretched between them with BELOW and ABOVE rules on their ids, so it takes the
        // remaining height while header and buttons stay in place.
        RelativeLayout rl = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topView = this.initTopView();
        // The id must be set before the middle view's BELOW rule can name this view.
        topView.setId(TOP_VIEW_ID);
        rl.addView(topView, lp);

        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomView = this.initBottomView();
        bottomView.setId(BOTTOM_VIEW_ID);
        rl.addView(bottomView, lp);

        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        lp.addRule(RelativeLayout.BELOW, TOP_VIEW_ID);
        lp.addRule(RelativeLayout.ABOVE, BOTTOM_VIEW_ID);
        middleView = this.initMiddleView();
        middleView.setId(MIDDLE_VIEW_ID);
        rl.addView(middleView, lp);

        return rl;
    }

    /**
     * Builds the button bar in the header's background colour. Both buttons share one params
     * object with weight 1, so they split the width equally. The margins are raw pixels, not dp.
     */
    private LinearLayout initBottomView() {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setBackgroundColor(Color.parseColor("#FF6067b0"));
        ll.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        ll.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(3, 6, 3, 6);

        btnCancel = this.initBtnCancel();
        ll.addView(btnCancel, lp);

        btnDownload = this.initBtnDownload();
        ll.addView(btnDownload, lp);

        return ll;
    }

    /**
     * The cancel button's text never changes; only the download button's label carries state.
     */
    private Button initBtnCancel() {
        Button bt = new Button(getContext());
        bt.setBackgroundDrawable(DrawableUtil.getDetailButtonSelector());
        bt.setTextColor(Color.WHITE);
        bt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        bt.setMaxLines(1);
        bt.setText(" 取消 ");
        return bt;
    }

    /**
     * This initial text is the idle label that both the click handler and mHandler search for with
     * indexOf. Changing the literal here means changing it in those checks too.
     */
    private Button initBtnDownload() {
        Button bt = new Button(getContext());
        bt.setBackgroundDrawable(DrawableUtil.getDetailButtonSelector());
        bt.setTextColor(Color.WHITE);
        bt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        bt.setMaxLines(1);
        bt.setText("免费下载");
        return bt;
    }

    private LinearLayout initMiddleView() {
        LinearLayout ll = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        ll.setLayoutParams(lp);
        return ll;
    }

    /**
     * The icon sits at the left, centred vertically, in an ICON_WIDTH by ICON_HEIGHT box. The
     * three text lines stack to its right through RIGHT_OF plus a BELOW chain: name, then provider
     * below name, then version below provider.
     */
    private RelativeLayout initTopView() {
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setBackgroundColor(Color.parseColor("#FF6067b0"));
        rl.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        ivIcon = this.initIvIcon();
        ivIcon.setId(IV_ICON_ID);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ICON_WIDTH,
                ICON_HEIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rl.addView(ivIcon, lp);

        txtName = this.initTxtName();
        txtName.setId(TXT_NAME_ID);
        lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.RIGHT_OF, IV_ICON_ID);
        rl.addView(txtName, lp);

        txtProvider = this.initTxtProvider();
        txtProvider.setId(TXT_PROVIDER_ID);
        lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.RIGHT_OF, IV_ICON_ID);
        lp.addRule(RelativeLayout.BELOW, TXT_NAME_ID);
        rl.addView(txtProvider, lp);

        txtVersion = this.initTxtVersion();
        txtVersion.setId(TXT_VERSION_ID);
        lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.RIGHT_OF, IV_ICON_ID);
        lp.addRule(RelativeLayout.BELOW, TXT_PROVIDER_ID);
        rl.addView(txtVersion, lp);

        return rl;
    }

    private TextView initTxtVersion() {
        TextView tv = new TextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(5,2,5,2);
        tv.setLayoutParams(lp);
        tv.setPadding(3, 0, 0, 0);
        tv.setTextColor(Color.WHITE);
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tv.setMaxLines(1);
        return tv;
    }

    private TextView initTxtProvider() {
        TextView tv = new TextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(5,2,5,2);
        tv.setLayoutParams(lp);
        tv.setPadding(3, 0, 0, 0);
        tv.setTextColor(Color.WHITE);
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tv.setMaxLines(1);
        return tv;
    }

    /**
     * Same as the provider and version builders except for a larger 18dip size and a different
     * text colour, which set the name apart.
     */
    private TextView initTxtName() {
        TextView tv = new TextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(5,2,5,2);
        tv.setLayoutParams(lp);
        tv.setPadding(3, 0, 0, 0);
        tv.setTextColor(Color.parseColor("#FFbdd573"));
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tv.setMaxLines(1);
        return tv;
    }

    private ImageView initIvIcon() {
        ImageView iv = new ImageView(getContext());
        // adjustViewBounds keeps the aspect ratio, and CENTER_CROP fills the fixed icon box,
        // trimming the longer side.
        iv.setAdjustViewBounds(true);
        iv.setScaleType(ScaleType.CENTER_CROP);
        return iv;
    }

    /**
     * Builds the scrolling middle: a vertical, centred column holding the description, a
     * fixed-size pager and the dot row. The screenshots are attached later by setDataMiddle.
     */
    private PScrollView initMiddle() {
        PScrollView pScrollView = new PScrollView(getContext());
        pScrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        pScrollView.setBackgroundColor(Color.WHITE);
        pScrollView.setPadding(5, 5, 5, 5);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout
                .setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);

        txtDescription = this.initTxtDescription();
        linearLayout.addView(txtDescription, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));

        viewPager = new ViewPager(getContext());
        // The pager has a fixed size of 160 by 240 dp, converted to pixels, and is centred
        // horizontally by the column's CENTER gravity.
        viewPager.setLayoutParams(new LayoutParams(this.VIEW_PAGER_WIDTH,this.VIEW_PAGER_HEIGHT));
        viewPager.setFocusable(true);
        linearLayout.addView(viewPager);

        viewPoint = this.initViewPoint();
        linearLayout.addView(viewPoint,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        pScrollView.addView(linearLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));

        return pScrollView;
    }

    /**
     * The description has no line limit, so long text grows the column and the scroll view handles
     * the overflow.
     */
    private TextView initTxtDescription() {
        TextView tv = new TextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0,2,0,2);
        tv.setLayoutParams(lp);
        tv.setBackgroundColor(Color.WHITE);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        return tv;
    }

    /**
     * The dot row is empty here; setDataViewPoint adds one dot per screenshot and centres them.
     */
    private LinearLayout initViewPoint() {
        LinearLayout ll = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0,10,0,0);
        ll.setLayoutParams(lp);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        return ll;
    }

    /**
     * Fills the header from taskAd. The icon source depends on the ad type, and the provider and
     * version lines are derived from the APK size, whose unit also depends on the type.
     */
    private void setDataTop() {
        final String localIconFileName = ConfigUtil.getAbTaskAdIconFileName(getContext(),this.taskAd.getAdId());
        // For type 1 the icon comes only from the local file. The bitmap cache is keyed by that
        // path; on a miss the file is decoded, scaled to the icon box, cached, and the full-size
        // decode is recycled. If the file is missing, null is set and the icon stays empty.
        if(this.taskAd.getAdType() == 1){
            Bitmap iconBitmap = AndroidBitMapUrlLoadUtil.getBitmap(localIconFileName);
            if(iconBitmap == null){
                Bitmap tmpBitmap = BitmapFactory.decodeFile(localIconFileName);
                if(tmpBitmap != null){
                    iconBitmap = AndroidImageUtil.scaleToLimitScreen(tmpBitmap, ICON_WIDTH, ICON_HEIGHT);
                    AndroidBitMapUrlLoadUtil.putBitmap(localIconFileName,iconBitmap);
                    tmpBitmap.recycle();
                }
            }
            this.ivIcon.setImageBitmap(iconBitmap);
        }else if(this.taskAd.getAdType() == 0){
            // For type 0 the loader is given both the local path and the icon URL, and the
            // callback reads the finished bitmap back from the cache by its absolute name.
            AndroidBitMapUrlLoadUtil.loadBitmap(getContext(), this.ivIcon,
                    ICON_WIDTH, ICON_HEIGHT, localIconFileName, this.taskAd.getIconUrl(), new ImageCallback() {
                        @Override
                        public void imageLoadSucc(ImageView imageView, String imageAbsoluteName) {
                            if(imageView != null){
                                Bitmap iconBitmap = AndroidBitMapUrlLoadUtil.getBitmap(imageAbsoluteName);
                                imageView.setImageBitmap(iconBitmap);
                            }
                        }
                        @Override
                        public void imageLoadError(ImageView imageView, String imageUrl) {
                            // Retries only when the cache server host appears after index 0, as
                            // after a scheme prefix. It retries once, with the first occurrence
                            // replaced by a fallback host, and a second failure is ignored.
                            if(imageUrl.indexOf(ZZServerConfig.getCacheServer())>0){
                                String newImageUrl = imageUrl.replaceFirst(ZZServerConfig.getCacheServer(), "www.fallback-host.example");
                                AndroidBitMapUrlLoadUtil.loadBitmap(getContext(), imageView,
                                        ICON_WIDTH, ICON_HEIGHT, localIconFileName, newImageUrl, new ImageCallback() {
                                            @Override
                                            public void imageLoadSucc(ImageView imageView, String imageAbsoluteName) {
                                                if(imageView != null){
                                                    Bitmap iconBitmap = AndroidBitMapUrlLoadUtil.getBitmap(imageAbsoluteName);
                                                    imageView.setImageBitmap(iconBitmap);
                                                }
                                            }
                                            @Override
                                            public void imageLoadError(ImageView imageView, String imageUrl) {

                                            }
                                });

                            }
                        }
                    });
        }


        this.txtName.setText(this.taskAd.getName());

        // The download count is computed from the size, not read from the ad: 100 divided by the
        // square root of the size in MB, rounded to one decimal. For type 1 the size string is
        // already MB, so "4" gives 50.0 and "9" gives 33.333, which times 10 rounds to 333 and
        // becomes 33.3.
        if(this.taskAd.getAdType() == 1) {
            // A size string that is not a number makes parseDouble throw NumberFormatException,
            // which escapes the constructor.
            float downNum = (float)(100 / Math.sqrt(Double.parseDouble(this.taskAd.getApkFileSize())));
            downNum = Math.round(downNum * 10) / 10f;
            String providerStr = "出品:" + this.taskAd.getProvider() + "  已下载:" + downNum + "万次";
            this.txtProvider.setText(providerStr);
            String versionStr = "版本:" + this.taskAd.getVersion() + "  文件大小:" + this.taskAd.getApkFileSize()+"M";
            this.txtVersion.setText(versionStr);
        }else if(this.taskAd.getAdType() == 0) {
            // For type 0 the size is in bytes and is divided by 1,000,000, so 4,000,000 bytes
            // gives 4 MB and 50.0. The version line uses FileUtil's size text instead of appending
            // "M".
            long fileSize = Long.parseLong(this.taskAd.getApkFileSize());
            float downNum = (float)(100 / Math.sqrt( (fileSize*1.0f) /(1000*1000) ));
            downNum = Math.round(downNum * 10) / 10f;
            String providerStr = "出品:" + this.taskAd.getProvider() + "  已下载:" + downNum + "万次";
            this.txtProvider.setText(providerStr);
            String versionStr = "版本:" + this.taskAd.getVersion() + "  文件大小:" + FileUtil.getFileSizeDesc(fileSize);
            this.txtVersion.setText(versionStr);
        }

    }

    /**
     * Wires both buttons. The download button decides what to do from its current label, so the
     * label strings used here, in mHandler and in the button builders must stay in step.
     */
    private void setDataBottom() {
        this.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The idle or completed label leads to the start branch below. Any other label is
                // either a cancel label (a percentage or an error) or the downloading label.
                if(btnDownload.getText().toString().indexOf("免费下载") == -1 &&
                        btnDownload.getText().toString().indexOf("下载完成") == -1){
                    // Covers both "N% 取消" and the error label. It cancels the type 0 download,
                    // drops the FdFactory entry for the notification id, and restores the idle
                    // label, so mHandler then ignores late progress.
                    if(btnDownload.getText().toString().indexOf("取消") != -1){
                        if(taskAd != null && taskAd.getAdType() == 0){
                            String saveDir = AndroidFileUtil.getStorageFileAbPath(getContext(), "download");
                            FdService fdService = FdFactory.getInstance(taskAd.getApkUrl(), saveDir, 5,
                                    fdProgressListener,taskAd.getAdId(),taskAd.getNotificationId());
                            fdService.cancelDown();
                            FdFactory.remove(taskAd.getNotificationId());
                            btnDownload.setText("免费下载");
                        }
                    }else if(btnDownload.getText().toString().indexOf("下载中") != -1){
                        if(taskAd != null && taskAd.getAdType() == 1){
                            WUtil.getInstance(getActivity(), ZZServerConfig.getWId(getContext()), ApkConfig.getMarketCode()).downloadAd(getContext(), taskAd.getAdId());
                            OFactory.getInstance(getContext()).adDownBegin("cn.waps.offer");
                        }
                    }
                }else{
                    // Type 0 starts an FdService task for the APK URL into the "download" storage
                    // folder, with this view's listener for progress. Type 1 hands the ad id to
                    // WUtil. Both report the start to OFactory.
                    if(taskAd != null){
                        if(taskAd.getAdType() == 0){
                            String saveDir = AndroidFileUtil.getStorageFileAbPath(getContext(), "download");
                            FdService fdService = FdFactory.getInstance(taskAd.getApkUrl(), saveDir, 5,
                                    fdProgressListener,taskAd.getAdId(),taskAd.getNotificationId());
                            fdService.startDownTask();
                            OFactory.getInstance(getContext()).adDownBegin(taskAd.getPackageName());
                        }else if(taskAd.getAdType() == 1){
                            WUtil.getInstance(getActivity(), ZZServerConfig.getWId(getContext()), ApkConfig.getMarketCode()).downloadAd(getContext(), taskAd.getAdId());
                            OFactory.getInstance(getContext()).adDownBegin("cn.waps.offer");
                        }
                        // Set for either type; for type 0 the first progress message soon replaces
                        // it with a percentage.
                        btnDownload.setText("下载中...");
                    }
                }
            }
        });
        this.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel button stops a running type 0 download before asking the list handler
                // with CLICK_CLOSE to leave the detail view, so no progress arrives for a closed
                // view.
                if(taskAd != null && taskAd.getAdType() == 0){
                    // Built with the same arguments as in the download button's start branch.
                    String saveDir = AndroidFileUtil.getStorageFileAbPath(getContext(), "download");
                    FdService fdService = FdFactory.getInstance(taskAd.getApkUrl(), saveDir, 5,
                            fdProgressListener,taskAd.getAdId(),taskAd.getNotificationId());
                    fdService.cancelDown();
                    FdFactory.remove(taskAd.getNotificationId());
                }
                Message msg = new Message();
                msg.what = OfferListViewHandler.CLICK_CLOSE;
                // The TaskAd travels as obj so the handler can tell which ad's detail view was
                // closed.
                msg.obj = taskAd;
                offerListViewHandler.sendMessage(msg);
            }
        });
    }

    /**
     * The description is indented with four spaces. The pager and dots both return early when the
     * ad has no screenshot URLs, leaving the middle with only text.
     */
    private void setDataMiddle() {
        this.txtDescription.setText("    " + this.taskAd.getDescription());
        this.setDataViewPager();
        this.setDataViewPoint();
    }

    /**
     * The page views must exist before the adapter is set, because the adapter takes them from
     * pagerImageViews by position. With no URLs, no adapter is set at all.
     */
    private void setDataViewPager() {
        if(this.taskAd.getImageUrls() == null || this.taskAd.getImageUrls().length == 0){
            return;
        }
        int size = this.taskAd.getImageUrls().length;
        LayoutParams mParams = new LayoutParams(LayoutParams .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(mParams);
            imageView.setScaleType(ScaleType.CENTER_CROP);
            pagerImageViews.add(imageView);
        }
        PushAdPageAdapter pushAdPageAdapter = new PushAdPageAdapter(getContext(),this.taskAd);
        this.viewPager.setAdapter(pushAdPageAdapter);
        this.viewPager.setOnPageChangeListener(new PushAdPageChangeListener());
    }

    /**
     * The first dot starts highlighted to match page 0. Each dot's click jumps the pager to its
     * own index.
     */
    private void setDataViewPoint() {
        Mylog.d(tag,"initViewPoint()----1----------------------------");
        if(this.taskAd.getImageUrls() == null || this.taskAd.getImageUrls().length == 0){
            return;
        }
        int size = this.taskAd.getImageUrls().length;

        Mylog.d(tag,"initViewPoint()----2----------------------------size="+size);

        for (int i = 0; i < size; i++) {
            Mylog.d(tag,"initViewPoint()----3----------------------------");
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new LayoutParams(this.POINT_WIDTH,this.POINT_HEIGHT));
            // The padding is 20 raw pixels inside a box that is 20 dp on each side.
            imageView.setPadding(20, 0, 20, 0);
            pointImageViews.add(imageView);
            if (i == 0) {
                pointImageViews.get(i).setBackgroundResource(android.R.drawable.star_on);
            } else {
                pointImageViews.get(i).setBackgroundResource(android.R.drawable.star_off);
            }
            // Copies the loop index into a final local so the click listener can capture it.
            final int ind = i;
            pointImageViews.get(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(viewPager != null){
                        viewPager.setCurrentItem(ind);
                    }
                }
            });
            viewPoint.addView(pointImageViews.get(i));
        }
    }


    /**
     * Wraps the given image view in a row with 10 px horizontal padding, giving it the requested
     * size and weight 1.
     */
    public LinearLayout getPointLinearLayout(ImageView imageView,int width,int height){
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setPadding(10,0,10,0);
        linearLayout.addView(imageView,
                new LinearLayout.LayoutParams( width
                        , height
                        , 1));
        return linearLayout;
    }

    /**
     * Serves the prebuilt views from pagerImageViews. instantiateItem attaches a view and starts
     * loading its screenshot, and destroyItem detaches that same instance, so bringing a page back
     * reattaches it and loads again into it.
     */
    class PushAdPageAdapter extends PagerAdapter {
        private Context context;
        private TaskAd taskAd;
        public PushAdPageAdapter(Context context,TaskAd taskAdArg){
            this.context = context;
            this.taskAd = taskAdArg;
        }
        @Override
        public void destroyItem(View v, int position, Object arg2) {
            ((ViewPager)v).removeView(pagerImageViews.get(position));
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public int getCount() {
            // No URL array means no pages.
            if(this.taskAd.getImageUrls() == null){
                return 0;
            }
            return this.taskAd.getImageUrls().length;
        }

        @Override
        public Object instantiateItem(View v, int position) {
            Mylog.d("GuidePageAdapter","-----------instantiateItem--------position="+position);
            if(taskAd.getImageUrls() != null && taskAd.getImageUrls().length>position) {
                String imgUrl = taskAd.getImageUrls()[position];
                // The cache file is named from both the ad id and the image URL, so each
                // screenshot has its own local file.
                final String localImageFileNamePath = ConfigUtil.getAbTaskAdImageFileName(context,this.taskAd.getAdId(), imgUrl) ;
                Mylog.d("GuidePageAdapter","-----------imageUrl="+this.taskAd.getImageUrls()[position]);
                AndroidBitMapUrlLoadUtil.loadBitmap(this.context, pagerImageViews.get(position),
                        VIEW_PAGER_WIDTH, VIEW_PAGER_HEIGHT, localImageFileNamePath, imgUrl, new AndroidBitMapUrlLoadUtil.ImageCallback() {
                            @Override
                            public void imageLoadSucc(ImageView imageView, String imageAbsoluteName) {
                                if(imageView != null){
                                    Bitmap iconBitmap = AndroidBitMapUrlLoadUtil.getBitmap(imageAbsoluteName);
                                    imageView.setImageBitmap(iconBitmap);
                                }
                            }
                            @Override
                            public void imageLoadError(ImageView imageView, String imageUrl) {
                                // The same single fallback-host retry as for the icon; a second
                                // failure leaves the page blank.
                                if(imageUrl.indexOf(ZZServerConfig.getCacheServer())>0){
                                    String newImageUrl = imageUrl.replaceFirst(ZZServerConfig.getCacheServer(), "www.fallback-host.example");
                                    AndroidBitMapUrlLoadUtil.loadBitmap(PushAdPageAdapter.this.context, imageView,
                                            VIEW_PAGER_WIDTH, VIEW_PAGER_HEIGHT, localImageFileNamePath, newImageUrl, new AndroidBitMapUrlLoadUtil.ImageCallback() {
                                                @Override
                                                public void imageLoadSucc(ImageView imageView, String imageAbsoluteName) {
                                                    if(imageView != null){
                                                        Bitmap iconBitmap = AndroidBitMapUrlLoadUtil.getBitmap(imageAbsoluteName);
                                                        imageView.setImageBitmap(iconBitmap);
                                                    }
                                                }
                                                @Override
                                                public void imageLoadError(ImageView imageView, String imageUrl) {

                                                }
                                            });

                                }
                            }
                        });
            }
            ((ViewPager)v).addView(pagerImageViews.get(position));
            // The view itself is the page key, which is why isViewFromObject compares by identity.
            return pagerImageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View v, Object arg1) {
            return v == arg1;
        }

        @Override
        public void startUpdate(View arg0) {

        }

        /**
         * PagerAdapter's default returns POSITION_UNCHANGED, so existing pages are kept if the
         * adapter is notified of a change.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        /**
         * No page state is saved, and restoreState ignores whatever it receives.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }


    }

    /**
     * Keeps the dot row in step with the pager; only page selection is handled.
     */
    class PushAdPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Each dot is first set on, and every dot except the selected one is then set off. With
         * three dots and position 1, dot 1 ends on while dots 0 and 2 end off.
         */
        @Override
        public void onPageSelected(int position) {
            if(pointImageViews == null || pointImageViews.isEmpty()){
                return;
            }
            int size = pointImageViews.size();
            for(int i = 0 ; i < size ; i++){
                pointImageViews.get(i).setBackgroundResource(android.R.drawable.star_on);
                if(position != i){
                    pointImageViews.get(i).setBackgroundResource(android.R.drawable.star_off);
                }
            }
        }
    }
}
