/*
 * Runnable that finishes the activity reached through the UiMessageHandler's owner field.
 */
package app.setup;

class FinishRunnable implements Runnable {
	final UiMessageHandler owner;
	 	
	FinishRunnable(UiMessageHandler uiMessageHandler) {
		owner = uiMessageHandler;			
	}
	public void run () {
		owner.owner.finish();									
	}	    	
};
