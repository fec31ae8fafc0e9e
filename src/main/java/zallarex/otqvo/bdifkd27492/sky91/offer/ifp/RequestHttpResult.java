package zallarex.otqvo.bdifkd27492.sky91.offer.ifp;

public interface RequestHttpResult {
    void sucess(String url);

    void defeate(String url);
}
