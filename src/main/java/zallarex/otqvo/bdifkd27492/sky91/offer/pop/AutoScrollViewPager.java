package zallarex.otqvo.bdifkd27492.sky91.offer.pop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 每隔interval毫秒自动翻到下一页，翻页动画按durationFactor放慢
 */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 3000;
	private double durationFactor = 1;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable scrollRunnable = new Runnable() {
		public void run() {
			// With zero or one page it skips the move and tries again after interval.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem(getCurrentItem() + 1, true);
			}
			// Reposts itself, so it keeps running until its callbacks are removed.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
		try {
			// Replaces ViewPager's private scroller. If that fails, the default animation speed
			// stays.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, new Scroller(context) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					// For example, a factor of 2 turns a 600ms animation into 1200ms.
					super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startAutoScroll(long delay) {
		// Removing first keeps at most one pending run.
		handler.removeCallbacks(scrollRunnable);
		handler.postDelayed(scrollRunnable, delay);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setAutoScrollDurationFactor(double durationFactor) {
		this.durationFactor = durationFactor;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop so that a detached pager no longer pages.
		handler.removeCallbacks(scrollRunnable);
		super.onDetachedFromWindow();
	}
}
