/*
 * Copies both input fields into the owner when built, then run posts sumUserCounts' success as
 * arg1 of message 5.
 */
package app.setup;

class QueryTask implements Runnable {
	final p000 owner;

	QueryTask(p000 activity) {
		owner = activity;
		owner.userName = owner.nameInput.getText().toString();
		owner.password = owner.valueInput.getText().toString();
	}

	public void run () {
		owner.mHandler.obtainMessage(5, owner.sumUserCounts() ? 1 : 0, 0).sendToTarget();
	}
};
