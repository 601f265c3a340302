/*
 * Fills the value field with the real display height when the user confirms the name field while
 * it holds "屏幕高度". It also switches the value field to a visible-password input type so the digits
 * show.
 */
package app.setup;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener{
	final p000 owner;
	 	
	EditorActionListener(p000 activity) {
		owner = activity;			
	}
	
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Fires on the Go action or on any Enter or D-pad center key event. Returning false lets
		// the editor's default handling run too.
		if(   (actionId == EditorInfo.IME_ACTION_GO  )  ||
				(event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || 
				event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER))){
			if(owner.nameInput.getText().toString().equals("屏幕高度")){
				owner.valueInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);					
				owner.valueInput.setText(String.valueOf(owner.getWindowManager().getDefaultDisplay().getHeight()));
			}
			
		}
		return false;
	}
};
