/*
 * Callback pair for an HTTP request: success receives the response text and failure receives a
 * reason string.
 */
package zallarex.otqvo.bdifkd27492.sky91.offer.ifp;

public interface RequestHttpResult {
    void success(String response);

    void failure(String reason);
}
