/*
 * Requests banner ads from two ad SDKs with keywords supplied by AdManager, and either shows the
 * loaded view in AdManager.adWhirlLayout or rolls over. The callBravoTra and callInMobi methods
 * pick a keyword and pass it to requestBravoTra or requestInMobi. Those build a view on first use
 * and start a request, and the callbacks then end in showAdView or rollOver. On the InMobi path a
 * static failCount, shared by all instances, decides whether a failure rolls over.
 */
package ads.layout;

import android.app.Activity;
import android.location.Location;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.adwhirl.AdWhirlLayout.AdWhirlInterface;
import com.adwhirl.AdWhirlLayout.ViewAdRunnable;
import com.inmobi.androidsdk.EducationType;
import com.inmobi.androidsdk.EthnicityType;
import com.inmobi.androidsdk.GenderType;
import com.inmobi.androidsdk.InMobiAdDelegate;
import com.inmobi.androidsdk.impl.InMobiAdView;
import com.bravotra.sdk.BannerListener;
import com.bravotra.sdk.BravoTraView;
import com.bravotra.sdk.RequestException;

import java.util.Date;

public class AdWhirlCustomEvents implements AdWhirlInterface,
InMobiAdDelegate, BannerListener {

    /**
     * Static, so every instance shares one count: requestInMobi adds one, the InMobi success
     * callback takes one off, and the failure callback takes one off only while it is above zero.
     */
    static int failCount = 0;

    /**
     * Last keyword passed to requestInMobi; o() returns it.
     */
    private String keyword;
    /**
     * Keyword bravoTraView was built with, compared on each request to decide whether to rebuild.
     */
    private String bravoTraKeyword;

    BravoTraView bravoTraView;
    InMobiAdView inMobiView;

    /**
     * Built around inMobiView on the first InMobi success and reused afterwards, so inMobiView is
     * added to a parent only once.
     */
    LinearLayout adContainer;

    // shows the loaded ad view in the AdWhirl layout
    private void showAdView(final ViewGroup adView) {
        AdManager.adWhirlLayout.j.d();
        // Attaching adView is deferred through a posted ViewAdRunnable rather than done inline.
        AdManager.adWhirlLayout.b.post(new ViewAdRunnable(AdManager.adWhirlLayout, adView));

        AdManager.adWhirlLayout.b();
    }

    /**
     * Every no-fill and failure path in this class ends here, delegating to adWhirlLayout.c().
     */
    private void rollOver() {
        AdManager.adWhirlLayout.c();
    }

    public void requestBravoTra(String keyword) {
        // The view is built once per keyword and reused; its keyword is fixed at creation, so a
        // request for the other slot's key builds a new one.
        if (bravoTraView == null || !keyword.equals(bravoTraKeyword)) {
            bravoTraKeyword = keyword;
            bravoTraView = new BravoTraView(
                AdManager.adWhirlLayout.getContext(),
                keyword,
                false, false);
            bravoTraView.a (this);
        }
        // Called on every request, on a reused or a freshly built view alike.
        bravoTraView.b();
        Log.d("BRAVOTRA","Ad requested! bravotra");
    }

    /**
     * The InMobi view is built once and never rebuilt, so a new keyword only changes the value o()
     * returns.
     */
    public void requestInMobi(String keyword) {
        this.keyword = keyword;
        if (inMobiView == null) {
            // The layout's context is cast to Activity, so the layout must sit in an Activity or
            // this throws ClassCastException.
            inMobiView = InMobiAdView.a(
                AdManager.adWhirlLayout.getContext().getApplicationContext(),
                this,
                (Activity) AdManager.adWhirlLayout.getContext(),
                9);
        }
        // Raised on every request. Example: two requests give 2; a failure leaves 1 and rolls
        // over, a second leaves 0 and rolls over, and a third only logs.
        failCount++;
        inMobiView.b();
        Log.d("INMOBI","Ad requested. inmobi");
    }

    @Override
    public void r() {
        Log.d("BRAVOTRA","SUCCES on loading ad");
        // Shows bravoTraView directly, with no wrapper, unlike the InMobi path.
        showAdView(bravoTraView);
    }

    @Override
    public void s() {
        Log.d("BRAVOTRA","No FILL and rolling over!");
        rollOver();
    }

    @Override
    public void a(InMobiAdView view) {
        Log.d("INMOBI","SUCCESS");
        failCount--;
        if (adContainer == null ) {
            adContainer = new LinearLayout(
                AdManager.adWhirlLayout.getContext());

            adContainer.addView(inMobiView);
        }
        showAdView(adContainer);
    }

    @Override
    public void b(InMobiAdView view) {
        // While the count is above zero a failure rolls over; at zero or below it is only logged
        // and the layout is left alone.
        if (failCount>0) {
            failCount--;
            Log.d("INMOBI",
            "normal FAIL cu contor="+failCount);
            rollOver();
        } else {
            Log.d("INMOBI", "FAIL once more. No rollover");
        }
    }

    @Override
    public void a(RequestException arg0) {
        // A request exception is treated like a no fill and rolls over.
        Log.d("BRAVOTRA","FAIL to load add and rolling over!");
        rollOver();
    }

    /**
     * Each call method only fetches a key from AdManager and forwards it; alternating the two
     * BravoTra keys forces a rebuild each time.
     */
    public void callBravoTraOne() {
        requestBravoTra(AdManager.getBravoTraKeyOne());
    }

    public void callBravoTraTwo() {
        requestBravoTra(AdManager.getBravoTraKeyTwo());
    }

    public void callInMobiOne() {
        requestInMobi(AdManager.getInMobiKeyOne());
    }

    public void callInMobiTwo() {
        requestInMobi(AdManager.getInMobiKeyTwo());
    }

    /**
     * From here down the interface methods return fixed 0, null or false, except o(), which
     * returns keyword, and q(), which does nothing.
     */
    @Override
    public int a() {
        return 0;
    }

    @Override
    public String b() {
        return null;
    }

    @Override
    public Location c() {
        return null;
    }

    @Override
    public Date d() {
        return null;
    }

    @Override
    public EducationType e() {
        return null;
    }

    @Override
    public EthnicityType f() {
        return null;
    }

    @Override
    public GenderType g() {
        return null;
    }

    @Override
    public int h() {
        return 0;
    }

    @Override
    public String i() {
        return null;
    }

    @Override
    public boolean j() {
        return false;
    }

    @Override
    public boolean k() {
        return false;
    }

    @Override
    public String l() {
        return null;
    }

    @Override
    public String m() {
        return null;
    }

    @Override
    public String n() {
        return null;
    }

    @Override
    public String o() {
        return keyword;
    }

    @Override
    public boolean p() {
        return false;
    }

    @Override
    public void q() {
    }
}
