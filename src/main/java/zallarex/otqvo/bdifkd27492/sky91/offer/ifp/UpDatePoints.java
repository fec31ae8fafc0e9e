/*
 * Package-private callback pair for a points update, where each method receives the request result
 * as a string.
 */
package zallarex.otqvo.bdifkd27492.sky91.offer.ifp;

/**
 * req 请求结果
 */

interface UpDatePoints {
     void upDatePointsSuccess(String req);
    void upDatePointsFailure(String req);
}
