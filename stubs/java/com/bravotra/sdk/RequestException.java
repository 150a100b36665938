// Stand-in for the BravoTra SDK's request failure (ad networks are not rebuilt here).
package com.bravotra.sdk;

public class RequestException extends Exception {
	public RequestException(String message) {
		super(message);
	}
}
