/*
 * Builds a vertical screen with a title bar and a list of install offers, and drives the
 * install-and-reward flow around it. The offers are merged from two sources: the WUtil ad-info
 * list and the offer ads held by ZZServerConfig. List clicks, dialog events and install results
 * all pass through OfferListViewHandler as Message codes, and the handler calls back into
 * showOfferDetailDialog, closeDialog and installApk. A package-added receiver is registered in
 * onCreate and removed in onDestroy; it matches fresh installs against the offer ads and then
 * calls openApk, which launches the app, credits its score to ZZServerConfig and records the
 * install in the TbAdInstall database. onResume also fetches pending points and spends them
 * through the notifier so they are credited locally.
 */
package b.a.c.o;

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
import b.a.c.t.TaskAd;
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

public class OfferListView extends BaseLinearLayout {
    private static final String tag = OfferListView.class.getSimpleName();
    private OfferListAdapter offerListAdapter;
    private List<OfferAd> offerAds;
    private List<AdInfo> adInfos;
    private List<OAdBean> oAdBeans;
    private ListView listView;
    private TextView titleText;
    private OfferListViewHandler offerListViewHandler;
    private IONotifier iOffersNotifier;
    private OInstallReceiver oInstallReceiver;
    private String    appName;
    private OfferDetailDialog offerDetailDialog;
    /**
     * Set once in the constructor from the "taskOrScore" intent extra.
     */
    private boolean taskOrScore = true;

    public OfferListView(Activity activity, Intent intent) {
        super(activity, intent);
        // The extra is compared case-insensitively: "FALSE" gives false, while a missing extra or
        // any other text such as "yes" keeps true.
        String taskOrScoreStr = intent.getStringExtra("taskOrScore");
        if (taskOrScoreStr == null) {
            taskOrScore = true;
        } else {
            if (taskOrScoreStr.equalsIgnoreCase("true")) {
                taskOrScore = true;
            } else if (taskOrScoreStr.equalsIgnoreCase("false")) {
                taskOrScore = false;
            }
        }
        Mylog.d(tag, "taskOrScore=" + taskOrScore);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        offerListViewHandler = new OfferListViewHandler(this);

        // The notifier chains the points calls: getPoints in onResume reports a balance to
        // getAdServerPointsSuccess, which spends it, and a successful spend ends in
        // spendAdServerPointsSuccess.
        iOffersNotifier = new IONotifier() {
            @Override
            public void spendAdServerPointsSuccess(int score) {
                // The static totals are changed between init and save; e.g. a localTotalScore of
                // 40 and a spend of 10 leaves 50, and isActiveFinish grows by one for each
                // success.
                ZZServerConfig.init(getContext());
                ZZServerConfig.localTotalScore += score;
                ZZServerConfig.isActiveFinish += 1;
                ZZServerConfig.save(getContext());

                Message msg = new Message();
                msg.what = OfferListViewHandler.OFFER_SUCCESS;
                // OFFER_SUCCESS makes the handler show the completion toast and later finish the
                // activity.
                offerListViewHandler.sendMessage(msg);

                OFactory.getInstance(getContext()).addScoreToGagaServer(score, 1);
            }

            @Override
            public void spendAdServerPointsFailed(String error) {
                ZZServerConfig.save(getContext());
            }

            @Override
            public void getAdServerPointsSuccess(int score) {
                // A zero or negative balance is not spent, so no spend call and no success message
                // follow.
                if (score > 0) {
                    WUtil.getInstance(getActivity(), ZZServerConfig.getWId(getContext()),
                    ApkConfig.getMarketCode()).spendPoints(getContext(), score, iOffersNotifier);
                }
            }

            @Override
            public void getAdServerPointsFailed(String error) {

            }
        };

        WUtil.getInstance(getActivity(), ZZServerConfig.getWId(getContext()),
        ApkConfig.getMarketCode()).initAdInfo(getActivity());
        adInfos = WUtil.getInstance(getActivity(), ZZServerConfig.getWId(getContext()),
        ApkConfig.getMarketCode()).getAdInfoList(getContext());
        offerAds = ZZServerConfig.getOfferAdList();
        // oAdBeans must exist before initBottom runs, because the adapter and the click listener
        // both use this same list.
        oAdBeans = initOAdBeans(); //转换
        ZZServerConfig.save(getContext(), oAdBeans);
        // getIdentifier returns 0 when the app has no app_name string, and in that case this
        // fallback label stays.
        appName = "本软件";
        int resId = getResources().getIdentifier("app_name", "string",
                getContext().getPackageName());
        if (resId != 0) {
            appName = getResources().getString(resId);
        }

        setOrientation(LinearLayout.VERTICAL);
        setPadding(0, 0, 0, 0);
        setGravity(Gravity.CENTER);

        LinearLayout top = initTop();
        // The title bar takes its natural height, and the list, with weight 1, fills the rest.
        addView(top, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout bottom = initBottom();
        addView(bottom, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.FILL_PARENT, 1f));

        // The null check keeps a repeated onCreate from registering a second receiver; onDestroy
        // unregisters it and clears the field, so registration and removal stay paired.
        if (this.oInstallReceiver == null) {
            this.oInstallReceiver = new OInstallReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            // Package broadcasts carry a package: URI, so without this data scheme the filter
            // would match none of them.
            intentFilter.addDataScheme("package");
            getContext().registerReceiver(this.oInstallReceiver, intentFilter);
        }
    }

