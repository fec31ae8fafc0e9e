package b.a.c.o;

/**
 * 积分足够或已消费时回调
 */
public interface OListener {

	public void offerFinish();

}
