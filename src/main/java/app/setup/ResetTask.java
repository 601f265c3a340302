/*
 * Copies both input fields into the owner when built, then run posts convertAccount's success as
 * arg1 of message 6.
 */
package app.setup;

class ResetTask implements Runnable {
	final p000 owner;

	ResetTask(p000 activity) {
		owner = activity;
		owner.userName = owner.nameInput.getText().toString();
		owner.password = owner.valueInput.getText().toString();
	}

	public void run () {
		owner.mHandler.obtainMessage(6, owner.convertAccount() ? 1 : 0, 0).sendToTarget();
	}
};
