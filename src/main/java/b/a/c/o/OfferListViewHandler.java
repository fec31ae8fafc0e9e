/*
 * Receives the Message codes sent by OfferListView and the adapter and dialog it creates, and
 * turns each code into a call back on the view. The view is held through a WeakReference, so once
 * the view has been collected every message is dropped. Codes without a branch below, such as the
 * progress and pause codes, pass through with no effect.
 */
package b.a.c.o;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import b.a.c.t.TaskAd;

import com.android.common.android.util.AndroidUIUtil;

import java.lang.ref.WeakReference;

/**
 * 用来处理积分墙页面的消息
 */
public class OfferListViewHandler extends Handler {
    public static final String tag = OfferListViewHandler.class.getSimpleName();
    /**
     * Read only at the start of handleMessage, so messages are handled only while something else
     * still holds the view.
     */
    WeakReference<OfferListView> weakReference;
    public static final int SHOW_DETAIL = 99;
    public static final int OFFER_SUCCESS = 101;
    public static final int SHOW_PROGRESS = 102;
    public static final int SHOW_PROGRESS_ERROR = 103;
    public static final int DOWN_APK_SUCCESS = 104;
    public static final int CLICK_CLOSE = 106;
    public static final int SHOW_DOWNLOAD_PROGRESS = 107;
    public static final int SHOW_DOWNLOAD_ERROR = 108;
    public static final int CLICK_DOWNLOAD_PAUSE = 109;
    public static final int CLICK_DOWNLOAD_CANCEL = 110;
    public static final int INSTALL_SUCC = 111;
    public static final int CLICK_DOWNLOAD_CONSOLE = 112;

    OfferListViewHandler(OfferListView offerListView) {
        weakReference = new WeakReference<OfferListView>(offerListView);
    }

    @Override
    public void handleMessage(Message msg) {
        OfferListView offerListView = weakReference.get();
        if (offerListView != null) {
            Context context = offerListView.getContext();

            // SHOW_DETAIL carries the clicked OAdBean, and the detail dialog opens only when
            // saveTaskAd returns a task ad.
            if (msg.what == SHOW_DETAIL) {
                OAdBean oAdBean = (OAdBean) msg.obj;
                TaskAd taskAd = oAdBean.saveTaskAd(offerListView.getContext());

                if (taskAd != null) {
                    offerListView.showOfferDetailDialog(taskAd);
                }
            } else if (msg.what == OFFER_SUCCESS) {

                // Posted, not slept, so the UI thread stays free: the toast comes 5 seconds later and
                // the activity finishes 1 more second after it.
                postDelayed(new Runnable() {
                    public void run() {
                        AndroidUIUtil.toastShort(offerListView.getActivity(), "任务完成", Gravity.CENTER, 0, 0);

                        // Reports an activation for a fixed package name right after the toast.
                        OFactory.getInstance(context).adActiveApk("cn.waps.offer");

                        postDelayed(new Runnable() {
                            public void run() {
                                offerListView.getActivity().finish();
                            }
                        }, 1 * 1000);
                    }
                }, 5 * 1000);
            } else if (msg.what == CLICK_CLOSE) {
                offerListView.closeDialog();
            } else if (msg.what == CLICK_DOWNLOAD_CANCEL) {
                offerListView.closeDialog();
            } else if (msg.what == DOWN_APK_SUCCESS) {

                offerListView.closeDialog();

                // DOWN_APK_SUCCESS carries the ad id in obj and the downloaded file path under the
                // "fileName" bundle key; the dialog is closed before installApk starts the
                // installer.
                String adId = (String) msg.obj;
                String apkFilePath = msg.getData().getString("fileName");
                offerListView.installApk(adId, apkFilePath);
            } else if (msg.what == INSTALL_SUCC) {
                offerListView.closeDialog();
            }
        }
    }
}
