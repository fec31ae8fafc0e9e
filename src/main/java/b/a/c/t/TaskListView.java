/*
 * Shows a screen with a header tip above a list of offers merged from two ad sources, and adds
 * local score when an offer is completed. onCreate builds the points notifier and loads both ad
 * lists. It merges them into oAdBeans, which the adapter and item clicks share, then builds the
 * views and registers a package-added receiver that onDestroy unregisters. Clicks, completions and
 * installs travel as Messages to TaskListViewHandler, which calls back into showOfferDetailDialog,
 * closeDialog, installApk and openApk. installApk starts the installer and records a not-installed
 * row; the receiver then marks the row installed and calls openApk, which launches the app, adds
 * the ad's score and posts OFFER_SUCCESS.
 */
package b.a.c.t;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.openapi.v2.AdInfo;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import b.a.c.c.ApkConfig;
import b.a.c.c.ConfigUtil;
import b.a.c.c.ZZServerConfig;
import b.a.c.d.e.TbAdInstall;
import b.a.c.d.s.TbAdInstallService;
import b.a.c.o.IONotifier;
import b.a.c.o.OAdBean;
import b.a.c.o.OFactory;
import b.a.c.o.OfferAd;
import b.a.c.u.OpenActivityUtil;
import b.a.c.v.BaseLinearLayout;
import b.a.c.w.WUtil;

