/*
 * Callback contract with one no-argument method, taskFinish, for implementers to receive.
 */
package b.a.c.t;

public interface TListener {

	public void taskFinish();
	
}
