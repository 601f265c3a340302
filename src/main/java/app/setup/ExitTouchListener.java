/*
 * Touch handler for the exit button: pressing down swaps in the pressed background drawable, and
 * lifting the finger finishes the activity.
 */
package app.setup;

import android.view.MotionEvent;
import android.view.View;

class ExitTouchListener implements View.OnTouchListener{
	final p000 owner;
	 	
	ExitTouchListener(p000 activity) {
		owner = activity;			
	}

	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_MASK strips the pointer-index bits. Returning false keeps the view's own touch
		// handling active.
		if ( (event.getAction() & MotionEvent.ACTION_MASK) 
				== MotionEvent.ACTION_DOWN ){
			owner.exitButton.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.k000_001));
		}						
		else if ( (event.getAction() & MotionEvent.ACTION_MASK) 
				== MotionEvent.ACTION_UP ){
			owner.finish();
		}
		return false;
	}
};
