/*
 * Runnable that dismisses the activity's progress dialog, reached through the UiMessageHandler's
 * owner field.
 */
package app.setup;

class DismissDialogRunnable implements Runnable{
	final UiMessageHandler owner;
	 	
	DismissDialogRunnable(UiMessageHandler uiMessageHandler) {
		owner = uiMessageHandler;			
	}

	public void run () {
		owner.owner.progressDialog.dismiss();								
	}
};
