/*
 * Handles registration results on the main thread. 100 saves settings before posting its follow-up
 * runnables, 102 shows the matching outcome text, and 104 only posts a dismiss runnable.
 */
package app.setup;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class UiMessageHandler extends Handler {
	// verifyAccount's results other than 1, by value
	static final String[] OUTCOMES = {"账户不存在", null, "已有试用权限", "账户次数已用完", "网络连接失败"};
	final p000 owner;

	UiMessageHandler(p000 activity) {
		super(Looper.getMainLooper());
		owner = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			owner.saveSettings();
			post(new DismissDialogRunnable(this));
			post(new FinishRunnable(this));
			break;
		case 101:
			post(new DismissDialogTask(this));
			post(new FinishTask(this));
			break;
		case 102:
			post(new DismissDialogWorker(this));
			// arg1 indexes OUTCOMES, so it must lie between 0 and 4. Index 1 never arrives here,
			// because RegisterTask sends a result of 1 as 100.
			new AlertDialog.Builder(owner).setTitle(OUTCOMES[msg.arg1]).show();
			break;
		case 104:
			post(new DismissDialogWorker(this));
			break;
		}
	}
};
