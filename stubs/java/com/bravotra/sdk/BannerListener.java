// Stand-in for the BravoTra SDK's banner listener (ad networks are not rebuilt here).
package com.bravotra.sdk;

public interface BannerListener {
	/** An ad loaded. */
	void r();
	/** No ad to fill the request. */
	void s();
	/** The request failed. */
	void a(RequestException exception);
}
