/*
 * Runs on the main thread after a login, total or reset task: it closes the owner's progress
 * dialog, then shows an alert titled by the message's what and arg1.
 */
package app.setup;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ActivityHandler extends Handler {
	final p000 owner;

	ActivityHandler(p000 activity) {
		super(Looper.getMainLooper());
		owner = activity;
	}

	// what is the menu item, arg1 is 1 when the task succeeded
	public void handleMessage(Message msg) {
		owner.progressDialog.dismiss();
		String title;
		switch (msg.what) {
		case 3:
			title = msg.arg1 == 1 ? "登陆成功" : "登陆失败";
			break;
		case 5:
			title = "总数: " + owner.totalCount;
			break;
		// Any other what, such as ResetTask's 6, lands here.
		default:
			title = msg.arg1 == 1 ? "重置成功" : "未重置";
		}
		new AlertDialog.Builder(owner).setTitle(title).show();
	}
};
