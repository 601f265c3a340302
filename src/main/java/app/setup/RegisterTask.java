/*
 * Posts the registration outcome to uiHandler: 100 when updateSetupCount or verifyAccount
 * succeeds, otherwise 102 with verifyAccount's code as arg1.
 */
package app.setup;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

class RegisterTask implements Runnable {
	final p000 owner;

	RegisterTask(p000 activity) {
		owner = activity;
		// the Wi-Fi's SSID and BSSID as name and password name a wifi account
		WifiInfo wifiInfo = ((WifiManager)owner.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		// Compares the userName and password already stored on the owner, not the input fields.
		owner.accountType = owner.userName.equals(wifiInfo.getSSID()) && owner.password.equals(wifiInfo.getBSSID()) ? 1 : 0;
	}

	public void run () {
		int result = owner.updateSetupCount() ? 1 : owner.verifyAccount();
		owner.uiHandler.obtainMessage(result == 1 ? 100 : 102, result, 0).sendToTarget();
	}
};
