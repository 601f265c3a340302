/*
 * Handles the load button. It copies both input fields into the activity's userName and password,
 * then picks a path by the name text. Two reserved names save the value field as a local setting
 * and post message 104. Any other name posts 100 or 101, or starts a RegisterTask thread. Every
 * path first stores a shown dialog in progressDialog, the field the dismiss runnables close.
 */
package app.setup;

import android.app.ProgressDialog;
import android.os.Message;
import android.view.View;

class LoadClickListener implements View.OnClickListener {
	final p000 owner;
	
	LoadClickListener(p000 activity) {
		owner = activity;			
	}
	public void onClick(View v) {
		owner.userName = owner.nameInput.getText().toString();		
		owner.password = owner.valueInput.getText().toString();
		if(owner.userName.equals("摄像头")){	
			owner.progressDialog = ProgressDialog.show(owner,null,"摄像头设置中..请稍候....");
			try {
				// A non-numeric value skips the save, but message 104 is still posted.
				int value = Integer.parseInt(owner.valueInput.getText().toString());
				owner.saveCameraSetting(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			Message msg=owner.uiHandler.obtainMessage(104);		            	
			owner.uiHandler.sendMessage(msg);					
		}
		else if(owner.userName.equals("屏幕高度")){		
			owner.progressDialog = ProgressDialog.show(owner,null,"高度设置中..请稍候....");
			try {
				int value = Integer.parseInt(owner.valueInput.getText().toString());
				owner.saveScreenHeightSetting(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			Message msg=owner.uiHandler.obtainMessage(104);		            	
			owner.uiHandler.sendMessage(msg);					
		}		
		else{
			try {			            		
				// isRegistered reads the cursor that loadEncryptedId set up in onCreate. The catch
				// also covers formatEncryptedIdAsUuid throwing when encryptedId is shorter than 32
				// characters.
				if(!owner.isRegistered()){									
					owner.progressDialog = ProgressDialog.show(owner,null,"网络连接中..请稍候....");
					// A name equal to the encrypted device id in 8-4-4-4-12 form posts 100 without
					// touching the database.
					if(owner.userName.equals(owner.formatEncryptedIdAsUuid())){
						Message msg=owner.uiHandler.obtainMessage(100);		            	
						owner.uiHandler.sendMessage(msg);					
					}
					else{
						owner.mResolveThread = new Thread(new RegisterTask(owner));
						owner.mResolveThread.start();			
					}
				}
				else{
					owner.progressDialog = ProgressDialog.show(owner,null,"已注册过......");
					Message msg=owner.uiHandler.obtainMessage(101);		            	
					owner.uiHandler.sendMessage(msg);
				}
			} catch (Exception e) {				
				e.printStackTrace();
			}		
		}
	}
};
