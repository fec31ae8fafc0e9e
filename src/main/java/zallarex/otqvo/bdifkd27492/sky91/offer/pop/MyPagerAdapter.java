/*
 * Pager adapter for a looping ad carousel that maps each page position onto a fixed list of
 * prebuilt views by taking the position modulo the list size. It reports a very large count so the
 * pager can keep scrolling forward. Clicking a page builds an InstallCompleteReceiver and a
 * DownCommonly for the matching ScreenAd and starts its download. The downloading and
 * download-complete package lists are static and shared by all instances. The completed and
 * installed lists are reloaded from AppConfig files on every construction.
 */
package zallarex.otqvo.bdifkd27492.sky91.offer.pop;

import android.content.Context;
import com.android.common.util.Mylog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import zallarex.otqvo.bdifkd27492.sky91.offer.InstallCompleteReceiver;
import zallarex.otqvo.bdifkd27492.sky91.offer.config.AppConfig;
import zallarex.otqvo.bdifkd27492.sky91.offer.tools.DownCommonly;
import zallarex.otqvo.bdifkd27492.sky91.util.ScreenAd;

class MyPagerAdapter extends PagerAdapter {
    public List<View> pagerViewList;
    public List<ScreenAd> offerAdBeans;
    public Context context;
    public InstallCompleteReceiver receiver;
    /**
     * Integer.MAX_VALUE pages make the carousel look endless; getCount uses this value only when
     * there are two or more views.
     */
    public int count = Integer.MAX_VALUE;
    public static List<String> downloadingPNList;
    public static List<String> downloadCompletePNList;
    public List<String> installedApkPNList;

    public MyPagerAdapter(List<View> pagerViewList, Context context, List<ScreenAd> offerAdBeans) {
        super();
        this.pagerViewList = pagerViewList;
        this.context = context;
        this.offerAdBeans = offerAdBeans;
        // downloadingPNList is created once and kept across adapters, whereas
        // downloadCompletePNList is replaced from its saved file each time an adapter is built.
        if (downloadingPNList == null) {
            Mylog.d("tag", "downloadingPNList=null");
            downloadingPNList = new ArrayList<String>();
        }
        downloadCompletePNList = (List<String>) AppConfig.getObjectFromFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, AppConfig.DOWNLOADCOMPLETE_FILE_NAME);
        if (downloadCompletePNList == null) {
            Mylog.d("tag", "yes is null");
            downloadCompletePNList = new ArrayList<String>();
        }
        checkInstalled();
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 and a single view gives 1, so one ad never loops; otherwise
        // count is returned, e.g. 3 views report Integer.MAX_VALUE.
        return pagerViewList == null || pagerViewList.isEmpty() ? 0 : pagerViewList.size() == 1 ? pagerViewList.size() : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // 视图可能仍挂在原父容器上，先移除再添加
        if (pagerViewList.get(position % pagerViewList.size()).getParent() != null) {
            ((ViewPager) pagerViewList.get(position % pagerViewList.size()).getParent()).removeView(pagerViewList.get(position % pagerViewList.size()));
        }
        // With 3 views, position 7 gives id 1, so the same View object serves many positions.
        final int id = position % pagerViewList.size();
        View view = pagerViewList.get(id);
        ((ViewPager) container).addView(view, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured id indexes offerAdBeans directly, so the ad list must line up one
                // to one with pagerViewList.
                receiver = new InstallCompleteReceiver(null, offerAdBeans.get(id), null);
                new DownCommonly(context, null, offerAdBeans.get(id), downloadingPNList, downloadCompletePNList, installedApkPNList, receiver).downAd();
            }
        });

        return pagerViewList.get(position % pagerViewList.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Nothing is detached here; a view stays attached until instantiateItem removes it from
        // its parent before reuse.
        Mylog.d("tag", "destory item:" + position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public void checkInstalled() {

        // When no saved installed-package list exists, an empty one is created and written back,
        // so later reads find a file.
        installedApkPNList = (List<String>) AppConfig.getObjectFromFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, AppConfig.INSTALLED_APK_LIST_FILE_NAME);
        if (installedApkPNList == null) {
            installedApkPNList = new ArrayList<String>();
            AppConfig.saveObjectToFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, AppConfig.INSTALLED_APK_LIST_FILE_NAME, installedApkPNList);
        }

    }

}
