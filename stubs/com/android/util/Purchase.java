// Stand-in for the Play billing helper's purchase (Google Play billing can't be had here).
package com.android.util;

public class Purchase {
	private final String strSku;

	public Purchase(String sku) {
		strSku = sku;
	}

	public String getSku() {
		return strSku;
	}

	@Override
	public String toString() {
		return "Purchase: " + strSku;
	}
}
