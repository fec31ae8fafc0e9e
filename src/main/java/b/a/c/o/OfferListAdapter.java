/*
 * Backs a list of ad rows, each an OAdBeanView built in code with an icon, title, tip text, a size
 * and install-count line, an action and reward line, and a download button. setOAdBean fills the
 * row from one of two bean shapes chosen by type, then attaches a click listener bound to that
 * bean. The button's label doubles as the download state: a click reads it to choose between
 * starting, cancelling or re-requesting a download. Progress from the FdService arrives through
 * FdProgressListener, is queued to the row's own Handler, becomes a percentage label, and on
 * completion is forwarded as a DOWN_APK_SUCCESS message to the list-level handler.
 */
package b.a.c.o;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.a.c.c.ApkConfig;
import b.a.c.c.ConfigUtil;
import b.a.c.c.ZZServerConfig;
import b.a.c.fd.FdFactory;
import b.a.c.fd.FdProgressListener;
import b.a.c.fd.FdService;
import b.a.c.t.TaskAd;
import b.a.c.w.WUtil;

import com.android.common.android.util.AndroidBitMapUrlLoadUtil;
import com.android.common.android.util.AndroidBitMapUrlLoadUtil.ImageCallback;
import com.android.common.android.util.AndroidFileUtil;
import com.android.common.android.util.DimensionUtil;
import com.android.common.util.FileUtil;
import com.android.common.util.Mylog;
import com.android.common.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 墙的主显示页面 的  广告 适配器
 */
public class OfferListAdapter extends BaseAdapter {
	
	/**
	 * Log tag used by the progress listener's Mylog call.
	 */
	private static final String tag = OfferListAdapter.class.getSimpleName();

	private Activity activity; 
	
	/**
	 * Replaced in the constructor by the caller's list reference, which may be null; the empty
	 * default only matters if that assignment is skipped.
	 */
	private List<OAdBean> mItems = new ArrayList<OAdBean>();
	
	private OfferListViewHandler offerListViewHandler;
	
	/**
	 * The adapter keeps the caller's list rather than a copy, so changes to it show after the list
	 * is told to refresh.
	 */
	public OfferListAdapter(Activity activity,List<OAdBean> offerList,OfferListViewHandler offerListViewHandler){
		this.activity = activity;
		this.mItems = offerList;
		this.offerListViewHandler = offerListViewHandler;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both report zero rows.
		return mItems==null || mItems.isEmpty()?0:mItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Null and empty lists give null; any other position goes straight to the list.
		return mItems==null || mItems.isEmpty()?null:mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		// Only positions below getCount are requested by the list, so a null or empty list never
		// reaches this line.
		OAdBean oAdBean = mItems.get(position);		
		OAdBeanView v = null;		
		// A row is reused only for the item it already shows, because its button label and download
		// listener belong to that item's download.
		if (convertView == null || ((OAdBeanView)convertView).oAdBean != oAdBean) {
			// Reuse compares bean references, not contents, so an equal but distinct bean still
			// gets a fresh row.
			v = new OAdBeanView(activity, offerListViewHandler);
		} else {
			v = (OAdBeanView)convertView;
		}		
		v.setOAdBean(oAdBean);
		return v;
	}
	
	
	/**
	 * 广告条 点击文字颜色选择
	 * @return
	 */
	public static ColorStateList getColorSelector(){
		// States are matched in order and the first match wins: selected, pressed and focused all
		// give khaki text, and the last row gives black for everything else.
		int[][] states = new int[][]{
			new int[]{ android.R.attr.state_selected},
			new int[]{ android.R.attr.state_pressed},
			new int[]{ android.R.attr.state_focused},
			new int[1]
		};
		
		int[] colors = new int[]{
			Color.parseColor("#FFF0E68C"),Color.parseColor("#FFF0E68C"),Color.parseColor("#FFF0E68C"),Color.parseColor("#FF000000")
		};
		
		ColorStateList colorList = new ColorStateList( states, colors );
		return colorList;
	}
	
