/*
 * Builds a full-screen detail page for one task ad: a top bar with icon, name, provider and
 * version, a scrolling middle with description, an image pager and a row of star indicators, and a
 * bottom bar with cancel and download buttons. The second constructor builds every view first and
 * only then, when an ad is present, fills the top, middle and bottom in that order. The download
 * button's text doubles as its state: click handlers read it to pick start, cancel or retry, and
 * the progress handler rewrites it. Download progress arrives through fdProgressListener, is
 * posted to mHandler, and a finished adType 0 download is forwarded to taskListViewHandler as
 * DOWN_APK_SUCCESS.
 */
package b.a.c.t;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.a.c.c.ApkConfig;
import b.a.c.c.ConfigUtil;
import b.a.c.c.ZZServerConfig;
import b.a.c.fd.FdFactory;
import b.a.c.fd.FdProgressListener;
import b.a.c.fd.FdService;
import b.a.c.o.DrawableUtil;
import b.a.c.o.OFactory;
import b.a.c.v.BaseLinearLayout;
import b.a.c.w.WUtil;

import com.android.common.android.util.AndroidBitMapUrlLoadUtil;
import com.android.common.android.util.AndroidFileUtil;
import com.android.common.android.util.AndroidImageUtil;
import com.android.common.android.util.DimensionUtil;
import com.android.common.android.view.PScrollView;
import com.android.common.util.FileUtil;
import com.android.common.util.Mylog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 曝光广告
 */
public class TaskDetailView extends BaseLinearLayout {
    /**
     * Log tag passed to Mylog by this view's debug output.
     */
    private static final String tag = TaskDetailView.class.getSimpleName();
	//定义ViewPager对象<br>
	private ViewPager viewPager;
	private RelativeLayout topView;
	private LinearLayout middleView;
	private LinearLayout bottomView;
	private ImageView ivIcon;
	private TextView txtName;
	private TextView txtProvider;
	private TextView txtVersion;
	private TextView txtDescription;
	private LinearLayout viewPoint;
	private Button btnDownload;
	private Button btnCancel;
	
	/**
	 * View ids that the RelativeLayout rules in initView and initTopView refer to; each must stay
	 * unique inside its parent, or the BELOW, ABOVE and RIGHT_OF rules would anchor to the wrong
	 * child.
	 */
	private static final int IV_ICON_ID = 999;
	private static final int TXT_NAME_ID = 1000;
	private static final int TXT_PROVIDER_ID = 1001;
	private static final int TXT_VERSION_ID = 1002;
	private static final int TXT_DESCRIPTION_ID = 1003;
	private static final int TOP_VIEW_ID = 1100;
	private static final int MIDDLE_VIEW_ID = 1101;
	private static final int BOTTOM_VIEW_ID = 1102;

	/**
	 * Both lists get one entry per image URL, so index i in each matches image i of the ad; the
	 * pager adapter and the star click handlers rely on that alignment.
	 */
	private List<ImageView> pagerImageViews = new ArrayList<ImageView>();
	private List<ImageView> pointImageViews = new ArrayList<ImageView>();

	private TaskAd taskAd;
	/**
	 * These sizes start as dp numbers and are overwritten with pixel values at the top of the
	 * second constructor, before any view that reads them is built.
	 */
	private int POINT_WIDTH = 20;
	private int POINT_HEIGHT = 20;
	private int ICON_WIDTH = 48;
	private int ICON_HEIGHT = 48;
	private int VIEW_PAGER_WIDTH = 160;
	private int VIEW_PAGER_HEIGHT = 240;
	
	/**
	 * Receives CLICK_CLOSE from the cancel button and DOWN_APK_SUCCESS from mHandler; with the
	 * first constructor it is the local handler that finishes the activity or starts the
	 * installer.
	 */
	private TaskListViewHandler taskListViewHandler;

