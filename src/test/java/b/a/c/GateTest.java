package b.a.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.openapi.v2.AdWall;
import android.os.Looper;

import b.a.c.c.ZZServerConfig;
import b.a.c.o.OListener;
import b.a.c.o.OUtil;
import b.a.c.o.OfferListView;
import b.a.c.t.TListener;
import b.a.c.t.TaskListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import support.Await;

/** The task gate and the points gate, as a host app calls them. */
public class GateTest extends WallTestBase {
	/**
	 * The placeholders are replaced; with 30 needed and 0 held this reads "需要30，现有0 积分".
	 */
	private static final String PROMPT = "需要needScore，现有totalScore CURRENCY_NAME";
	/**
	 * Counts listener calls, and each step checks how far it has grown.
	 */
	private int finished = 0;

	@Test
	public void taskGateFinishesOrOpensTheTaskWall() {
		TListener listener = () -> finished++;
		// With a fresh state and an unfinished task, the gate opens the task wall and does not
		// call the listener.
		restart();
		OUtil.hasFinishTask(host, listener);
		assertEquals(TaskListView.class.getName(),
				shadowOf(host).getNextStartedActivity().getStringExtra("viewClassName"));
		assertEquals(0, finished);

		// When the wall is switched off, the gate passes at once.
		ZZServerConfig.isActiveOpen = 0;
		ZZServerConfig.save(app);
		OUtil.hasFinishTask(host, listener);
		assertEquals(1, finished);

		ZZServerConfig.isActiveOpen = 1;
		ZZServerConfig.isActiveFinish = 1;
		ZZServerConfig.save(app);
		// The fields are zeroed, but the saved config still has isActiveFinish 1, and the gate
		// passes on that.
		restart();
		OUtil.hasFinishTask(host, listener);
		assertEquals(2, finished);

		ZZServerConfig.isActiveFinish = 0;
		ZZServerConfig.save(app);
		// Offline with the task unfinished gives an alert, no wall and no listener call.
		goOffline();
		OUtil.hasFinishTask(host, listener);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("请检查网络"));
		assertNull(shadowOf(host).getNextStartedActivity());
		assertEquals(2, finished);
	}

	@Test
	public void pointsGateSpendsPointsEarnedOnTheOfferWall() {
		OListener listener = () -> finished++;
		restart();
		OUtil.hasSpendOffer(host, listener, 30, PROMPT, "score.properties");
		assertEquals("需要30，现有0 积分", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The positive button tries to spend; with too few points it shows a toast and does not
		// pass.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("当前积分0，不够30请再获取30积分！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, finished);

		// These 50 W points are counted once the offer wall opens.
		AdWall.awardPoints(50);
		OUtil.hasSpendOffer(host, listener, 30, PROMPT, "score.properties");
		// The negative button opens the offer wall.
		click(DialogInterface.BUTTON_NEGATIVE);
		Intent wall = shadowOf(host).peekNextStartedActivity();
		assertEquals(OfferListView.class.getName(), wall.getStringExtra("viewClassName"));
		startedContainer();
		Await.threads("addScoreToGagaServerRunnable");
		assertEquals(50, ZZServerConfig.getTotalScore());

		OUtil.hasSpendOffer(host, listener, 30, PROMPT, "score.properties");
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("30积分消费成功，感谢您的支持！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, finished);
		Await.threads("spendScoreToGagaServerRunnable");
		// 50 − 30 leaves 20 on the server once the spend thread has run.
		assertEquals(20, ZZServerConfig.serverTotalScore);

		// After one successful spend the gate passes at once, even with only 20 points left.
		OUtil.hasSpendOffer(host, listener, 30, PROMPT, "score.properties");
		assertEquals(2, finished);
	}

	@Test
	public void pointsGateOfflineAlertsAndClosedPasses() {
		OListener listener = () -> finished++;
		ZZServerConfig.isActiveOpen = 0;
		ZZServerConfig.save(app);
		OUtil.hasSpendOffer(host, listener, 30, PROMPT, "score.properties");
		assertEquals(1, finished);

		goOffline();
		OUtil.hasSpendOffer(host, listener, 30, PROMPT, "score.properties");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("请检查网络"));
		assertEquals(1, finished);
	}

	/** The fields back at their defaults, as in a new process. */
	private static void restart() {
		ZZServerConfig.isActiveOpen = 0;
		ZZServerConfig.isActiveFinish = 0;
	}

	private void goOffline() {
		// A null active network makes the device appear to have no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * Runs the main looper after the click so the dialog's handlers finish before the next
	 * assertion.
	 */
	private static void click(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