	/**
	 * 广告条 点击 背景选择
	 * @return
	 */
	public static StateListDrawable getDrawableOfferListSelector(){
		// Background for a whole ad row: white normally, khaki while pressed or focused.
		StateListDrawable bg = new StateListDrawable();
		ColorDrawable normal = new ColorDrawable(Color.WHITE);
		ColorDrawable pressed = new ColorDrawable(Color.parseColor("#FFF0E68C"));//KHAKI
		ColorDrawable focused = new ColorDrawable(Color.parseColor("#FFF0E68C"));//KHAKI
		ColorDrawable unable = new ColorDrawable(Color.parseColor("#FFF0E68C"));//KHAKI
		int state_pressed = android.R.attr.state_pressed;
		int state_enabled = android.R.attr.state_enabled;
		int state_focused = android.R.attr.state_focused;
		int state_window_focused = android.R.attr.state_window_focused;
		// StateListDrawable takes the first matching entry, so pressed+enabled must come before
		// plain enabled or a press would show the normal colour.
		bg.addState( new int[] { state_pressed, state_enabled }, pressed);
		bg.addState( new int[] { state_enabled, state_focused }, focused);
		bg.addState( new int[] { state_enabled }, normal);
		// Placed after the enabled entry, so it applies only to a focused row that is disabled.
		bg.addState( new int[] { state_focused }, focused);
		bg.addState( new int[] { state_window_focused }, unable);
		// The empty state set matches anything, giving white when no earlier entry applies.
		bg.addState( new int [] {}, normal );
		return bg;
	}
	
	/**
	 * 广告条 安装按钮 点击 背景选择
	 * @return
	 */
	public static StateListDrawable getButtonSelector(){
		// Same ordering as the row background, but dark green normally, lighter green when pressed
		// or focused, khaki in the window-focused fallback.
		StateListDrawable bg = new StateListDrawable();
		ColorDrawable normal = new ColorDrawable(Color.parseColor("#FF133f15"));  //绿色
		ColorDrawable pressed = new ColorDrawable(Color.parseColor("#FF6bb36f"));
		ColorDrawable focused = new ColorDrawable(Color.parseColor("#FF6bb36f"));
		ColorDrawable unable = new ColorDrawable(Color.parseColor("#FFF0E68C"));
		
		int state_pressed = android.R.attr.state_pressed;
		int state_enabled = android.R.attr.state_enabled;
		int state_focused = android.R.attr.state_focused;
		int state_window_focused = android.R.attr.state_window_focused;
		bg.addState( new int[] { state_pressed, state_enabled }, pressed);
		bg.addState( new int[] { state_enabled, state_focused }, focused);
		bg.addState( new int[] { state_enabled }, normal);
		bg.addState( new int[] { state_focused }, focused);
		bg.addState( new int[] { state_window_focused }, unable);
		bg.addState( new int [] {}, normal );
		return bg;
	}
	
	
	class OAdBeanView extends LinearLayout{
		private Context context;
		/**
		 * Placeholders only; the constructor overwrites each with the pixel size for the device
		 * density.
		 */
		private int dip32 = 32;
		private int dip48 = 48;
		private int dip50 = 50;
		private int dip80 = 80;
		private int dip100 = 100;
		
		//图标
		private ImageView iconView; 
		//标题
		private TextView titleText;
		//提示
		private TextView tipText; 
		//动作
		private TextView actionText;
		//下载人数
		private TextView downNumText;
		
		private Button btnDownload;
		
		/**
		 * List-level handler that receives the completion message built in mHandler.
		 */
		private Handler offerListViewHandler;
		
		/**
		 * Bean currently shown; getView compares against it to decide whether a recycled row can
		 * be reused.
		 */
		private OAdBean oAdBean;
		
		public OAdBeanView(Context context,Handler offerListViewHandler) {
			super(context);
			this.context = context;
			this.offerListViewHandler = offerListViewHandler;
			this.setBackgroundDrawable(getDrawableOfferListSelector());
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER);
			dip32 = DimensionUtil.dip2px(context, 32.0F);
			dip48 = DimensionUtil.dip2px(context, 48.0F);
			dip50 = DimensionUtil.dip2px(context, 50.0F);
			dip80 = DimensionUtil.dip2px(context, 80.0F);
			dip100 = DimensionUtil.dip2px(context, 100.0F);
			// Runs after the dip sizes are converted, because the child layouts are sized from
			// them.
			initView();
		}
		
