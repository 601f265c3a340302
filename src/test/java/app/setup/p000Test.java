/*
 * Robolectric tests that drive p000 through its fields, buttons and menu, then check layout, the
 * notes store, alert titles and the crypto helper. Each action is followed by settle, so the
 * background work and the handler message it posts finish before the test asserts.
 */
package app.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class p000Test {
	p000 activity;

	/**
	 * Builds a fresh activity for each test, set up through resume. Every test therefore starts
	 * from the store setup leaves, which is a single screen-height row.
	 */
	@Before
	public void launch() {
		activity = Robolectric.buildActivity(p000.class).setup().get();
	}

	void type(String name, String value) {
		activity.nameInput.setText(name);
		activity.valueInput.setText(value);
	}

	void load() throws InterruptedException {
		activity.loadButton.performClick();
		settle();
	}

	/**
	 * Menu ids match the what values the handlers switch on: 3 is login, 5 the total and 6 the
	 * reset.
	 */
	void menu(int item) throws InterruptedException {
		shadowOf(activity).clickMenuItem(item);
		settle();
	}

	// waits for the background task, then runs what it posted to the main thread
	void settle() throws InterruptedException {
		// The thread is joined only if the activity holds one, and the main looper is idled in
		// every case.
		if (activity.mResolveThread != null)
			activity.mResolveThread.join();
		// Running the queued main-looper work delivers the posted message, so its dialog exists
		// before the assertions run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * After menu 1, the name field shows this SSID inside quotes and the value field shows this
	 * BSSID.
	 */
	void connectWifi() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("office");
		shadowOf(info).setBSSID("00:11:22:33:44:55");
		shadowOf((WifiManager)activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/**
	 * Returns the title of the most recent alert, which is the one the last action opened.
	 */
	String shownTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	/**
	 * The selection is raw SQL, so callers put quotes around values inside it, and each row comes
	 * back as title=note.
	 */
	List<String> store(String selection) {
		List<String> rows = new ArrayList<String>();
		Cursor c = activity.getContentResolver().query(NoteContract.CONTENT_URI, new String[]{"title", "note"}, selection, null, null);
		while (c.moveToNext())
			rows.add(c.getString(0) + "=" + c.getString(1));
		c.close();
		return rows;
	}

	@Test
	public void startOpensFullScreenWithPlacedViews() {
		// The height is kept both in screenHeight and as the store's initial row.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(720, p000.screenHeight);
		assertEquals("[屏幕高度=720]", store(null).toString());
		// Margins scale a 640 by 480 layout to the screen. With a height of 720, 720*176/480 gives
		// a top margin of 264. Multiplying before dividing keeps the integer result exact.
		assertEquals(p000.screenHeight * 176 / 480, ((MarginLayoutParams)activity.nameInput.getLayoutParams()).topMargin);
		assertEquals(p000.screenHeight * 236 / 480, ((MarginLayoutParams)activity.valueInput.getLayoutParams()).topMargin);
		assertEquals(p000.screenWidth * 576 / 640, ((MarginLayoutParams)activity.exitButton.getLayoutParams()).leftMargin);
		assertEquals(p000.screenHeight * 304 / 480, ((MarginLayoutParams)activity.loadButton.getLayoutParams()).topMargin);
	}

	@Test
	public void exitShowsPressedArtThenCloses() {
		// Pressing shows the pressed drawable without finishing the activity; only the release
		// closes it.
		activity.exitButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(R.drawable.k000_001, shadowOf(activity.exitButton.getBackground()).getCreatedFromResId());
		assertFalse(activity.isFinishing());
		activity.exitButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deviceSettingsKeepOneRowEach() throws Exception {
		// Loading a known name stores a device setting with no dialog left showing. A numeric
		// value replaces that name's single row, while an empty or non-numeric value keeps the old
		// one, so the rows end at 5 and 600.
		type("摄像头", "5");
		load();
		assertFalse(activity.progressDialog.isShowing());
		type("屏幕高度", "600");
		load();
		assertFalse(activity.progressDialog.isShowing());
		type("摄像头", "");
		load();
		assertFalse(activity.progressDialog.isShowing());
		type("屏幕高度", "高");
		load();
		assertFalse(activity.progressDialog.isShowing());
		assertEquals("[摄像头=5]", store("title='摄像头'").toString());
		assertEquals("[屏幕高度=600]", store("title='屏幕高度'").toString());

		// The name field still holds 屏幕高度, so Go with an empty value fills in the display height.
		// For 摄像头 the field stays empty.
		activity.valueInput.setText("");
		activity.nameInput.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals(String.valueOf(activity.getWindowManager().getDefaultDisplay().getHeight()), activity.valueInput.getText().toString());
		activity.nameInput.setText("摄像头");
		activity.valueInput.setText("");
		activity.nameInput.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals("", activity.valueInput.getText().toString());
	}

	@Test
	public void registerWithUnknownAccountIsRefused() throws Exception {
		// Result 0 shows OUTCOMES[0], leaves the activity open and the store unchanged, and
		// accountType stays 0 because nothing matches the Wi-Fi.
		type("someone", "secret");
		load();
		assertEquals("账户不存在", shownTitle());
		assertFalse(activity.progressDialog.isShowing());
		assertFalse(activity.isFinishing());
		assertEquals("[屏幕高度=720]", store(null).toString());
		assertEquals(0, activity.accountType);
	}

	@Test
	public void wifiCredentialsAreLookedUpAsWifiAccount() throws Exception {
		// Menu 1 copies the connection's SSID and BSSID into the fields, so the credentials that
		// load sends match the Wi-Fi and accountType becomes 1.
		connectWifi();
		menu(1);
		load();
		assertEquals(1, activity.accountType);
		assertEquals("账户不存在", shownTitle());
	}

	@Test
	public void registerWithoutServerShowsError() throws Exception {
		// Pointing vdata.url at a port with no listener makes the connection fail and gives
		// outcome 4. The finally block restores the property for the other tests.
		String url = System.getProperty("vdata.url");
		System.setProperty("vdata.url", "jdbc:mysql://127.0.0.1:1/vdata?user=test&password=test&useSSL=false");
		try {
			type("someone", "secret");
			load();
		} finally {
			System.setProperty("vdata.url", url);
		}
		assertEquals("网络连接失败", shownTitle());
		assertFalse(activity.progressDialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void deviceInfoMenuShowsWifiAndId() throws Exception {
		connectWifi();
		menu(1);
		assertEquals("\"office\"", activity.nameInput.getText().toString());
		assertEquals("00:11:22:33:44:55", activity.valueInput.getText().toString());
		// Menu 2 puts the static deviceId into the value field.
		menu(2);
		assertEquals(p000.deviceId, activity.valueInput.getText().toString());
	}

	@Test
	public void managerLoginIsRefusedAndCodeMenuStaysLocked() throws Exception {
		// A refused login sends arg1 0, and afterwards menu 7 still answers with its not-logged-in
		// title.
		type("boss", "secret");
		menu(3);
		assertEquals("登陆失败", shownTitle());
		assertFalse(activity.progressDialog.isShowing());
		menu(7);
		assertEquals("未登陆", shownTitle());
	}

	@Test
	public void accountQueryShowsTotal() throws Exception {
		// For what 5 the handler ignores arg1 and shows totalCount, which is 0 here.
		type("boss", "secret");
		menu(5);
		assertEquals("总数: 0", shownTitle());
		assertFalse(activity.progressDialog.isShowing());
	}

	@Test
	public void accountResetShowsNothingMoved() throws Exception {
		// A reset that moves nothing sends arg1 0, which the default case shows as its not-reset
		// title.
		type("boss", "secret");
		menu(6);
		assertEquals("未重置", shownTitle());
		assertFalse(activity.progressDialog.isShowing());
	}

	@Test
	public void codeMenuWithoutLoginShowsNotLoggedIn() throws Exception {
		// Even the device's own id in the name field does not unlock menu 7 without a login, and
		// the value field stays empty.
		type(p000.deviceId, "");
		menu(7);
		assertEquals("未登陆", shownTitle());
		assertEquals("", activity.valueInput.getText().toString());
	}

	@Test
	public void otherAppsQueryInsertAndDeleteTheStore() {
		// Uses the application context's resolver instead of the activity's. Insert, a filtered
		// query and delete by title leave only the initial row.
		ContentResolver resolver = activity.getApplicationContext().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("title", "t");
		values.put("note", "n");
		resolver.insert(NoteContract.CONTENT_URI, values);
		Cursor c = resolver.query(NoteContract.CONTENT_URI, new String[]{"note"}, "title=?", new String[]{"t"}, null);
		assertTrue(c.moveToFirst());
		assertEquals("n", c.getString(0));
		c.close();
		assertEquals(1, resolver.delete(NoteContract.CONTENT_URI, "title=?", new String[]{"t"}));
		assertEquals("[屏幕高度=720]", store(null).toString());
	}

	@Test
	public void cryptoIsStableHexAndReversible() throws Exception {
		// The same seed and text give identical hex. There are at least 32 digits because PKCS5
		// pads the 6 UTF-8 bytes to a 16-byte block. Another seed changes the hex, and decrypt
		// restores the text.
		String code = CryptoUtil.encrypt("k", "试用");
		assertEquals(code, CryptoUtil.encrypt("k", "试用"));
		assertTrue(code.matches("[0-9a-f]{32,}"));
		assertFalse(code.equals(CryptoUtil.encrypt("j", "试用")));
		assertEquals("试用", CryptoUtil.decrypt("k", code));
	}
}