import com.android.common.android.util.AndroidUtil;
import com.android.common.util.DateUtil;
import com.android.common.util.FileUtil;
import com.android.common.util.Mylog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TaskListView extends BaseLinearLayout {
	private static final String tag = TaskListView.class.getSimpleName();
	
	private ListView listView;
	private TaskListAdapter taskListAdapter;
	
	private TaskDetailDialog taskDetailDialog;
	
	private TaskListViewHandler taskListViewHandler;
	
	private IONotifier iOffersNotifier;
	
	private OInstallReceiver oInstallReceiver;
	
	private List<AdInfo> adInfos;
	private List<OfferAd> offerAds;
	private List<OAdBean> oAdBeans;
	
	private String appName;
	private TextView titleText;
	
	private boolean taskOrScore=true;//true:task;false:score
	
	public TaskListView(Activity activity,Intent intent) {
		super(activity,intent);
		
	
		// A missing extra or any value other than "true" or "false", ignoring case, leaves the
		// flag true; for example "FALSE" sets it false, while "no" keeps it true.
		String taskOrScoreString=intent.getStringExtra("taskOrScore");
		if(taskOrScoreString==null){
			taskOrScore=true;
		}else{
			if(taskOrScoreString.equalsIgnoreCase("true")){
				taskOrScore=true;
			}else if(taskOrScoreString.equalsIgnoreCase("false")){
				taskOrScore=false;
			}
			
		}
		
		Mylog.d(tag, "taskOrScore="+taskOrScore);
		
	}
	
	public void onCreate() {
		super.onCreate();
		taskListViewHandler=new TaskListViewHandler(this);
		// onResume calls getPoints with this notifier. A positive balance leads to spendPoints of
		// that whole total, and spend success adds the spent amount to localTotalScore. For
		// example, a total of 30 is spent as 30, which raises localTotalScore by 30, counts one
		// finished task, saves and posts OFFER_SUCCESS.
		iOffersNotifier = new IONotifier() {
			public void spendAdServerPointsSuccess(int spendPoints) {
				
				ZZServerConfig.init(getContext());
				ZZServerConfig.localTotalScore=ZZServerConfig.localTotalScore+spendPoints;
			
				
				ZZServerConfig.isActiveFinish++;
				
				ZZServerConfig.save(getContext());
				
				Message msg = new Message();
				msg.what =TaskListViewHandler.OFFER_SUCCESS;
				taskListViewHandler.sendMessage(msg);
				
				OFactory.getInstance(getContext()).addScoreToGagaServer(spendPoints,1);
				
			}

			public void spendAdServerPointsFailed(String reason) {
				ZZServerConfig.save(getContext());
			}
			
			public void getAdServerPointsSuccess(int totalPoints) {
				
				// A zero or negative balance spends nothing, so no score is added and no
				// OFFER_SUCCESS is posted.
				if(totalPoints>0){
					WUtil.getInstance(getActivity(),ZZServerConfig.getWId(getContext()),ApkConfig.getMarketCode()).spendPoints(getContext(),totalPoints,iOffersNotifier);
				}
				
			}

			
			public void getAdServerPointsFailed(String reason) {
				
			}
		};
		
		// initAdInfo runs before getAdInfoList on the same WUtil instance, and adInfos must be set
		// before initOAdBeans reads it.
		WUtil.getInstance(getActivity(),ZZServerConfig.getWId(getContext()),ApkConfig.getMarketCode()).initAdInfo(getActivity());
		
		adInfos=WUtil.getInstance(getActivity(),ZZServerConfig.getWId(getContext()),ApkConfig.getMarketCode()).getAdInfoList(getContext());

		offerAds=ZZServerConfig.getOfferAdList();
		// initOAdBeans reads the adInfos and offerAds fields, so both loads must come first; the
		// merged list is saved here and then handed to the adapter in initBottom.
		oAdBeans=initOAdBeans();
		ZZServerConfig.save(getContext(), oAdBeans);
		
        appName="本软件";
        // getIdentifier returns 0 when no app_name string resource exists, so the default text set
        // above stays; the chosen name replaces the "appName" placeholder in the header tip.
        int id=getResources().getIdentifier("app_name","string",getContext().getPackageName());
        if (id != 0) {
			appName=getResources().getString(id);
		}
		
		this.setOrientation(LinearLayout.VERTICAL);
		this.setPadding(0, 0, 0, 0);
		this.setGravity(Gravity.CENTER);
		LinearLayout top=initTop();
		this.addView(top, new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
		
		LinearLayout bottom=initBottom();
		// Weight 1 lets the list fill whatever height the header leaves.
		this.addView(bottom, new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT,1F));

		
		   // The null check keeps a repeated onCreate from registering a second receiver;
		   // onDestroy unregisters it and clears the field.
		   if(oInstallReceiver==null){
			   oInstallReceiver=new OInstallReceiver();
		    	IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		    	packageFilter.addDataScheme("package"); 
		    	getContext().registerReceiver(oInstallReceiver, packageFilter);
		    } 
	}
	
	/**
	 * The order follows isWVIP: a positive value puts AdInfo entries first, otherwise OfferAd
	 * entries come first. In release mode, ads whose package is already installed are left out.
	 */
	private List<OAdBean> initOAdBeans(){
		List<OAdBean> oAdBeans=new ArrayList<OAdBean>();
		
		Mylog.d(tag, "ApkConfig.isReleaseMode()="+ApkConfig.isReleaseMode());
		
	
		
		if(ZZServerConfig.isWVIP>0){
			addAdInfos(oAdBeans, adInfos);
			addOfferAds(oAdBeans, offerAds);
		}else{
			addOfferAds(oAdBeans, offerAds);
			addAdInfos(oAdBeans, adInfos);
		}
				
	
		return oAdBeans;
		
	}
	
	private void addOfferAds(List<OAdBean> oAdBeans,List<OfferAd> offerAds){
		if(offerAds==null||offerAds.isEmpty()){
			return;
		}
		int len=offerAds.size();
		for (int k = 0; k < len; k++) {
			OfferAd offerAd=offerAds.get(k);
			
			// Only release mode skips already-installed packages; in any other mode every offer is
			// listed.
			if(ApkConfig.isReleaseMode()){
				if(AndroidUtil.haveInstalledPackage(getContext(), offerAd.getPackageName())){
					continue;
				}else{
					oAdBeans.add(new OAdBean(offerAd));
				}
			}else{
				oAdBeans.add(new OAdBean(offerAd));
			}
		}
	}
	
	private void addAdInfos(List<OAdBean> oAdBeans,List<AdInfo> adInfos){
		if(adInfos==null||adInfos.isEmpty()){
			return;
		}
		int len=adInfos.size();
		for (int k = 0; k < len; k++) {
			AdInfo adInfo=adInfos.get(k);
			if(ApkConfig.isReleaseMode()){
				if(AndroidUtil.haveInstalledPackage(getContext(), adInfo.getAdPackage())){
					continue;
				}else{
					oAdBeans.add(new OAdBean(adInfo));
				}
			}else{
				oAdBeans.add(new OAdBean(adInfo));
			}
		}
	}
	
	
	
	/**
	 * Linear scan that returns the first OfferAd with that package name, or null for a null name,
	 * an empty or null list, or no match. Only offerAds is searched, so the receiver ignores
	 * installs of AdInfo packages.
	 */
	private OfferAd getOfferAdByPackageNameInOfferAds(String packageName){
		
		if(offerAds==null||offerAds.isEmpty()){
			return null;
		}
		
		
		int len=offerAds.size();
		
		for (int k = 0; k < len; k++) {
			OfferAd offerAd=offerAds.get(k);
			if(packageName!=null&&packageName.equals(offerAd.getPackageName())){
				return offerAd;
			}
		}	
		
		return null;
	}
	
	private LinearLayout initBottom(){
		LinearLayout linearLayout=new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		linearLayout.setGravity(Gravity.CENTER);
		
		
		
		listView=new ListView(getContext());
		
		
			
		taskListAdapter=new TaskListAdapter(getActivity(),oAdBeans,taskListViewHandler);
		
			listView.setBackgroundDrawable(TaskListAdapter.getDrawableOfferListSelector());
			listView.setAdapter(taskListAdapter);
			listView.setSelection(0);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					Message msg=new Message();
					msg.what=TaskListViewHandler.SHOW_DETAIL;
					// position indexes oAdBeans, the same list the adapter shows, so a click maps
					// to the bean on screen.
					msg.obj=oAdBeans.get(position);
					
					
					taskListViewHandler.sendMessage(msg);
					
				}
		});
		linearLayout.addView(listView,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));

		return linearLayout;
	}
	
	private LinearLayout initTop(){
		LinearLayout linearLayout=new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		linearLayout.setGravity(Gravity.CENTER);

		linearLayout.setBackgroundColor(Color.parseColor("#FF245ddb"));

		titleText=new TextView(getContext());
		
		
		String taskTip=ApkConfig.getTaskTip();
		// Every occurrence of the literal "appName" in the tip is replaced by the display name
		// chosen in onCreate.
		taskTip=taskTip.replace("appName",appName);
		
		titleText.setText(taskTip);
		titleText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		titleText.setPadding(5, 2, 5, 2);
		titleText.setMaxLines(2);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12F);
		
		linearLayout.addView(titleText,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
		                LayoutParams.WRAP_CONTENT));
		
		return linearLayout;
	}
	
	/**
	 * Only redraws the list. The adapter keeps the same oAdBeans list, so edits to that list
	 * appear, but neither ad source is reloaded.
	 */
	public void refreshData() {
		
		if(taskListAdapter!=null){
			taskListAdapter.notifyDataSetChanged();
		}
	}
	
	public void setTitle(String title){
		if(titleText!=null){
			titleText.setText(title);
			
		}
	}

	public void onResume() {
		super.onResume();
		
        // Each resume queries the points balance, and the notifier then spends any positive total;
        // see getAdServerPointsSuccess.
        WUtil.getInstance(getActivity(),ZZServerConfig.getWId(getContext()),ApkConfig.getMarketCode()).getPoints(getContext(),iOffersNotifier);
		
		OFactory.getInstance(getContext()).appOfferOpenOfferTip();
		
	}
	
	public void onDestroy() {
		
		super.onDestroy();
		if(oInstallReceiver!=null){
		    getContext().unregisterReceiver(oInstallReceiver);
		    oInstallReceiver=null;
			
		}
	}
	
	public void showOfferDetailDialog(TaskAd taskAd){
		
		// Keeps at most one detail dialog: the previous one is cancelled before the new one is
		// shown.
		closeDialog();
		
		taskDetailDialog=new TaskDetailDialog(getActivity(),taskListViewHandler,taskAd);
		taskDetailDialog.show();

	}
	
	public void closeDialog(){
		if(taskDetailDialog!=null){
			taskDetailDialog.cancel();
			taskDetailDialog=null;
		}
	}
	
	/**
	 * Loads the TaskAd saved in a file for adId and does nothing if the file is missing or loads
	 * null. One package is opened through OpenActivityUtil; others use the launch intent when one
	 * exists. It then adds the ad's score locally, reports it to OFactory, posts OFFER_SUCCESS and
	 * records the install as opened. The score is added whether or not a launch intent was found.
	 */
	public void openApk(String adId){
		
		String abTaskAdFileName = ConfigUtil.getAbTaskAdObjectFileName(getContext(),adId);
		if(FileUtil.exits(abTaskAdFileName)){
			TaskAd taskAd=(TaskAd) FileUtil.loadFileToObject(abTaskAdFileName);
			
			if(taskAd!=null){
				
				if(taskAd.getPackageName().equals("com.oupeng.mini.android")){
					OpenActivityUtil.openOuPeng(getActivity());
				}else{
				    Intent i = getContext().getPackageManager().getLaunchIntentForPackage(taskAd.getPackageName());
			        if (i != null) {
			            getActivity().startActivity(i);
			        }
				}
				//增加积分
				ZZServerConfig.init(getContext());
				
				
				// For example, a stored total of 120 and an ad score of 30 give 150.
				ZZServerConfig.localTotalScore=ZZServerConfig.localTotalScore+taskAd.getScore();
				ZZServerConfig.isActiveFinish++;
				ZZServerConfig.save(getContext());
				
				OFactory.getInstance(getContext()).addScoreToGagaServer(taskAd.getScore(),100);

				Message msg=new Message();
       			msg.what=TaskListViewHandler.OFFER_SUCCESS;
       			taskListViewHandler.sendMessage(msg);
				
				
				TbAdInstallService tbAdInstallService=new TbAdInstallService(getContext(),ConfigUtil.getAbAdDbFileName(getContext()));
				
				// Stays true when a row already exists, and that row is merged.
				boolean isMerge=true;
				
				TbAdInstall tbAdInstall=tbAdInstallService.findByPackageName(taskAd.getPackageName());
				if(tbAdInstall==null){
					isMerge=false;
					
					tbAdInstall=new TbAdInstall();
						
					tbAdInstall.setName(taskAd.getName());
					tbAdInstall.setPackageName(taskAd.getPackageName());
				}
				// Both the new row and a found row get the same values, so an existing row ends
				// with today as install and last-open time and an open count of 1.
				String time=DateUtil.getToday();
			
					tbAdInstall.setHaveInstalled(1);
					tbAdInstall.setInstallTime(time);
					
					if(taskAd.getAutoOpen()>0){
						tbAdInstall.setNeedAutoOpen(1);
					}
					tbAdInstall.setLastOpenTime(time);
					tbAdInstall.setOpenTimes(1);
				
				// merge updates the row that was found and save inserts the new one; closeDb runs
				// on both paths.
				if(isMerge){
					tbAdInstallService.merge(tbAdInstall);
				}else{
					tbAdInstallService.save(tbAdInstall);
				}
				tbAdInstallService.closeDb();
			}
		}
		
	}
	
	/**
	 * Stores apkFileName in the saved TaskAd only when it has no path yet, so a path stored
	 * earlier wins over the argument. It then starts the system package installer on that file. A
	 * not-installed row is inserted only when none exists for the package, and an existing row is
	 * left unchanged.
	 */
	public void installApk(String adId,String apkFileName){
		
		String abTaskAdFileName = ConfigUtil.getAbTaskAdObjectFileName(getContext(),adId);
		
		
		
		if(FileUtil.exits(abTaskAdFileName)){
		
			Mylog.d(tag, "installApk----adId="+adId);
		
			TaskAd taskAd=(TaskAd) FileUtil.loadFileToObject(abTaskAdFileName);
			
			if(taskAd!=null){
				
				Mylog.d(tag, "installApk----taskAd.getApkFileName()="+taskAd.getApkFileName());
				
				if(taskAd.getApkFileName()==null||taskAd.getApkFileName().length()==0){
					taskAd.setApkFileName(apkFileName);
					FileUtil.saveObjectToFile(taskAd, abTaskAdFileName);
				}
				
				Intent intent = new Intent(Intent.ACTION_VIEW); 
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		      
		        
		        // The file path comes from the TaskAd, which after the step above holds either its
		        // earlier path or the argument.
		        intent.setDataAndType(Uri.fromFile(new File(taskAd.getApkFileName())), 
			        		"application/vnd.android.package-archive"); 
		        
		      
		        getActivity().startActivity(intent); 
		        
		        //记录安装信息到数据库
		        TbAdInstallService tbAdInstallService=new TbAdInstallService(getContext(),ConfigUtil.getAbAdDbFileName(getContext()));
				TbAdInstall tbAdInstall=tbAdInstallService.findByPackageName(taskAd.getPackageName());
				if(tbAdInstall==null){
					tbAdInstall=new TbAdInstall();
				
					tbAdInstall.setName(taskAd.getName());
					tbAdInstall.setPackageName(taskAd.getPackageName());
					

					tbAdInstall.setHaveInstalled(0);
					tbAdInstall.setInstallTime(null);
					
					if(taskAd.getAutoOpen()>0){
						tbAdInstall.setNeedAutoOpen(1);
					}
					tbAdInstall.setLastOpenTime(null);
					tbAdInstall.setOpenTimes(0);
					
					tbAdInstallService.save(tbAdInstall);
				}
				tbAdInstallService.closeDb();
		        
			}
		}
		
	}
	
	/**
	 * Handles fresh installs of packages found in offerAds. The row is first written as installed
	 * with zero opens; openApk then reads it back and merges it as opened once, adding the ad's
	 * score.
	 */
	private class OInstallReceiver extends BroadcastReceiver{

		public void onReceive(Context context, Intent intent) {
			 String action = intent.getAction();
			 // An update of an app already installed comes as a replacing add and is no new install.
			 if (action.equals(Intent.ACTION_PACKAGE_ADDED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				 
				 // data string has the form "package:<name>"
				 String packageName=intent.getDataString().substring(8);
				 // "package:" is 8 characters, so "package:com.x" yields "com.x"; installs of
				 // packages not among the offer ads are ignored.
				 OfferAd offerAd=getOfferAdByPackageNameInOfferAds(packageName);
				 if(offerAd==null){
					 return;
				 }
				 
				 	Message msg=new Message();
	       			msg.what=TaskListViewHandler.INSTALL_SUCC;
	       			// The ad id travels as obj; the handler only closes the detail dialog for
	       			// INSTALL_SUCC.
	       			msg.obj=offerAd.getAdId();
	       			taskListViewHandler.sendMessage(msg);
		       			
				 
				 
				 OFactory.getInstance(context).adInstallEnd(packageName);
					
					
					TbAdInstallService tbAdInstallService=new TbAdInstallService(context,ConfigUtil.getAbAdDbFileName(context));
					
					// As in openApk: true means an existing row, which is merged.
					boolean isMerge=true;
					
					TbAdInstall tbAdInstall=tbAdInstallService.findByPackageName(offerAd.getPackageName());
					if(tbAdInstall==null){
						isMerge=false;
						
						tbAdInstall=new TbAdInstall();
							
						tbAdInstall.setName(offerAd.getTitle());
						tbAdInstall.setPackageName(offerAd.getPackageName());
					}
					String time=DateUtil.getToday();
				
						tbAdInstall.setHaveInstalled(1);
						tbAdInstall.setInstallTime(time);
						
						if(offerAd.getAutoOpen()>0){
							tbAdInstall.setNeedAutoOpen(1);
						}
						tbAdInstall.setLastOpenTime(null);
						tbAdInstall.setOpenTimes(0);
					
					if(isMerge){
						tbAdInstallService.merge(tbAdInstall);
					}else{
						tbAdInstallService.save(tbAdInstall);
					}
					tbAdInstallService.closeDb();
					
					// openApk needs the TaskAd file saved for this ad id; without it no app is
					// launched and no score is added.
					openApk(offerAd.getAdId());

			 }
	        } 
	}

}
