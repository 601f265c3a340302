/*
 * Copies both input fields into the owner when built, then run posts loginUser's success as arg1
 * of message 3.
 */
package app.setup;

class LoginTask implements Runnable {
	final p000 owner;

	LoginTask(p000 activity) {
		owner = activity;
		owner.userName = owner.nameInput.getText().toString();
		owner.password = owner.valueInput.getText().toString();
	}

	public void run () {
		owner.mHandler.obtainMessage(3, owner.loginUser() ? 1 : 0, 0).sendToTarget();
	}
};
