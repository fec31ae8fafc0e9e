package b.a.c.o;

/**
 * Callbacks reporting success or error text for reading and spending ad-server points.
 */
public interface IONotifier {

	public void getAdServerPointsSuccess(int totalScore);

	public void getAdServerPointsFailed(String error);

	public void spendAdServerPointsSuccess(int spendScore);

	public void spendAdServerPointsFailed(String error);
}
