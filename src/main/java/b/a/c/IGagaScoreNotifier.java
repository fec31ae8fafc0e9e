package b.a.c;

/**
 * 积分服务器的回调
 */
public interface IGagaScoreNotifier {

	public void getGagaScoreSuccess(int totalScore);

	public void getGagaScoreFailed(String error);

	public void addGagaScoreSuccess(int adId, int addScore, int totalScore);

	public void addGagaScoreFailed(int adId, int addScore, String error);

	public void spendGagaScoreSuccess(int spendScore, int totalScore);

	public void spendGagaScoreFailed(int spendScore, String error);
}