    private List<OAdBean> initOAdBeans() {
        List<OAdBean> list = new ArrayList<OAdBean>();

        Mylog.d(tag, "ApkConfig.isReleaseMode()=" + ApkConfig.isReleaseMode());
        // The VIP flag only decides which source comes first: with isWVIP at 1 the ad infos lead,
        // and with 0 the offer ads lead.
        if (ZZServerConfig.isWVIP > 0) {
            addAdInfos(list, adInfos);
            addOfferAds(list, offerAds);
        } else {
            addOfferAds(list, offerAds);
            addAdInfos(list, adInfos);
        }

        return list;
    }

    /**
     * In release mode an offer whose package is already installed is left out; otherwise every
     * offer is listed, installed or not.
     */
    private void addOfferAds(List<OAdBean> list, List<OfferAd> offerAds) {
        if (offerAds != null && !offerAds.isEmpty()) {
            int size = offerAds.size();
            for (int i = 0; i < size; i++) {
                OfferAd offerAd = offerAds.get(i);
                if (ApkConfig.isReleaseMode()) {
                    if (!AndroidUtil.haveInstalledPackage(getContext(),
                            offerAd.getPackageName())) {
                        list.add(new OAdBean(offerAd));
                    }
                } else {
                    list.add(new OAdBean(offerAd));
                }
            }
        }
    }

    /**
     * Filters the same way as addOfferAds, keyed on the ad info's package name.
     */
    private void addAdInfos(List<OAdBean> list, List<AdInfo> adInfos) {
        if (adInfos != null && !adInfos.isEmpty()) {
            int size = adInfos.size();
            for (int i = 0; i < size; i++) {
                AdInfo adInfo = adInfos.get(i);

                if (ApkConfig.isReleaseMode()) {
                    if (!AndroidUtil.haveInstalledPackage(getContext(),
                            adInfo.getAdPackage())) {
                        list.add(new OAdBean(adInfo));
                    }
                } else {
                    list.add(new OAdBean(adInfo));
                }
            }
        }
    }

    /**
     * A linear search that returns the first offer ad with an equal package name. It returns null
     * for a null name, an empty list or no match. Only offer ads are searched, so installs of
     * ad-info apps are ignored by the receiver.
     */
    private OfferAd getOfferAdByPackageNameInOfferAds(String packageName) {
        if (offerAds != null && !offerAds.isEmpty()) {
            OfferAd offerAd;
            for (int i = 0; i < offerAds.size(); i++) {
                offerAd = offerAds.get(i);
                if (packageName != null && packageName.equals(offerAd.getPackageName())) {
                    return offerAd;
                }
            }
        }
        return null;
    }