    /**
     * Message codes used only between fdProgressListener and mHandler.
     */
    private static final int SHOW_DOWNLOAD_PROGRESS = 102;//显示下载进度
    private static final int SHOW_DOWNLOAD_ERROR = 103;//显示下载错误
    private Handler mHandler;
    private FdProgressListener fdProgressListener;
	/**
	 * Looks up the ad by the intent's "adId" extra, loading the TaskAd object saved in the file
	 * that ConfigUtil names for that id; a null result leaves the page without data.
	 */
	public TaskDetailView(final Activity activity, Intent intent) {
		// Opened by id there is no list: closing finishes the page, a finished download opens the
		// installer on its file.
		this(activity, new TaskListViewHandler(null) {
			public void handleMessage(Message msg) {
				if (msg.what == CLICK_CLOSE) {
					activity.finish();
				} else if (msg.what == DOWN_APK_SUCCESS) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					install.setDataAndType(Uri.fromFile(new File(msg.getData().getString("fileName"))),
							"application/vnd.android.package-archive");
					activity.startActivity(install);
				}
			}
		}, (TaskAd) FileUtil.loadFileToObject(
				ConfigUtil.getAbTaskAdObjectFileName(activity, intent.getStringExtra("adId"))));
	}

	/**
	 * Converts the size fields to pixels first because initView and initMiddle read them, then
	 * creates the handler and listener, builds the view tree, and stores the handler and ad before
	 * the setData calls, which read both.
	 */
	public TaskDetailView(Activity activity, TaskListViewHandler taskListViewHandler,TaskAd taskAd) {
		super(activity, null);
        POINT_WIDTH = DimensionUtil.dip2px(getContext(), 20);
        POINT_HEIGHT = DimensionUtil.dip2px(getContext(), 20);
        ICON_WIDTH = DimensionUtil.dip2px(getContext(), 48);
        ICON_HEIGHT = DimensionUtil.dip2px(getContext(), 48);
        VIEW_PAGER_WIDTH = DimensionUtil.dip2px(getContext(), 160);
        VIEW_PAGER_HEIGHT = DimensionUtil.dip2px(getContext(), 240);
        // Handler() binds to the looper of the thread running the constructor, so the button
        // updates in handleMessage run on that thread even when progress callbacks come from a
        // download thread.
        mHandler =new Handler(){
            public void handleMessage(Message msg) {  
                if(msg.what==SHOW_DOWNLOAD_ERROR){ 
                	// The new text contains 取消, so the next click on the download button takes the
                	// cancel branch.
                	btnDownload.setText("出错了 取消");
                }else if(msg.what==SHOW_DOWNLOAD_PROGRESS){ 
                	// Progress that arrives after a cancel reset the button to 免费下载 is dropped, so
                	// a late callback cannot overwrite the reset text.
                	if(btnDownload.getText().toString().indexOf("免费下载")!=-1){
                		return;
                	}
            		String adId = msg.getData().getString("adId");
            		// The ad is reloaded from its saved file by the adId in the message rather
            		// than taken from this view's taskAd; nothing happens when the file is missing
            		// or loads as null, and only adType 0 ads show progress.
            		String taskAdObjFileName = ConfigUtil.getAbTaskAdObjectFileName(getContext(), adId);
		        	if(FileUtil.exits(taskAdObjFileName)){
		        		TaskAd theTaskAd = (TaskAd)FileUtil.loadFileToObject(taskAdObjFileName);
		        		if(theTaskAd!=null){
		        			if(theTaskAd.getAdType()==0){ 
		        				
		        				int downSize = msg.getData().getInt("downSize");
		        				int totalSize = msg.getData().getInt("totalSize");
		        				// A zero totalSize skips the update, which also avoids dividing by
		        				// zero.
		        				if(totalSize>0){
		                			// Computed in float and truncated: 512 of 2048 bytes gives
		                			// 0.25*100 = 25, shown as "25% 取消"; 2047 of 2048 gives 99.95,
		                			// truncated to 99, so 100 appears only when the sizes match.
		                			int rate = (int)(1f*downSize/totalSize*100);
		        					// 显示下载进度。。。
		                			btnDownload.setText(String.valueOf(rate)+"%"+" 取消");
			        				// Only an exact match of downSize and totalSize counts as
			        				// finished. The data is copied into a new message with
			        				// DOWN_APK_SUCCESS and passed to taskListViewHandler, after the
			        				// notification entry is removed and the download-end event is
			        				// reported.
			        				if(downSize==totalSize){
	        	        				Message mesg = new Message();
	        	        				mesg.what = TaskListViewHandler.DOWN_APK_SUCCESS;
	        	        				mesg.obj = msg.obj;
	        	        				FdFactory.remove(theTaskAd.getNotificationId());
		        						// Because the click handler treats 下载完成 like 免费下载, a later
		        						// click on the download button starts the download again.
		        						btnDownload.setText("下载完成");
		        						 //广告下载完成监听
	        				            OFactory.getInstance(activity).adDownEnd(theTaskAd.getPackageName());
	        	        				mesg.getData().putInt("fdsId", msg.getData().getInt("fdsId"));
	        	        				mesg.getData().putInt("downSize", msg.getData().getInt("downSize"));
	        	        				mesg.getData().putInt("totalSize", msg.getData().getInt("totalSize"));
	        	        				mesg.getData().putString("fileName", msg.getData().getString("fileName"));	 
	        	        				mesg.getData().putString("adId", msg.getData().getString("adId"));	                				
	        	               			taskListViewHandler.sendMessage(mesg);	                				
			        				}
		        				}
		        			}
		        		}
		    		}
            	}
            super.handleMessage(msg);  
            }  
		};
		 // 初始化FdProgressListener，当下载状态发生变化时会接受到回调
	    fdProgressListener = new FdProgressListener() {
			@Override
			public void postProgress(FdService fdService,String adId, int fdsId,
					int downSize, int totalSize, String fileName) {
				Mylog.d(tag, "postProgress() --1-------." );
        		Message msg = new Message();
        		msg.what = SHOW_DOWNLOAD_PROGRESS;
        		// The adId goes both into obj and into the data bundle; mHandler reads the bundle
        		// copy and passes obj on unchanged.
        		msg.obj = adId;
        		msg.getData().putInt("fdsId", fdsId);
        		msg.getData().putInt("downSize", downSize);
        		msg.getData().putInt("totalSize", totalSize);
        		msg.getData().putString("fileName", fileName);	 
        		msg.getData().putString("adId", adId);	 
        		mHandler.sendMessage(msg);
				
			}
			@Override
			public void postError(FdService fdService,String errorMessage) {
        		// The error message carries no detail; errorMessage is not forwarded.
        		Message msg = new Message();
        		msg.what = SHOW_DOWNLOAD_ERROR;
        		mHandler.sendMessage(msg);
			}	        
	    };
		
		
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setOrientation(LinearLayout.VERTICAL);        
        // initView must run before initMiddle's scroll view is added, because the scroll view goes
        // into middleView, which initView creates.
        RelativeLayout contentLayout = initView();
        this.addView(contentLayout,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        
        PScrollView pScrollView=initMiddle();
        middleView.addView(pScrollView,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        
        this.taskListViewHandler = taskListViewHandler;
        this.taskAd = taskAd;
        // With a null ad the views stay empty and no click listeners are attached, so neither
        // button reacts.
        if(this.taskAd!=null){
        	this.setDataTop();
        	this.setDataMiddle();
        	this.setDataBottom();
        }
	}	
	/**
	 * The top and bottom bars are pinned to the parent's edges first, then the middle is added
	 * with BELOW and ABOVE rules pointing at their ids, so it fills exactly the space between
	 * them.
	 */
	private RelativeLayout initView(){
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		
		RelativeLayout.LayoutParams topViewLp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        topViewLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topView=initTopView();
        topView.setId(TOP_VIEW_ID);
        relativeLayout.addView(topView,topViewLp);
        
        
        RelativeLayout.LayoutParams bottomViewLp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        bottomViewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomView=initBottomView();
        bottomView.setId(BOTTOM_VIEW_ID);
        relativeLayout.addView(bottomView,bottomViewLp);
               
        RelativeLayout.LayoutParams middleViewLp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        middleViewLp.addRule(RelativeLayout.BELOW,TOP_VIEW_ID);
        middleViewLp.addRule(RelativeLayout.ABOVE,BOTTOM_VIEW_ID);
        middleView=initMiddleView();
        middleView.setId(MIDDLE_VIEW_ID);
        relativeLayout.addView(middleView,middleViewLp);
        return relativeLayout;
	}
	private LinearLayout initBottomView(){
        LinearLayout linearLayout=new LinearLayout(this.getContext());
        linearLayout.setBackgroundColor(Color.parseColor("#FF6067b0"));
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        // Weight 1 gives both buttons an equal share of the row; the cancel button is added first,
        // so it sits on the left.
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1);
        btnLp.setMargins(3, 6, 3, 6);
        btnCancel = initBtnCancel();
        linearLayout.addView(btnCancel,btnLp);
        btnDownload = initBtnDownload();
        linearLayout.addView(btnDownload,btnLp);
		
        return linearLayout;
	}
	private Button initBtnCancel(){
	    Button bt = new Button(this.getContext());
	    bt.setBackgroundDrawable(DrawableUtil.getDetailButtonSelector());
	    bt.setTextColor(Color.WHITE);
	    bt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	    bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	    bt.setMaxLines(1);
	    bt.setText(" 取消 ");
	    return bt;
	}
	private Button initBtnDownload(){
	    Button bt = new Button(this.getContext());
	    bt.setBackgroundDrawable(DrawableUtil.getDetailButtonSelector());
	    bt.setTextColor(Color.WHITE);
	    bt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	    bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	    bt.setMaxLines(1);
	    // This initial text is the state the download click handler checks before it starts a
	    // download.
	    bt.setText("免费下载");
	    return bt;
	}
	private LinearLayout initMiddleView(){
	    LinearLayout ll = new LinearLayout(this.getContext());
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	    ll.setLayoutParams(lp);
	    return ll;
	}
	/**
	 * The icon sits on the left, centered vertically; name, provider and version stack to its
	 * right, each placed BELOW the previous one by id.
	 */
	private RelativeLayout initTopView(){
		
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		relativeLayout.setBackgroundColor(Color.parseColor("#FF6067b0"));
		relativeLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		
		
		ivIcon=initIvIcon();
		ivIcon.setId(IV_ICON_ID);
		RelativeLayout.LayoutParams ivIconLp=new RelativeLayout.LayoutParams(ICON_WIDTH,ICON_HEIGHT);
		ivIconLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		ivIconLp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		relativeLayout.addView(ivIcon,ivIconLp);
		
		 txtName=initTxtName();
		 txtName.setId(TXT_NAME_ID);
		 RelativeLayout.LayoutParams txtNameLp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		 txtNameLp.addRule(RelativeLayout.RIGHT_OF,IV_ICON_ID);
		 relativeLayout.addView(txtName,txtNameLp);
		 
		 txtProvider=initTxtProvider();
		 txtProvider.setId(TXT_PROVIDER_ID);
		 RelativeLayout.LayoutParams txtProviderLp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		 txtProviderLp.addRule(RelativeLayout.RIGHT_OF,IV_ICON_ID);
		 txtProviderLp.addRule(RelativeLayout.BELOW,TXT_NAME_ID);
		 relativeLayout.addView(txtProvider,txtProviderLp);
			
		 txtVersion=initTxtVersion();
		 txtVersion.setId(TXT_VERSION_ID);
		 RelativeLayout.LayoutParams txtVersionLp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		 txtVersionLp.addRule(RelativeLayout.RIGHT_OF,IV_ICON_ID);
		 txtVersionLp.addRule(RelativeLayout.BELOW,TXT_PROVIDER_ID);
		 relativeLayout.addView(txtVersion,txtVersionLp);
		
		return relativeLayout;
	}
	private TextView initTxtVersion(){
		TextView textView = new TextView(getContext());
		// These LinearLayout params are replaced when initTopView adds the view with
		// RelativeLayout params, so these margins do not take effect in the top bar.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp.setMargins(5, 2, 5, 2);
		textView.setLayoutParams(lp);
		textView.setPadding(3, 0, 0, 0);
		textView.setTextColor(Color.WHITE);
		textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		textView.setMaxLines(1);
		return textView;
	}
	private TextView initTxtProvider(){
		TextView textView = new TextView(getContext());
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp.setMargins(5, 2, 5, 2);
		textView.setLayoutParams(lp);
		textView.setPadding(3, 0, 0, 0);
		textView.setTextColor(Color.WHITE);
		textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		textView.setMaxLines(1);
		return textView;
	}
	private TextView initTxtName(){
		TextView textView = new TextView(getContext());
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp.setMargins(5, 2, 5, 2);
		textView.setLayoutParams(lp);
		textView.setPadding(3, 0, 0, 0);
		textView.setTextColor(Color.parseColor("#FFbdd573"));
		textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		textView.setMaxLines(1);
		return textView;
	}
	private ImageView initIvIcon(){
		ImageView ivIcon = new ImageView(getContext());
		ivIcon.setAdjustViewBounds(true);
		 ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return ivIcon;
	}

	
	/**
	 * Builds the scroll view's single vertical child: description text, a fixed-size ViewPager,
	 * then the star row, in that order.
	 */
	private PScrollView initMiddle(){
		PScrollView pScrollView = new PScrollView(this.getContext());
		pScrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		pScrollView.setBackgroundColor(Color.WHITE);
		pScrollView.setPadding(5, 5, 5, 5);
		LinearLayout linearLayout = new LinearLayout(this.getContext());
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		
		txtDescription = initTxtDescription();
		linearLayout.addView(txtDescription,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		
		viewPager = new ViewPager(getContext());
		LinearLayout.LayoutParams vPparams = new LinearLayout.LayoutParams(VIEW_PAGER_WIDTH,VIEW_PAGER_HEIGHT);
		viewPager.setLayoutParams(vPparams);
		viewPager.setFocusable(true);
		linearLayout.addView(viewPager);
		
		viewPoint = initViewPoint();
		linearLayout.addView(viewPoint,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		pScrollView.addView(linearLayout,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		return pScrollView;
	}
	private TextView initTxtDescription(){
		TextView textView = new TextView(getContext());
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 2, 0, 2);
		textView.setLayoutParams(lp);
		textView.setBackgroundColor(Color.WHITE);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		return textView;
	}
	/**
	 * The star row starts empty; setDataViewPoint adds one star per image.
	 */
	private LinearLayout initViewPoint(){
		LinearLayout linearLayout = new LinearLayout(this.getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 10, 0, 0);
		linearLayout.setLayoutParams(lp);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		return linearLayout;
	}
	//设置数据
	private void setDataTop(){
		// The icon file path is derived from the ad id; adType 1 reads the icon from the in-memory
		// cache or that file only, while adType 0 may also fetch it from getIconUrl.
		String imageFileNamePath = ConfigUtil.getAbTaskAdIconFileName(getContext(), this.taskAd.getAdId());
		if(this.taskAd.getAdType()==1){
			// On a cache miss the file is decoded, scaled to the icon size, cached under its path,
			// and the unscaled bitmap recycled; if the file can't be decoded, bitmap stays null
			// and the icon is cleared.
			Bitmap bitmap = AndroidBitMapUrlLoadUtil.getBitmap(imageFileNamePath);
			if(bitmap==null){
				Bitmap tmpBitmap = BitmapFactory.decodeFile(imageFileNamePath);
				if(tmpBitmap!=null){
					bitmap = AndroidImageUtil.scaleToLimitScreen(tmpBitmap, ICON_WIDTH, ICON_HEIGHT);
					AndroidBitMapUrlLoadUtil.putBitmap(imageFileNamePath, bitmap);
					tmpBitmap.recycle();
				}
			}
			ivIcon.setImageBitmap(bitmap);
		}else if(this.taskAd.getAdType()==0){
			// loadBitmap gets both the local path and the remote URL; the success callback reads
			// the bitmap back from the cache under the URL it was handed.
			AndroidBitMapUrlLoadUtil.loadBitmap(this.getContext(), ivIcon, ICON_WIDTH, ICON_HEIGHT, imageFileNamePath, this.taskAd.getIconUrl(), new AndroidBitMapUrlLoadUtil.ImageCallback() {
				@Override
				public void imageLoadSucc(ImageView imageView, String imageUrl) {
					if (imageView != null) {
						Bitmap bitmap = AndroidBitMapUrlLoadUtil.getBitmap(imageUrl);
						imageView.setImageBitmap(bitmap);
					}
				}
				@Override
				public void imageLoadError(ImageView imageView, String imageUrl) {
					// 缓存服务器加载失败时改用镜像域名重试
					if (imageUrl.indexOf(ZZServerConfig.getCacheServer()) > 0) {
						// 替换域名
						String imageUrl2 = imageUrl.replaceFirst(ZZServerConfig.getCacheServer(), "www.mirror-host.example");
						AndroidBitMapUrlLoadUtil.loadBitmap(TaskDetailView.this.getContext(), imageView, ICON_WIDTH, ICON_HEIGHT,imageFileNamePath,
								imageUrl2, new AndroidBitMapUrlLoadUtil.ImageCallback() {
							@Override
							public void imageLoadSucc(ImageView imageView, String imageUrl) {
								if (imageView != null) {
									Bitmap bitmap = AndroidBitMapUrlLoadUtil.getBitmap(imageUrl);
									imageView.setImageBitmap(bitmap);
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
		txtName.setText(this.taskAd.getName());
		
		 if(this.taskAd.getAdType()==1){
			 // For adType 1 the size is a decimal string in megabytes, shown with an M suffix; the
			 // shown download count is 100 divided by its square root, so "4" gives 100/2 = 50.0,
			 // and "3" gives 57.735, rounded to 57.7 by the next line.
			 float downNum = (float)(100/Math.sqrt(Double.parseDouble(this.taskAd.getApkFileSize())));
			 downNum = Math.round(downNum*10)/10f;// 保留一位小数
			 String str = "出品:"+ this.taskAd.getProvider()+"  已下载:"+downNum+"万次";
			 txtProvider.setText(str);
			 str = "版本:"+this.taskAd.getVersion()+"  文件大小:"+this.taskAd.getApkFileSize()+"M";
			 txtVersion.setText(str);
		 }else if(this.taskAd.getAdType()==0){
			 // For adType 0 the size is a byte count; dividing by 1,000,000 gives the same
			 // megabyte figure, so 4000000 also shows 50.0. A non-numeric size throws
			 // NumberFormatException out of the constructor.
			 long apkLength = Long.parseLong(this.taskAd.getApkFileSize());
			 float downNum = (float)(100/Math.sqrt(apkLength*1f/1000000));
			 downNum = Math.round(downNum*10)/10f;// 保留一位小数
			 String str = "出品:"+ this.taskAd.getProvider()+"  已下载:"+downNum+"万次";
			 txtProvider.setText(str);
			 str = "版本:"+this.taskAd.getVersion()+"  文件大小:"+FileUtil.getFileSizeDesc(apkLength);
			 txtVersion.setText(str);
		 }		
	}
	
	private void setDataBottom(){
		// The branch is picked by the current button text, checked in order: 免费下载 or 下载完成 starts a
		// download, any text containing 取消 (a percentage or the error text) cancels, and 下载中
		// repeats the adType 1 download request.
		btnDownload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(btnDownload.getText().toString().indexOf("免费下载")!=-1 ||
						btnDownload.getText().toString().indexOf("下载完成")!=-1){
					if(taskAd!=null){
						if(taskAd.getAdType()==0){
							String filePath = AndroidFileUtil.getStorageFileAbPath(TaskDetailView.this.getContext(), "download");
							// adType 0 downloads the APK into the app's "download" storage folder
							// through FdFactory, with progress reported to fdProgressListener; the
							// cancel paths below pass the same arguments.
							FdFactory.getInstance(taskAd.getApkUrl(),filePath,5,fdProgressListener,taskAd.getAdId(),taskAd.getNotificationId()).startDownTask();
							OFactory.getInstance(TaskDetailView.this.getContext()).adDownBegin(taskAd.getPackageName());
						}else if(taskAd.getAdType()==1){
							// adType 1 hands the download to WUtil by ad id; mHandler only updates
							// adType 0 ads, so for this type the button keeps the text 下载中....
							WUtil.getInstance(TaskDetailView.this.getActivity(), ZZServerConfig.getWId(TaskDetailView.this.getContext()), ApkConfig.getMarketCode())
							.downloadAd(TaskDetailView.this.getContext(), taskAd.getAdId());
					        //广告下载开始监听
					        OFactory.getInstance(TaskDetailView.this.getContext()).adDownBegin("cn.waps.offer");
						}
						// Set for both types once the request is made; for adType 0 the first
						// progress message replaces it with a percentage.
						btnDownload.setText("下载中...");
					}
				}else if(btnDownload.getText().toString().indexOf("取消")!=-1){
		        	//取消下载
	        		if(taskAd!=null){
	        			// Only adType 0 downloads are cancelled here; for other types this click
	        			// changes nothing.
	        			if(taskAd.getAdType()==0){
	        				String filePath = AndroidFileUtil.getStorageFileAbPath(TaskDetailView.this.getContext(), "download");
		        			FdFactory.getInstance(taskAd.getApkUrl(),filePath,5,fdProgressListener,taskAd.getAdId(),taskAd.getNotificationId()).cancelDown();
		        			// After cancelDown the notification entry is removed and the text
		        			// reset to 免费下载, which also makes mHandler ignore any late progress.
		        			FdFactory.remove(taskAd.getNotificationId());
							btnDownload.setText("免费下载");
	        			}
	        		}
		        }else if(btnDownload.getText().toString().indexOf("下载中")!=-1){
		        	if(taskAd!=null){
		        		// While the text is 下载中, only adType 1 re-sends its request; an adType 0
		        		// click in this state does nothing until the first progress message
		        		// arrives.
		        		if(taskAd.getAdType()==1){
		        			WUtil.getInstance(TaskDetailView.this.getActivity(), ZZServerConfig.getWId(TaskDetailView.this.getContext()), ApkConfig.getMarketCode())
			        		.downloadAd(TaskDetailView.this.getContext(), taskAd.getAdId());
		        			OFactory.getInstance(TaskDetailView.this.getContext()).adDownBegin("cn.waps.offer");
		        		}
		        	}
		        }
			}
		});
		// Cancel stops any adType 0 download. It then always sends CLICK_CLOSE with this ad to
		// taskListViewHandler, even when taskAd is null.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(taskAd!=null){
					if(taskAd.getAdType()==0){//传清要取消下载的广告
        				if(TaskDetailView.this.taskAd!=null){
		        			String filePath = AndroidFileUtil.getStorageFileAbPath(TaskDetailView.this.getContext(), "download");
		        			FdFactory.getInstance(TaskDetailView.this.taskAd.getApkUrl(),filePath,5,fdProgressListener,TaskDetailView.this.taskAd.getAdId(),TaskDetailView.this.taskAd.getNotificationId()).cancelDown();		        				
	        				FdFactory.remove(TaskDetailView.this.taskAd.getNotificationId());
	        			}
					}
				}
				Message msg = new Message();
				msg.what = TaskListViewHandler.CLICK_CLOSE;
				msg.obj = TaskDetailView.this.taskAd;
	    		taskListViewHandler.sendMessage(msg);
			}
		});
	}
	private void setDataMiddle(){
		// The leading spaces indent the first line of the description.
		txtDescription.setText("    "+this.taskAd.getDescription());
		setDataViewPager();
		setDataViewPoint();
	}
	/**
	 * Serves one page per image URL of the ad, reusing the prebuilt ImageView at the same index in
	 * pagerImageViews instead of creating a view per page.
	 */
	class PushAdPageAdapter extends PagerAdapter{
		private Context context;
		private TaskAd taskAd;
		public PushAdPageAdapter(Context context, TaskAd taskAd){
			this.context=context;
			this.taskAd=taskAd;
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
			// Must equal pagerImageViews.size(), which setDataViewPager ensures by building one
			// view per URL before setting the adapter.
			return this.taskAd.getImageUrls() ==null?0:this.taskAd.getImageUrls().length;
		}

		/**
		 * Starts an async load of image position into its prebuilt view, from the local file named
		 * by ad id and URL or from the URL, with the same cache-server retry as the icon; the view
		 * is added and returned at once, and isViewFromObject matches it by identity.
		 */
		@Override
		public Object instantiateItem(View v, int position) {
			Mylog.d("GuidePageAdapter", "-----------instantiateItem--------position="+position);
			if(this.taskAd.getImageUrls()!=null){
				if(this.taskAd.getImageUrls().length>position){
					final String imgUrl = this.taskAd.getImageUrls()[position];
					final String localImageFileNamePath = ConfigUtil.getAbTaskAdImageFileName(context,this.taskAd.getAdId(),imgUrl);
					Mylog.d("GuidePageAdapter", "-----------imageUrl="+this.taskAd.getImageUrls()[position]);
					AndroidBitMapUrlLoadUtil.loadBitmap(context, pagerImageViews.get(position),VIEW_PAGER_WIDTH,VIEW_PAGER_HEIGHT, localImageFileNamePath, imgUrl, new AndroidBitMapUrlLoadUtil.ImageCallback() {
						@Override
						public void imageLoadSucc(ImageView imageView, String imageUrl) {
							if (imageView != null) {
								Bitmap bitmap = AndroidBitMapUrlLoadUtil.getBitmap(imageUrl);
								imageView.setImageBitmap(bitmap);
							}
						}
						@Override
						public void imageLoadError(ImageView imageView, String imageUrl) {
							// 缓存服务器加载失败时改用镜像域名重试
							if (imageUrl.indexOf(ZZServerConfig.getCacheServer()) > 0) {
								// 替换域名
								String imageUrl2 = imageUrl.replaceFirst(ZZServerConfig.getCacheServer(), "www.mirror-host.example");
								AndroidBitMapUrlLoadUtil.loadBitmap(context, imageView, VIEW_PAGER_WIDTH,VIEW_PAGER_HEIGHT,localImageFileNamePath,
										imageUrl2, new AndroidBitMapUrlLoadUtil.ImageCallback() {
									@Override
									public void imageLoadSucc(ImageView imageView, String imageUrl) {
										if (imageView != null) {
											Bitmap bitmap = AndroidBitMapUrlLoadUtil.getBitmap(imageUrl);
											imageView.setImageBitmap(bitmap);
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
			}
			
			((ViewPager)v).addView(pagerImageViews.get(position));
			return pagerImageViews.get(position);
			
		}

		@Override
		public boolean isViewFromObject(View v, Object arg1) {
			return v ==arg1;
		}

		@Override
		public void startUpdate(View arg0) {
		}
		@Override
		public int getItemPosition(Object object) {
			// The default result keeps existing pages where they are when the adapter is notified
			// of changes.
			return super.getItemPosition(object);
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}		
	}
	/**
	 * Keeps the star row in step with the pager's selected page.
	 */
	class PushAdPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {	
		}

		@Override
		public void onPageSelected(int position) {
			// Every star is first set on, then all but the selected one turned off; with three
			// stars and position 1, only star 1 ends on.
			if(pointImageViews!=null&&!pointImageViews.isEmpty()){
				int size = pointImageViews.size();
				for(int i=0;i<size;i++){
					pointImageViews.get(i).setBackgroundResource(android.R.drawable.star_on);
					if(position!=i){
						pointImageViews.get(i).setBackgroundResource(android.R.drawable.star_off);
					}
				}
			}
		}	
	}
	
	private void setDataViewPager() {
		// Without image URLs no adapter is set, so the pager stays empty at its fixed size.
		if(this.taskAd.getImageUrls() ==null||this.taskAd.getImageUrls().length==0){
			return;
		}			
		int size = this.taskAd.getImageUrls().length;
		LinearLayout.LayoutParams mParams =new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		for(int i=0;i<size;i++){
			ImageView imageView = new ImageView(this.getContext());
			imageView.setLayoutParams(mParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			pagerImageViews.add(imageView);
		}
		// The ImageViews must exist before the adapter is set, because the pager may instantiate
		// pages at once and index into pagerImageViews.
		PushAdPageAdapter pushAdPageAdapter =new PushAdPageAdapter(this.getContext(),this.taskAd);
		viewPager.setAdapter(pushAdPageAdapter);
		viewPager.setOnPageChangeListener(new PushAdPageChangeListener());
	}
	private void setDataViewPoint(){
		Mylog.d(tag, "initViewPoint()----1----------------------------");
		if(this.taskAd.getImageUrls() ==null||this.taskAd.getImageUrls().length==0){
			return;
		}
		int size = this.taskAd.getImageUrls().length;
		Mylog.d(tag, "initViewPoint()----2----------------------------size="+size);
		for(int i=0;i<size;i++){
			Mylog.d(tag, "initViewPoint()----3----------------------------");
			ImageView imageView = new ImageView(this.getContext());
			imageView.setLayoutParams(new LayoutParams(POINT_WIDTH,POINT_HEIGHT));
			// This padding is in raw pixels, unlike POINT_WIDTH and POINT_HEIGHT, which were
			// converted from dp.
			imageView.setPadding(20, 0, 20, 0);
			pointImageViews.add(imageView);
			
			// Star 0 starts on to match the pager's first page.
			if(i==0){
				pointImageViews.get(i).setBackgroundResource(android.R.drawable.star_on);
			}else{
				pointImageViews.get(i).setBackgroundResource(android.R.drawable.star_off);
			}	
			// A final copy of i is needed for the anonymous listener; tapping star ind moves the
			// pager there, and the page change then fires onPageSelected to update the stars.
			final int ind=i;
			pointImageViews.get(i).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(viewPager!=null){
						viewPager.setCurrentItem(ind);
					}
				}
			});
			viewPoint.addView(pointImageViews.get(i));
		}
	}
	
	/**
	 * Wraps an image in a horizontally padded LinearLayout, giving it the requested width and
	 * height with weight 1.
	 */
	public LinearLayout getPointLinearLayout(ImageView imageView,int width,int height){
		LinearLayout linearLayout = new LinearLayout(getContext());
	    linearLayout.setPadding(10, 0, 10, 0);
	    linearLayout.addView(imageView, new LinearLayout.LayoutParams(width, height, 1));//view参数2：view的高
	    return linearLayout;
	}

}
