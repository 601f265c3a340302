/*
 * Runnable that finishes the activity reached through the UiMessageHandler's owner field.
 */
package app.setup;

class FinishTask implements Runnable {
	final UiMessageHandler owner;
	 	
	FinishTask(UiMessageHandler uiMessageHandler) {
		owner = uiMessageHandler;			
	}
	public void run () {
		owner.owner.finish();									
	}	    	
};