    private LinearLayout initBottom() {
        LinearLayout bottom = new LinearLayout(getContext());
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setGravity(Gravity.CENTER);

        // 添加列表
        listView = new ListView(getContext());
        offerListAdapter = new OfferListAdapter(getActivity(), oAdBeans, offerListViewHandler);
        listView.setBackgroundDrawable(OfferListAdapter.getDrawableOfferListSelector());
        listView.setAdapter(offerListAdapter);
        listView.setSelection(0);
        // position indexes oAdBeans directly, which lines up because the adapter was built on the
        // same list; the bean goes to the handler, which turns it into a task ad and opens the
        // detail dialog.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message msg = new Message();
                msg.what = OfferListViewHandler.SHOW_DETAIL;
                msg.obj = oAdBeans.get(position);
                offerListViewHandler.sendMessage(msg);
            }
        });
        bottom.addView(listView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                              LinearLayout.LayoutParams.FILL_PARENT));

        return bottom;
    }

    /**
     * 显示“精品软件列表”标题的textView
     */
    private LinearLayout initTop() {
        LinearLayout top = new LinearLayout(getContext());
        top.setOrientation(LinearLayout.VERTICAL);
        top.setGravity(Gravity.CENTER);
        top.setBackgroundColor(Color.parseColor("#FF245ddb"));
        titleText = new TextView(getContext());
        titleText.setText("精品软件列表");
        titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleText.setPadding(5, 2, 5, 2);
        titleText.setMaxLines(1);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        top.addView(titleText,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                              LinearLayout.LayoutParams.WRAP_CONTENT));
        return top;
    }

    /**
     * Only redraws from the current oAdBeans; the merged list itself is not rebuilt.
     */
    public void refreshData() {
        if (offerListAdapter != null) {
            offerListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置顶部的标题
     */
    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts the points round trip through iOffersNotifier, so any balance
        // reported back is spent and credited locally.
        WUtil.getInstance(getActivity(), ZZServerConfig.getWId(getContext()),
        ApkConfig.getMarketCode()).getPoints(getContext(), iOffersNotifier);
        OFactory.getInstance(getContext()).appOfferOpenOfferTip();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.oInstallReceiver != null) {
            getContext().unregisterReceiver(this.oInstallReceiver);
            this.oInstallReceiver = null;
        }
    }

    public void showOfferDetailDialog(TaskAd taskAd) {
        // Any open dialog is cancelled first, so at most one detail dialog is held.
        closeDialog();
        offerDetailDialog = new OfferDetailDialog(getActivity(), offerListViewHandler, taskAd);
        offerDetailDialog.show();
    }

    /**
     * 关闭详情对话框
     */
    public void closeDialog() {
        if (offerDetailDialog != null) {
            offerDetailDialog.cancel();
            offerDetailDialog = null;
        }
    }

    /**
     * Acts only when a task-ad file exists for adId. It launches the app, credits its score,
     * signals OFFER_SUCCESS and marks the install as opened in the database.
     */
    public void openApk(String adId) {
        String fileName = ConfigUtil.getAbTaskAdObjectFileName(getContext(), adId);

        if (FileUtil.exits(fileName)) {
            TaskAd taskAd = (TaskAd) FileUtil.loadFileToObject(fileName);

            if (taskAd != null) {
                // This one package is opened through OpenActivityUtil instead of through its
                // launch intent.
                if (taskAd.getPackageName().equals("com.oupeng.mini.android")) {
                    OpenActivityUtil.openOuPeng(getActivity());
                } else {
                    Intent launchIntent = getContext().getPackageManager()
                    .getLaunchIntentForPackage(taskAd.getPackageName());
                    // A package without a launcher activity yields null and is not started, but
                    // its score is still credited below.
                    if (launchIntent != null) {
                        getActivity().startActivity(launchIntent);
                    }
                }

                ZZServerConfig.init(getContext());
                ZZServerConfig.localTotalScore += taskAd.getScore();
                ZZServerConfig.isActiveFinish += 1;
                ZZServerConfig.save(getContext());
                // This path reports the score with 100 as the second argument, while the notifier
                // path passes 1.
                OFactory.getInstance(getContext()).addScoreToGagaServer(taskAd.getScore(), 100);

                Message msg = new Message();
                msg.what = OfferListViewHandler.OFFER_SUCCESS;
                offerListViewHandler.sendMessage(msg);

                TbAdInstallService tbAdInstallService =
                new TbAdInstallService(getContext(), ConfigUtil.getAbAdDbFileName(getContext()));

                TbAdInstall tbAdInstall = tbAdInstallService.findByPackageName(taskAd.getPackageName());
                // isMerge records whether the row already existed, and chooses merge for an update
                // or save for a new row.
                boolean isMerge = true;

                if (tbAdInstall == null) {
                    isMerge = false;
                    tbAdInstall = new TbAdInstall();
                    tbAdInstall.setName(taskAd.getName());
                    tbAdInstall.setPackageName(taskAd.getPackageName());
                }

                String dateStr = DateUtil.getToday();
                tbAdInstall.setHaveInstalled(1);
                tbAdInstall.setInstallTime(dateStr);

                if (taskAd.getAutoOpen() > 0) {
                    tbAdInstall.setNeedAutoOpen(1);
                }

                tbAdInstall.setLastOpenTime(dateStr);
                // This path sets the open count to 1 and stamps both the install date and the
                // last-open date with today, replacing earlier values in a merged row.
                tbAdInstall.setOpenTimes(1);

                if (isMerge) {
                    tbAdInstallService.merge(tbAdInstall);
                } else {
                    tbAdInstallService.save(tbAdInstall);
                }

                tbAdInstallService.closeDb();
            }
        }
    }

    /**
     * Called by the handler after a download finishes. It hands the APK to the system installer
     * and makes sure a database row exists for the package.
     */
    public void installApk(String adId, String apkPath) {
        String fileName = ConfigUtil.getAbTaskAdObjectFileName(getContext(), adId);
        if (FileUtil.exits(fileName)) {
            Mylog.d(tag, "installApk----adId=" + adId);
            TaskAd taskAd = (TaskAd) FileUtil.loadFileToObject(fileName);
            if (taskAd != null) {
                Mylog.d(tag, "installApk----taskAd.getApkFileName()=" + taskAd.getApkFileName());
                // The first known path is kept: apkPath is stored and the task ad re-saved only
                // when no file name was recorded, so later calls reuse the saved name.
                if (taskAd.getApkFileName() == null || taskAd.getApkFileName().length() == 0) {
                    taskAd.setApkFileName(apkPath);
                    FileUtil.saveObjectToFile(taskAd, fileName);
                }

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setDataAndType(Uri.fromFile(new File(taskAd.getApkFileName())),
                        "application/vnd.android.package-archive");
                getActivity().startActivity(i);

                TbAdInstallService tbAdInstallService =
                new TbAdInstallService(getContext(), ConfigUtil.getAbAdDbFileName(getContext()));

                TbAdInstall tbAdInstall = tbAdInstallService.findByPackageName(taskAd.getPackageName());

                // An existing row is left untouched. A new row starts as not installed with zero
                // opens, and the receiver updates it when the package-added broadcast arrives.
                if (tbAdInstall == null) {
                    tbAdInstall = new TbAdInstall();
                    tbAdInstall.setName(taskAd.getName());
                    tbAdInstall.setPackageName(taskAd.getPackageName());
                    tbAdInstall.setHaveInstalled(0);
                    tbAdInstall.setInstallTime(null);
                    if (taskAd.getAutoOpen() > 0) {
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
     * Handles the package-added broadcast for the packages of the offer ads.
     */
    private class OInstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An update of an app already installed comes as a replacing add and is no new install.
            if (action.equals(Intent.ACTION_PACKAGE_ADDED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                // getDataString has the form package:<name>, and the 8 characters of "package:"
                // are cut off; e.g. "package:com.example.app" gives "com.example.app".
                String packageName = intent.getDataString().substring(8);
                OfferAd offerAd = getOfferAdByPackageNameInOfferAds(packageName);
                if (offerAd != null) {
                    Message msg = new Message();
                    // INSTALL_SUCC closes any open detail dialog, and msg.obj carries the ad id.
                    msg.what = OfferListViewHandler.INSTALL_SUCC;
                    msg.obj = offerAd.getAdId();
                    offerListViewHandler.sendMessage(msg);

                    OFactory.getInstance(context).adInstallEnd(packageName);

                    TbAdInstallService tbAdInstallService =
                    new TbAdInstallService(context, ConfigUtil.getAbAdDbFileName(context));

                    TbAdInstall tbAdInstall = tbAdInstallService.findByPackageName(offerAd.getPackageName());
                    boolean isMerge = true;

                    if (tbAdInstall == null) {
                        isMerge = false;
                        tbAdInstall = new TbAdInstall();
                        tbAdInstall.setName(offerAd.getTitle());
                        tbAdInstall.setPackageName(offerAd.getPackageName());
                    }

                    String dateStr = DateUtil.getToday();
                    tbAdInstall.setHaveInstalled(1);
                    tbAdInstall.setInstallTime(dateStr);
                    if (offerAd.getAutoOpen() > 0) {
                        tbAdInstall.setNeedAutoOpen(1);
                    }
                    // The install is dated today but counted as not yet opened; the openApk call
                    // right after sets the open count and last-open date.
                    tbAdInstall.setLastOpenTime(null);
                    tbAdInstall.setOpenTimes(0);

                    if (isMerge) {
                        tbAdInstallService.merge(tbAdInstall);
                    } else {
                        tbAdInstallService.save(tbAdInstall);
                    }

                    tbAdInstallService.closeDb();

                    // Launches the new app and credits its score, but only if a task-ad file was
                    // saved for this ad id.
                    OfferListView.this.openApk(offerAd.getAdId());
                }
            }
        }
    }
}
