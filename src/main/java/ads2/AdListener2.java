package ads2;

public interface AdListener2 {
    void onAdShown(String adUnit);

    void onAdClicked(String adUnit);

    void onAdClosed(String adUnit);

    void onAdLoaded(String adUnit);

    void onError(cn.a_2 error, String adUnit);
}