		/**
		 * 封装广告显示类Object
		 * @param oAdBean
		 */
		public void setOAdBean(OAdBean oAdBean){
			// Type 0 reads getOfferAd and type 1 reads getAdInfo; any other type leaves the text
			// views as they were and only rebinds the button.
			this.oAdBean = oAdBean;
			if(oAdBean.getType() == 0){
				initOfferAd(oAdBean);
			}else if(oAdBean.getType() == 1){
				initW(oAdBean);
			}
			
			// Each call installs a new listener that replaces the previous one and captures this
			// bean.
			initCommon(oAdBean);
		}
		
		public void initCommon(final OAdBean oAdBean){
			//按钮不获取焦点，列表项仍可点击
			btnDownload.setFocusable(false);
			btnDownload.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// Labels are matched by substring, so "下载完成" also starts the download again.
					if(btnDownload.getText().toString().indexOf("免费下载") != -1
							|| btnDownload.getText().toString().indexOf("下载完成") != -1 ){
						//免费下载
						TaskAd taskAd = oAdBean.saveTaskAd(getContext());
						if(taskAd != null){					
							if(taskAd.getAdType() == 0){
	    						//offerAd
    							String downloadPath = AndroidFileUtil.getStorageFileAbPath(OAdBeanView.this.context, "download");
	    						// The service reports to this row's fdProgressListener, so its
	    						// progress and errors update only this row's button.
	    						FdService fdService = FdFactory.getInstance(taskAd.getApkUrl(),downloadPath,5,fdProgressListener, taskAd.getAdId(),taskAd.getNotificationId());
	    						fdService.startDownTask();
	    						
	    						//记录广告下载开始的日志
	    						OFactory.getInstance(OAdBeanView.this.context).adDownBegin(taskAd.getPackageName());
							}else if(taskAd.getAdType() == 1){
								//w
								WUtil.getInstance(OfferListAdapter.this.activity,ZZServerConfig.getWId(OAdBeanView.this.context),ApkConfig.getMarketCode()).downloadAd(context, taskAd.getAdId());
								
								//记录广告下载开始的日志
								OFactory.getInstance(OAdBeanView.this.context).adDownBegin("cn.waps.offer");
							}
							
							// Set for both types; for type 0 the first progress message soon
							// replaces it with "N% 取消", so the next click becomes a cancel.
							btnDownload.setText("下载中...");
						}
						
					}else if(btnDownload.getText().toString().indexOf("取消") != -1){
						//取消
						TaskAd taskAd = oAdBean.saveTaskAd(getContext());
						if(taskAd != null ){
							if(taskAd.getAdType() == 0){	
								String downloadPath = AndroidFileUtil.getStorageFileAbPath(OAdBeanView.this.context, "download");
	    						// Asks the factory for the service with the same arguments used to
	    						// start it, cancels it, then drops the factory entry keyed by the
	    						// notification id.
	    						FdService fdService = FdFactory.getInstance(taskAd.getApkUrl(),downloadPath,5,fdProgressListener, taskAd.getAdId(),taskAd.getNotificationId());
	    						fdService.cancelDown();
	    						FdFactory.remove(taskAd.getNotificationId());
	    						
								// Resetting the label also makes mHandler ignore any progress
								// message still queued for this download.
								btnDownload.setText("免费下载");
							}
						}
					}else if(btnDownload.getText().toString().indexOf("下载中") != -1){
						//W墙
						TaskAd taskAd = oAdBean.saveTaskAd(getContext());
						if(taskAd != null ){
							// Only type 1 acts here; a type 0 row showing "下载中..." before its
							// first progress message ignores the click.
							if(taskAd.getAdType() == 1){
								WUtil.getInstance(OfferListAdapter.this.activity,ZZServerConfig.getWId(OAdBeanView.this.context),ApkConfig.getMarketCode()).downloadAd(context, taskAd.getAdId());
								
								//记录广告下载开始的日志
								OFactory.getInstance(OAdBeanView.this.context).adDownBegin("cn.waps.offer");
							}
						}
					}
				}
			});
		}

		
		public void initOfferAd(OAdBean oAdBean){
			// Local cache path is keyed by the ad id, so the retry below writes to the same file.
			final String localIconFileNamePath = ConfigUtil.getAbTaskAdIconFileName(context,  oAdBean.getOfferAd().getAdId());
			String imageUrl = UrlUtil.getAbsoluteUrl(oAdBean.getOfferAd().getBaseUrl(), oAdBean.getOfferAd().getIconFileName());
			// Loads the icon scaled to a 48dip square; on success the bitmap is looked up by URL
			// from the loader and set on the view.
			AndroidBitMapUrlLoadUtil.loadBitmap(context,iconView,dip48,dip48,localIconFileNamePath,imageUrl, new ImageCallback() {
				public void imageLoadSucc(ImageView iconView,String imageUrl) {
					if(iconView != null){
						Bitmap bitmap = AndroidBitMapUrlLoadUtil.getBitmap(imageUrl);
						iconView.setImageBitmap(bitmap);
					}
				}
				public void imageLoadError(ImageView iconView,String imageUrl) {	
					//CacheServer出错时，图片地址改为备用服务器
					if(imageUrl.indexOf(ZZServerConfig.getCacheServer()) > 0){
						final String newImageUrl = imageUrl.replaceFirst(ZZServerConfig.getCacheServer(), "www.image-mirror.example");
						AndroidBitMapUrlLoadUtil.loadBitmap(context,iconView,dip48,dip48,localIconFileNamePath,newImageUrl, new ImageCallback() {
							public void imageLoadSucc(ImageView iconView,String imageUrl) {
								if(iconView != null){
									Bitmap bitmap = AndroidBitMapUrlLoadUtil.getBitmap(imageUrl);
									iconView.setImageBitmap(bitmap);
								}
							}
							public void imageLoadError(ImageView imageView,String imageUrl) {	
							}
						});
					}
				}
			});
			
			titleText.setText(oAdBean.getOfferAd().getTitle());
			tipText.setText(oAdBean.getOfferAd().getIntroduce());
			// For example an action of "注册" and a score of 100 give "注册任务  获得100" followed by the
			// currency name.
			String txt = oAdBean.getOfferAd().getAction() + "任务  获得"+oAdBean.getOfferAd().getScore()+ApkConfig.getCurrency_name();
			actionText.setText(txt);
			
			//按文件大小估算的已安装次数，单位M
			float downNum = (float) (100 / Math.sqrt(oAdBean.getOfferAd().getApkFileSize()*1.0F/1000000F));
			// Keeps one decimal place: 31.62 → 316.2 → 316 → 31.6, shown as "31.6万次".
			downNum = Math.round(downNum * 10) / 10.0F;
			
			downNumText.setText(FileUtil.getFileSizeDesc(oAdBean.getOfferAd().getApkFileSize())+",已安装:"+downNum+"万次");
		}
		
		
		private void initW(final OAdBean oAdBean){
			// The icon bitmap comes with the bean, so no network load is needed here.
			iconView.setImageDrawable(new BitmapDrawable(oAdBean.getAdInfo().getAdIcon()));
			titleText.setText(oAdBean.getAdInfo().getAdName());
			tipText.setText(oAdBean.getAdInfo().getAdText());
				
			
			String txt = oAdBean.getAdInfo().getAction() + "任务  获得"+oAdBean.getAdInfo().getAdPoints()+ApkConfig.getCurrency_name();
			actionText.setText(txt);
			
			//下载人数
			float downNum = (float) (100 / Math.sqrt(Double.parseDouble(oAdBean.getAdInfo().getFilesize())));
			downNum = Math.round(downNum * 10) / 10.0F;
			// Shows the raw size string with "M" appended, unlike the offer branch, which formats
			// the byte count.
			downNumText.setText(oAdBean.getAdInfo().getFilesize()+"M,已安装:"+downNum+"万次");		
			
		}
		/**
		 * Three columns: a fixed 50dip icon column, a middle column that takes the leftover width
		 * through weight 1, and an 80dip button column.
		 */
		private void initView(){
			LinearLayout left = initLeft();
			addView(left,new LayoutParams(dip50,dip50));
			
			LinearLayout middle = initMiddle();
			addView(middle,new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,1));
			
			LinearLayout right = initRight();
			addView(right,new LayoutParams(dip80,LayoutParams.WRAP_CONTENT));
		}
		
		private LinearLayout initLeft(){
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER);
			iconView = new ImageView(context);
			linearLayout.addView(iconView, new LayoutParams(dip48, dip48));
			return linearLayout;
		}
		
		/**
		 * Stacks title, tip, size/install line and action line; each helper also assigns the field
		 * that setOAdBean later fills, so initView must run before any bean is bound.
		 */
		private LinearLayout initMiddle(){
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER);
			
			LinearLayout middle1 = initMiddle1();
			linearLayout.addView(middle1, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			LinearLayout middle2 = initMiddle2();
			linearLayout.addView(middle2, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			LinearLayout middle3 = initMiddle3();
			linearLayout.addView(middle3, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			LinearLayout middle4 = initMiddle4();
			linearLayout.addView(middle4, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			return linearLayout;
		}
		
		private LinearLayout initMiddle1(){
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			
			// Title is limited to one line at 18dip; the other text lines are 12dip.
			titleText = new TextView(this.context);
			
			titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			titleText.setPadding(2,2,2,2);
			titleText.setMaxLines(1);
			titleText.setTextColor(Color.BLACK);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			linearLayout.addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			return linearLayout;
		}
		
		private LinearLayout initMiddle2(){
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER);
			
			tipText = new TextView(this.context);
			tipText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			tipText.setPadding(2,2,2,2);
			// The tip alone may use two lines.
			tipText.setMaxLines(2);
			tipText.setTextColor(Color.GRAY);
			tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			linearLayout.addView(tipText, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			return linearLayout;
		}
		
		private LinearLayout initMiddle3(){
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER);
			
			downNumText = new TextView(this.context);
			
			downNumText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			downNumText.setPadding(2,2,2,2);
			downNumText.setMaxLines(1);
			downNumText.setTextColor(Color.GRAY);
			downNumText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			linearLayout.addView(downNumText, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			return linearLayout;
		}
		
		
		private LinearLayout initMiddle4(){
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			
			linearLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			
			actionText = new TextView(this.context);
			
			actionText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			actionText.setPadding(5,2,2,2);
			
			actionText.setMaxLines(1);
			actionText.setTextColor(Color.parseColor("#FFa28812"));
			actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			// Weight 1 lets the action text take the remaining width of its row.
			linearLayout.addView(actionText, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1));
			return linearLayout;
		}
		
		private LinearLayout initRight(){
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER);
			
			LinearLayout rightBottom = initRightBottom();
			linearLayout.addView(rightBottom, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			return linearLayout;
		}
		
		private LinearLayout initRightTop(){
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER);
			
			actionText = new TextView(this.context);
			actionText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			actionText.setPadding(2,2,2,2);
			actionText.setMaxLines(2);
			actionText.setTextColor(Color.BLACK);
			actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			
			linearLayout.addView(actionText, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			return linearLayout;
		}
		
		/**
		 * Builds the only view in the right column, the download button.
		 */
		private LinearLayout initRightBottom(){
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER);
			
			btnDownload = new Button(this.context);
			btnDownload.setGravity(Gravity.CENTER);
			btnDownload.setPadding(2,5,2,5);
			btnDownload.setMaxLines(1);
			btnDownload.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			// Initial label, which the click listener reads as the "start download" state.
			btnDownload.setText("免费下载");
			btnDownload.setBackgroundDrawable(OfferListAdapter.getButtonSelector());
			btnDownload.setTextColor(Color.WHITE);
			linearLayout.addView(btnDownload, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			return linearLayout;
		}
		/**************************   FD 应用分发  下载 *************************************/
		/**
	     * 下载进度 message handler
	     */
	    private static final int SHOW_DOWNLOAD_PROGRESS = 102;
	    /**
	     * Message codes understood only by mHandler below.
	     */
	    private static final int SHOW_DOWNLOAD_ERROR = 103;
	    
	    /**
	     * Built when the row is constructed, so its messages run on that thread's looper; the
	     * button is therefore changed there, wherever postProgress itself is called from.
	     */
	    private Handler mHandler = new Handler() {
	        public void handleMessage(Message msg) {
	        	if( msg.what == SHOW_DOWNLOAD_ERROR){
	        		// The label contains "取消", so the next click takes the cancel branch and
	        		// clears the failed download.
	        		btnDownload.setText("出错了 取消");
	        	}else if( msg.what == SHOW_DOWNLOAD_PROGRESS){
	        		
	        		if(btnDownload.getText().toString().indexOf("免费下载") != -1){
	        			//已取消下载，不再更新进度
	        			return;
	        		}	
        		
		        	// The ad id is used to reload the saved TaskAd; a missing file or a null
		        	// object makes the message be ignored.
		        	String adId = msg.getData().getString("adId");
		        	
		        	
		        	//获取广告的详细数据实体
			        String taskAdFileName = ConfigUtil.getAbTaskAdObjectFileName(getContext(), adId);
					if(FileUtil.exits(taskAdFileName)){ 
						TaskAd taskAd = (TaskAd)FileUtil.loadFileToObject(taskAdFileName);
						if(taskAd != null ){
							if(taskAd.getAdType() == 0){
								int downSize = msg.getData().getInt("downSize");
				            	int totalSize = msg.getData().getInt("totalSize");
				            	
				            	// Guards the division below; a zero or negative total leaves the
				            	// label unchanged.
				            	if(totalSize > 0){
				            		// For example 512 of 1024 bytes gives 0.5 × 100 = 50, shown as
				            		// "50% 取消".
				            		int rate = (int) (downSize * 1.0f / totalSize * 100);
				            		
				            		btnDownload.setText(String.valueOf(rate)+"%"+" 取消");
				            		// Completion is detected only when downSize equals totalSize
				            		// exactly. The progress fields are copied into a new message
				            		// of DOWN_APK_SUCCESS and forwarded to the list's handler.
				            		if(downSize == totalSize){
				            			Message msgDone = new Message();
				            			//下载完成
				            			msgDone.what = OfferListViewHandler.DOWN_APK_SUCCESS;
				            			msgDone.obj = msg.obj;
				            			
				            			// The factory entry is dropped before the list is
				            			// notified, matching what a cancel does.
				            			FdFactory.remove(taskAd.getNotificationId());
				            			
				            			// This label sends the next click back to the start
				            			// branch.
				            			btnDownload.setText("下载完成");
				            			//记录广告下载结束的日志
				            			OFactory.getInstance(OfferListAdapter.this.activity).adDownEnd(taskAd.getPackageName());
				            			
				            			msgDone.getData().putInt("fdsId", msg.getData().getInt("fdsId"));
				            	    	msgDone.getData().putInt("downSize", msg.getData().getInt("downSize"));
				            	    	msgDone.getData().putInt("totalSize", msg.getData().getInt("totalSize"));
				            	    	msgDone.getData().putString("fileName", msg.getData().getString("fileName"));
				            	    	msgDone.getData().putString("adId", msg.getData().getString("adId"));
				            	    	
				            	    	// msg.obj is the ad id string that postProgress put there.
				            	    	OAdBeanView.this.offerListViewHandler.sendMessage(msgDone);
				            		}
				            	}
								
							}
						}
					}
	        	}
	        	super.handleMessage(msg);
	        }
	    };
	
		/**
		 * One listener per row, shared by every FdService started from that row.
		 */
		private FdProgressListener fdProgressListener = new FdProgressListener(){
			public void postProgress(FdService fdService,String adId,int fdsId, int downSize, int totalSize,String fileName) {
				Mylog.d(tag, "postProgress() --1-------.");
				
				// Copies the callback arguments into a Bundle so mHandler can read them on its own
				// thread.
				Message msg = new Message();
				msg.what = SHOW_DOWNLOAD_PROGRESS;
				msg.obj = adId;

				msg.getData().putInt("fdsId", fdsId);
		    	msg.getData().putInt("downSize", downSize);
		    	msg.getData().putInt("totalSize", totalSize);
		    	msg.getData().putString("fileName", fileName);
		    	msg.getData().putString("adId", adId);
				OAdBeanView.this.mHandler.sendMessage(msg);
				
			}
			// The error carries no ad id, so any error reported here marks this row's button,
			// whatever download it came from.
			public void postError(FdService fdService,String errorMessage) {
            	Message msg = new Message();
		    	msg.what = SHOW_DOWNLOAD_ERROR;
		    	OAdBeanView.this.mHandler.sendMessage(msg);
			}
		};
		
	}
	
}
