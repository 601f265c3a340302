/*
 * Activity that binds this device to an account in a remote MySQL database and caches the outcome
 * as title/note rows in a local content provider. onCreate stores a default screen height and lays
 * out the views scaled from a 640x480 design. It then derives deviceId and points
 * NotePadProvider.cursor at the local row titled with its encrypted form, which isRegistered later
 * reads. The database methods make blocking JDBC calls and share one lazily opened connection,
 * plus the fields userName, password, recordId, permissions and accountOwner. The listeners and
 * menu run them through worker threads (RegisterTask, LoginTask, QueryTask, ResetTask) rather than
 * on the UI thread.
 */
package app.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.mysql.jdbc.Connection;
import com.mysql.jdbc.Statement;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

public class p000 extends Activity {	
	EditText nameInput;
	EditText valueInput;	
	/**
	 * Scratch rectangle reused for each view in onCreate. Its four values go straight to
	 * setMargins, so right and bottom are margins, not coordinates.
	 */
	Rect mRect = new Rect();
	ProgressDialog progressDialog ;
	Button exitButton;
	Button loadButton;
	String userName ;
	String password ;
	/**
	 * Display size, possibly replaced by stored values in loadScreenSize. Being static, it is
	 * readable by other classes without an instance.
	 */
	public static int screenWidth;
	public static int screenHeight;	
	/**
	 * Set only by loginUser on success, and read by convertAccount to find the account that gives
	 * up a count.
	 */
	private String loggedUser = null;
	private String loggedPassword = null;	
	/**
	 * UUID string from getDeviceUuid. Encrypted with key "mb", it becomes the title of the local
	 * registration row.
	 */
	static String deviceId;
	/**
	 * Total written by sumUserCounts.
	 */
	int totalCount = 0;
	Thread mResolveThread = null;
	boolean connecting ;
	private final String shareTag = "MAP_SHARE_LOGIN_TAG";
	private String loginUserKey="MAP_LOGIN_USERNAME";
	private String loginPasswordKey="MAP_LOGIN_PASSWORD";
	
	Handler mHandler=new ActivityHandler(this);
	/**
	 * Id of this device's setup row, found by updateSetupCount. 0 means none, which makes
	 * verifyAccount insert a row instead of updating one.
	 */
	int recordId ;		
	/**
	 * 0 selects the users table in verifyAccount and any other value selects the wifi table. It
	 * starts at 0.
	 */
	int accountType=0;
	/**
	 * Shared by several methods. saveSettings, loadEncryptedId and hasTrialPermission overwrite it
	 * from deviceId, and menu item 7 overwrites it from the typed name. formatEncryptedIdAsUuid
	 * reads it.
	 */
	String encryptedId="" ;	
    /**
     * Permission text from the last account or setup row read. saveSettings stores it encrypted,
     * and text containing "试用" changes the path verifyAccount takes.
     */
    String permissions = "";
    
	/**
	 * Opened lazily by the database methods and reused across calls. updateSetupCount always
	 * replaces both.
	 */
	Connection  connection = null;
	Statement  statement = null;	
	/**
	 * Owner level of the logged-in account, set by loginUser and 0 until then. Menu item 7
	 * requires at least 3, and sumUserCounts and convertAccount compare other rows against it.
	 */
	int accountOwner = 0;
	
	/**
	 * Candidate mount points. saveSettings writes each one as its own "路径" row.
	 */
	String[] storagePaths = {"/mnt/sdcard","/mnt/external_sd","/mnt/sdcard2","/storage/sdcard1","/sdcard","/mnt/extSdCard","/mnt/sdcard/external_sd",
										"/mnt/external1","/mnt/sdcard-ext","/sdcard/_ExternalSD","/sdcard2", "/mnt/ext_card","/storage/extSdCard",
										"/emmc","/sdcard/external_sd","/mnt/emmc", "/storage/sdcard0", "/mnt/sdcard/external_storage/sdcard1","/mnt/extsd",
										"/mnt/sdcard/external_sdcard","/mnt/local","/mnt/sd-ext","/mnt/udisk","/mnt/sdcardEx"};
	
	/**
	 * Receives the numbered messages (100, 101, 104) that LoadClickListener posts.
	 */
	final Handler uiHandler = new UiMessageHandler(this);
	
	// the account database; the system property vdata.url points it elsewhere
	static String dbUrl(){
		return System.getProperty("vdata.url", "jdbc:mysql://db.setup.example:3306/vdata?user=test&password=PASSWORD_PLACEHOLDER");
	}
	
    /**
     * Deleting before inserting keeps at most one "摄像头" row, so repeated saves replace the value
     * rather than adding rows. The value is stored as its decimal string, e.g. 2 becomes "2".
     */
    void saveCameraSetting(int value){
	      getContentResolver().
	            delete(NoteContract.CONTENT_URI,
	            		  "title='摄像头'",
	                      null);	 
		ContentValues values = new ContentValues();                
        values.put("title", "摄像头");        
        values.put("note", String.valueOf(value)); 
         
        getContentResolver().insert(NoteContract.CONTENT_URI, values); 
    }
    /**
     * Same delete-then-insert pattern for the "屏幕高度" row, which loadScreenSize later parses back
     * into screenHeight.
     */
    void saveScreenHeightSetting(int height){
	      getContentResolver().
	            delete(NoteContract.CONTENT_URI,
	            		  "title='屏幕高度'",
	                      null);	 
		ContentValues values = new ContentValues();                
        values.put("title", "屏幕高度");        
        values.put("note", String.valueOf(height)); 
         
        getContentResolver().insert(NoteContract.CONTENT_URI, values); 
   }
   /**
    * Rewrites every local row except the height and camera settings. The ContentValues object is
    * reused, so each put replaces the earlier title or note and each insert adds one row. The rows
    * are the encrypted device id with note "mb", the encrypted permissions under "权限", one "路径"
    * row per storagePaths entry, and a last one for the external storage directory: 27 rows in
    * all.
    */
   final void saveSettings(){
	      getContentResolver().
	            delete(NoteContract.CONTENT_URI,
	            		  "title!='屏幕高度' and title!='摄像头'",
	                      null);	 
		ContentValues values = new ContentValues();

		try {
			// If encryption throws, encryptedId keeps its previous value and the row is titled
			// with that.
			encryptedId = CryptoUtil.encrypt("mb",deviceId);
		} catch (Exception e) {
			e.printStackTrace();
		}        
		
		values.put("title", encryptedId);
		values.put("note", "mb");           
        getContentResolver().insert(NoteContract.CONTENT_URI, values); 
                
        		
        String encryptedPermissions="";
		try {
			// Null permissions leave the note as the empty string.
			if(permissions != null)
				encryptedPermissions = CryptoUtil.encrypt("mb",permissions);			
		} catch (Exception e) {
			e.printStackTrace();
		}        
				
		values.put("title", "权限");
		values.put("note", encryptedPermissions);           
        getContentResolver().insert(NoteContract.CONTENT_URI, values); 

        
        values.put("title", "路径");
        for(int i = 0; i < storagePaths.length; ++i){
			values.put("note",storagePaths[i]);           
			getContentResolver().insert(NoteContract.CONTENT_URI, values);         	
        }
        String mypath = Environment.getExternalStorageDirectory().getAbsolutePath();
		values.put("note",mypath); 
		getContentResolver().insert(NoteContract.CONTENT_URI, values);        	
    }
   /**
    * Precondition: loadEncryptedId has set NotePadProvider.cursor, as onCreate does. A row titled
    * with the encrypted device id counts as registered. The exception is a stored permission
    * containing "试用", which reports false so LoadClickListener takes the registration path again.
    */
   final boolean isRegistered(){
		boolean registered=NotePadProvider.cursor.moveToFirst();
		if(registered){
			if(hasTrialPermission())
				registered=false;
			else
				registered=true;	
		}
		return registered;			
	}

   // Returns 1 on success, 2 when a trial permission is already stored,
   // 3 when the account has no count left, 4 on error, otherwise 0.
   final int verifyAccount() {     
	        // If the driver fails to load, only the stack trace is printed. A fresh getConnection
	        // then throws, and the method returns 4.
	        try {           
	            Class.forName("com.mysql.jdbc.Driver"); 
	        } catch (Exception e) {
	            e.printStackTrace();
	        }	           
	        int result;
	        
	        try{        
	            if(connection == null)
	            	connection = (Connection) DriverManager.getConnection(dbUrl());			
				if(statement == null)
					statement = (Statement) connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);							
                // accountType picks the table. Both tables are matched on name and pwd.
                String query;
                if(accountType == 0){
    					query = "select * from users where name = ? and  pwd = ?";
                }
				else{
    					query = "select * from wifi  where name = ? and  pwd = ?";
                }						
                PreparedStatement select = connection.prepareStatement(query,
                		ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
                select.setString(1, String.valueOf(this.userName));
                select.setString(2, String.valueOf(this.password));
                boolean noCountLeft = false;
                int gracedays = 0;
                int accountId = 0;
                result = 0;
                ResultSet rs = select.executeQuery();
                // Takes the first matching row with a nonzero count. For example, count 5 gives
                // gracedays 4, which is written back below as that row's new count. Zero-count
                // rows only set noCountLeft, which matters only when no row qualifies.
                while( rs.next() ){                	
                	if(rs.getInt("count") == 0){                		
                		noCountLeft = true;
                	}	                		
                	else{
                		gracedays = rs.getInt("count") - 1;	        		
                		accountId = rs.getInt("id");                		
                		permissions = rs.getString("permissions");
                		result = 1;
                		break;
                	}                 		
                }
                StringBuffer sql;
                               
                if(result == 1 ){
	        		// Trial accounts skip the setup table. If the trial is already stored locally,
	        		// 2 is returned before any count is spent. Otherwise result stays 1 and the
	        		// account's count is lowered below.
	        		if(permissions != null && permissions.contains("试用") ) {
	        			if(hasTrialPermission())
	        				return 2;
	        		}
	        		else{	                	
	                    SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	                    String riqi = dateFm.format(Calendar.getInstance().getTime());
	                    
	                    int updated;
	                	// recordId 0 means updateSetupCount found no row or was not run. In that
	                	// case a row keyed by getMacAddress is inserted with max 8 and count 0.
	                	// Otherwise the existing row's dates, sdk, product and permissions are
	                	// refreshed and its count is reset to 0.
	                	if(recordId == 0){
	                		PreparedStatement insert = connection.prepareStatement("insert into setup(name,riqi,newriqi,max,count," +
	                				"usr,sdk,product,permissions) " +
	                				"values(?,?,?,8,0,?,?,?,?)");
	                		insert.setString(1, String.valueOf(getMacAddress(this)));
	                		insert.setString(2, riqi);
	                		insert.setString(3, riqi);
	                		insert.setString(4, String.valueOf(this.userName));
	                		insert.setString(5, String.valueOf(getSdkVersion()));
	                		insert.setString(6, String.valueOf(Build.PRODUCT));
	                		insert.setString(7, String.valueOf(permissions));
	                		updated = insert.executeUpdate();
	                	}
	                	else{               		
	                		sql = new StringBuffer();	
	                		sql.append(String.format("update setup set newriqi = '%s', count = '%d' , " +
	                				"sdk = '%d' , product = '%s', " +
	                				"permissions = '%s' " +
	                				" where id = '%d'" ,
	                				riqi,0,getSdkVersion(),Build.PRODUCT,permissions,recordId));	                		
	                		updated = statement.executeUpdate(sql.toString());
	                	}	
	                	// executeUpdate returns the number of affected rows. 0 turns the result
	                	// into 0 and skips the decrement below.
	                	if(updated != 0)
	                		result = 1;
	                	else
	                		result = 0;	        			                		
	        		}
                	
                	// The account's count is lowered only after the setup write succeeded, so a
                	// failed write leaves the count unspent.
                	if(result == 1){
	                	sql = new StringBuffer();
	                	if(accountType == 0)
	                		sql.append(String.format("update users set count = '%d' " +
		                				" where id = '%d'" ,
		                				gracedays,accountId));
	                	else
	                		sql.append(String.format("update  wifi set count = '%d' " +
		                				" where id = '%d'" ,
		                				gracedays,accountId));
	                	if(statement.executeUpdate(sql.toString()) != 0)
	                		result = 1;
	                	else
	                		result = 0;	        			                		
                	}
                }                
                else if(noCountLeft){
                	// Reached when rows matched but all had count 0. With no matching row at all,
                	// the result stays 0.
                	result = 3;
                }	           
                rs.close();              
                return result;
	        } catch (Exception e) { 
	        	// Any SQL or network failure, including one while opening the connection, gives 4.
	        	result = 4;	            
	            e.printStackTrace();
	        }	                                 
	        return result;       
   }
   
   
   /**
    * Looks up this device's setup row by getMacAddress and raises its count by one while count is
    * below max. For example, count 3 with max 8 becomes 4 and returns true; count 8 returns false
    * without writing. Whatever the outcome, recordId and permissions take the row's values, and
    * connection and statement are replaced with fresh ones.
    */
   final boolean updateSetupCount() {     
       // Reset first, so a missing row leaves 0 and verifyAccount then inserts rather than
       // updates.
       recordId = 0;            
       try {           
           Class.forName("com.mysql.jdbc.Driver"); 
       } catch (Exception e) {
           e.printStackTrace();
       }
       boolean result = false;
       try {                           	
       		connection = (Connection) DriverManager.getConnection(dbUrl());		
       		statement = (Statement) connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
       		StringBuffer sql = new StringBuffer();
			sql.append(String.format("select * from setup " +
					" where name = '%s'" ,
					getMacAddress(this)));		
			ResultSet rs = statement.executeQuery(sql.toString());	            
            SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");           
        	String newriqi = dateFm.format(Calendar.getInstance().getTime());                
        	// At most one row is considered; a missing row returns false.
        	if(rs.next()){
        		recordId = rs.getInt("id");
        		int count = rs.getInt("count");
        		permissions = rs.getString("permissions");
        		int max = rs.getInt("max");
        		if(max > count){
        			count++;
					sql = new StringBuffer();	
					sql.append(String.format("update setup set " +
							"newriqi = '%s'," +
							"count = '%d', " +
							"sdk = '%d', " +
							"product = '%s' " +	                				
							"where id = '%d'" ,
							newriqi,count,getSdkVersion(),Build.PRODUCT,recordId));
					if(statement.executeUpdate(sql.toString()) != 0)
						result = true;
					else
						result = false;	        			                		
        		}	
        		else
        			result = false;
        	} 
				
        	rs.close();
        } catch (Exception e) {           
            e.printStackTrace();
        }	                                 
        return result;       
   }
   
   /**
    * Checks the typed name and password against users. The first matching row with a nonzero count
    * records its owner level and copies the credentials into loggedUser and loggedPassword for
    * convertAccount. Rows with count 0 are skipped, so an account with no counts left cannot log
    * in. Returns false when nothing qualifies or on any exception.
    */
   final boolean loginUser() {
       try {           
           Class.forName("com.mysql.jdbc.Driver"); 
       } catch (Exception e) {
           e.printStackTrace();
       }	           
       boolean result = false;
       
       try {           	              	
           if(connection == null)
           	connection = (Connection) DriverManager.getConnection(dbUrl());			
			if(statement == null)
				statement = (Statement) connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
			
			PreparedStatement query = connection.prepareStatement("select * from users where name = ? and pwd = ?",
					ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
			query.setString(1, String.valueOf(userName));
			query.setString(2, String.valueOf(password));
            ResultSet rs = query.executeQuery();                
            while( rs.next() ){	            	
            	if(rs.getInt("count") == 0){                		
            		continue;
            	}	                		
            	else{
            		accountOwner = rs.getInt("owner");
            		loggedUser = userName;
            		loggedPassword = password;
            		result = true;
            		break;	                		
            	}                 		
            }            	
            
            rs.close();              
		} catch (Exception e) {          
			e.printStackTrace();
		}	                                 
        return result;       
   }
   
   /**
    * Adds up the count of every matching users row whose owner level is at most accountOwner, and
    * stores the sum in totalCount. For rows (owner 1, count 3) and (owner 5, count 2) with
    * accountOwner 3, the total is 3 and the result is true. With no qualifying row, totalCount
    * becomes 0 and the result is false. An exception leaves totalCount unchanged.
    */
   final boolean sumUserCounts(){
       int count = 0;              
       try {           
           Class.forName("com.mysql.jdbc.Driver"); 
       } catch (Exception e) {
           e.printStackTrace();
       }	           
       boolean result = false;       
       try {           	              	
           if(connection == null)
           	connection = (Connection) DriverManager.getConnection(dbUrl());			
			if(statement == null)
				statement = (Statement) connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
			
			PreparedStatement query = connection.prepareStatement("select * from users where name = ? and pwd = ?",
					ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
			query.setString(1, String.valueOf(userName));
			query.setString(2, String.valueOf(password));
            ResultSet rs = query.executeQuery();   
            result = false;
            while( rs.next() ){	
            	if(rs.getInt("owner") <= accountOwner){
            		count += rs.getInt("count");
            		result = true;	            				            		 
            	}
            }
            totalCount = count;
            rs.close();              
		} catch (Exception e) {          
			e.printStackTrace();
		}	                                 
        return result;       
   }
   
   /**
    * Moves one count from the logged-in account to the typed account. loginUser must have
    * succeeded first, because this reads loggedUser, loggedPassword and accountOwner. Returns true
    * only when both updates below hit a row.
    */
   final boolean convertAccount() {
       try {           
           Class.forName("com.mysql.jdbc.Driver"); 
       } catch (Exception e) {
           e.printStackTrace();
       }	           
       boolean result = false;       
       try {        	              	
           if(connection == null)
           	connection = (Connection) DriverManager.getConnection(dbUrl());			
			if(statement == null)
				statement = (Statement) connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
			
			PreparedStatement query = connection.prepareStatement("select * from users where name = ? and pwd = ?",
					ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
			query.setString(1, String.valueOf(userName));
			query.setString(2, String.valueOf(password));
            ResultSet rs = query.executeQuery();	                
            while( rs.next() ){                                		               	
            	// an account of lower owner level without count takes one count from the logged-in account
            	if(rs.getInt("owner") < accountOwner && rs.getInt("count") == 0){                		
            		// Only the first qualifying row is tried. Whether or not a count moves, the
            		// outer loop ends after it.
            		int zeroId = rs.getInt("id");
            		PreparedStatement loggedQuery = connection.prepareStatement("select * from users where name = ? and pwd = ?",
            				ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
            		loggedQuery.setString(1, String.valueOf(loggedUser));
            		loggedQuery.setString(2, String.valueOf(loggedPassword));
	        		ResultSet zeroRs = loggedQuery.executeQuery();
	        		while( zeroRs.next() ){                                		               	
	        			int count  =  zeroRs.getInt("count");
	        			if(count > 0)	        		
	        			{
	        				int id = zeroRs.getInt("id");
	        				
	        				StringBuffer sql = new StringBuffer();
	                		sql.append(String.format("update users set " +	                				
	                				"count = '%d'" +
	                				" where id = '%d'" ,		                				
	                				1,zeroId));	           
	        				// The target is set to exactly 1 first, and only if that update hits a
	        				// row is the logged account lowered, e.g. from 5 to 4. If the second
	        				// update affects no row, the next logged row with a positive count is
	        				// tried.
	        				if(statement.executeUpdate(sql.toString()) != 0){
	        					count--;
		        				sql = new StringBuffer();
		                		sql.append(String.format("update users set " +	                				
		                				"count = '%d'" +
		                				" where id = '%d'" ,		                				
		                				count,id));	           
		        				if(statement.executeUpdate(sql.toString()) != 0){
		        					result = true;
		        					zeroRs.close();
		        					rs.close();
		        					return result;
		        				}
	        				}
	        			}                                                                           
	        		}                					
	        		zeroRs.close();
	        		result = false;
	        		break;
	        	}	                		
            }                
            rs.close();              
		} catch (Exception e) {          
			e.printStackTrace();
		}	                                 
        return result;       
   }   
   
    /**
     * Builds a device id from three values. The hash of ANDROID_ID forms the high 64 bits. The
     * device id hash, shifted left 32 and ORed with the SIM serial hash, forms the low 64 bits.
     * Prefixing each value with "" turns null into the text "null", so missing values still hash.
     */
    public String getDeviceUuid(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
            android.provider.Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }	    
	/**
	 * Starts from the real display size, then replaces each dimension with a stored "屏幕宽度" or
	 * "屏幕高度" note when one exists. A missing row or a non-numeric note throws, and the swallowed
	 * exception leaves the display value. Because onCreate saves 720 as the height first,
	 * screenHeight ends up 720 whenever that save succeeded. NotePadProvider.cursor is left on the
	 * height query.
	 */
	void loadScreenSize(){
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();   
		String[] columnsWant = { "title","note" };		  
		try{
			NotePadProvider.cursor = this.managedQuery(
					NoteContract.CONTENT_URI, columnsWant, 
		    			"title=?", new String[]{"屏幕宽度"}, null);
		   	NotePadProvider.cursor.moveToFirst();  
		   	screenWidth=Integer.parseInt(NotePadProvider.cursor.getString(NotePadProvider.cursor.getColumnIndex("note")));    					
		}
		catch(Exception e){				
		}		
		try{
			NotePadProvider.cursor = this.managedQuery(
					NoteContract.CONTENT_URI, columnsWant, 
		    			"title=?", new String[]{"屏幕高度"}, null);
		   	NotePadProvider.cursor.moveToFirst();  
		   	screenHeight=Integer.parseInt(NotePadProvider.cursor.getString(NotePadProvider.cursor.getColumnIndex("note")));    					
		}
		catch(Exception e){				
		}		
	}    
    
	/**
	 * Returns the Wi-Fi MAC, or the telephony device id when Wi-Fi reports none. The result is the
	 * name that keys this device's setup row in the database.
	 */
	public String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String macAddress = wifiInfo.getMacAddress();
		if(macAddress == null){
			macAddress = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}
		return macAddress ;
    }	


	/**
	 * Must run after deviceId is set. It encrypts deviceId with key "mb" and points the shared
	 * NotePadProvider.cursor at local rows with that title. isRegistered only calls moveToFirst on
	 * this cursor, so it depends on this call having happened.
	 */
	void loadEncryptedId(){
		String[] columnsWant = { "title","note" };
        try {
			encryptedId = CryptoUtil.encrypt("mb",deviceId);
		} catch (Exception e) {				
			e.printStackTrace();
		}
		NotePadProvider.cursor = this.managedQuery(
				NoteContract.CONTENT_URI, columnsWant, 
					"title=?", new String[]{encryptedId}, null);
		   	
	}
	
	/**
	 * Reads the first "权限" row, decrypts its note and reports whether the text contains "试用". If
	 * decryption throws, the still-encrypted text is tested instead. As a side effect, it
	 * recomputes encryptedId from deviceId, undoing any value menu item 7 set.
	 */
	boolean hasTrialPermission(){	
		String[] columnsWant = { "title","note" };
        try {
			encryptedId = CryptoUtil.encrypt("mb",deviceId);
		} catch (Exception e) {				
			e.printStackTrace();
		}
		Cursor result = this.managedQuery(
				NoteContract.CONTENT_URI, columnsWant, 
					"title=?", new String[]{"权限"}, null);	
		if(result.moveToFirst()){
			String permission = result.getString(result.getColumnIndex("note"));
			if(permission != null){			
				try {
					permission = CryptoUtil.decrypt("mb",permission);
				} catch (Exception e) {				
					e.printStackTrace();
				}
				if(permission.contains("试用")){
					return true;
				}				
			}			
		}	
		
		return false;
	}
	/**
	 * Parses Build.VERSION.SDK. A non-numeric value yields 0.
	 */
	int getSdkVersion() { 
		int sdkVersion = 0;
	    try { 	        
	    	sdkVersion = Integer.valueOf(Build.VERSION.SDK); 
	    } catch (NumberFormatException e) { 
	    } 
	    return sdkVersion; 
	}
	
	/**
	 * Joins characters 0-7, 8-11, 12-15, 16-19 and 20-31 of encryptedId with hyphens. Anything
	 * past 32 characters is dropped. A shorter id throws StringIndexOutOfBoundsException.
	 */
	String formatEncryptedIdAsUuid(){
		return (new StringBuilder()).append(
			encryptedId.substring(0, 8)).append("-").
			append(encryptedId.substring(8, 12)).append("-").
			append(encryptedId.substring(12, 16)).append("-").
			append(encryptedId.substring(16, 20)).append("-").
			append(encryptedId.substring(20, 32)).
			toString();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉窗口标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//全屏幕显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.p000);			
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	

		// Stored before loadScreenSize, so the height read back is 720 and the margins below scale
		// from it.
		saveScreenHeightSetting(720);
		
		loadScreenSize();
		
		nameInput = findViewById(R.id.editText1);	   
	  	valueInput = findViewById(R.id.editText2);	  
	    // Text size follows the real display height, not screenHeight. A 720-pixel display gives
	    // 720*24/480 = 36 px.
	    nameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				         this.getWindowManager().getDefaultDisplay().getHeight()*24/480);
		
		nameInput.setText(userName);
  	    // Margins scale from a 640x480 design. With screenWidth 1280 and screenHeight 720, the
  	    // name field gets left 416, top 264, right 368 and bottom 378.
  	    mRect.left = screenWidth*208/640;
  	    mRect.right = screenWidth*184/640;
  	    mRect.top = screenHeight*176/480;
  	    mRect.bottom = screenHeight*252/480;  	   
  	    MarginLayoutParams marginParames = (MarginLayoutParams)nameInput.getLayoutParams();
  	    marginParames.setMargins(mRect.left, mRect.top,mRect.right,mRect.bottom);
  	    
	    valueInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,
		         this.getWindowManager().getDefaultDisplay().getHeight()*24/480); 
	    
	    valueInput.setText(password);
  	    mRect.left = screenWidth*208/640;
  	    mRect.right = screenWidth*184/640;
  	    mRect.top = screenHeight*236/480;
  	    mRect.bottom = screenHeight*192/480;  	   
  	    marginParames = (MarginLayoutParams)valueInput.getLayoutParams();
  	    marginParames.setMargins(mRect.left, mRect.top,mRect.right,mRect.bottom);
	    
	    mRect.left = screenWidth*200/640;
  	    mRect.right = screenWidth*376/640;
  	    mRect.top = screenHeight*256/480;
  	    mRect.bottom = screenHeight*176/480;  
		
	    // Must be set before loadEncryptedId at the end of onCreate, which encrypts it.
	    deviceId = this.getDeviceUuid(this);    	
	    
	    exitButton = findViewById(R.id.imageButton_exit);       		
		// The negative right and top margins push the exit button slightly past the top-right
		// edge; at 1280x720 they are -4 and -6.
		mRect.left = screenWidth*576/640;
  	    mRect.right = screenWidth*(-2)/640;
  	    mRect.top = screenHeight*(-4)/480;
  	    mRect.bottom = screenHeight*420/480; 	    
  	    marginParames = (MarginLayoutParams)exitButton.getLayoutParams();
  	    marginParames.setMargins(mRect.left, mRect.top,mRect.right,mRect.bottom);  	    
  	    
  	    exitButton.setOnTouchListener(new ExitTouchListener(this));
  	    
  	    loadButton = findViewById(R.id.imageButton_load);
  	    mRect.left = screenWidth*240/640;
  	    mRect.right = screenWidth*224/640;
  	    mRect.top = screenHeight*304/480;
  	    mRect.bottom = screenHeight*112/480;
  	    marginParames = (MarginLayoutParams)loadButton.getLayoutParams();
  	    marginParames.setMargins(mRect.left, mRect.top,mRect.right,mRect.bottom);
	   	loadButton.setOnClickListener(new LoadClickListener(this));  	
  	    
  	    nameInput.setOnEditorActionListener(new EditorActionListener(this));
  	    	
	    // Last step: sets NotePadProvider.cursor for isRegistered, replacing the cursor
	    // loadScreenSize left behind.
	    loadEncryptedId();	    	    
	}		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{		   
	    // Item ids drive onOptionsItemSelected. Ids 1 and 2 sit under submenu 0. Id 3 is an empty
	    // submenu whose selection starts LoginTask. Ids 5, 6 and 7 sit under submenu 4.
	    SubMenu fileMenu = menu.addSubMenu(0, 0, 0, "本机信息");
	   
	    fileMenu.add(0, 1, 1, "WIFI");//添加子菜单
	    fileMenu.add(0, 2, 2, "ID");
	    
	    menu.addSubMenu(1, 3, 3, "管理登陆");
	    SubMenu editMenu = menu.addSubMenu(2,4,4,"账户管理");
	    editMenu.add(2, 5, 5, "查询");
	    editMenu.add(2, 6, 6, "重置");
	    editMenu.add(2,7,7,"转化");
	    	    
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() 
	{	
		super.onDestroy();
	}

	/**
	 * Ids 1 and 2 fill the fields with the Wi-Fi SSID and BSSID, or with deviceId. Ids 3, 5 and 6
	 * show the progress dialog and start LoginTask, QueryTask or ResetTask on a worker thread.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();		
		switch (item.getItemId()){	         
		case 1:
			nameInput.setText(wifiInfo.getSSID());
			// A visible-password input type shows the value field's text unmasked.
			valueInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);			
			valueInput.setText(wifiInfo.getBSSID());
			break;
		case 2:
			nameInput.setText("本机信息");
			valueInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			valueInput.setText(deviceId);
			break;
		case 3:
			progressDialog = ProgressDialog.show(this,null,"网络连接中..请稍候....");	
	    	mResolveThread = new Thread(new LoginTask(this));
			mResolveThread.start();			
			break;
		case 5:
			progressDialog = ProgressDialog.show(this,null,"网络连接中..请稍候....");	
	    	mResolveThread = new Thread(new QueryTask(this));
			mResolveThread.start();	
			break;
		case 6:
			progressDialog = ProgressDialog.show(this,null,"网络连接中..请稍候....");            
	    	mResolveThread = new Thread(new ResetTask(this));
			mResolveThread.start();
			break;
		case 7:
			// accountOwner stays below 3 until loginUser records an owner level of at least 3.
			if(accountOwner < 3){
				AlertDialog.Builder bld = new AlertDialog.Builder(this);
	    		   bld.setTitle("未登陆").show();
			}
			else{
				// Encrypts the typed name with the same key used for deviceId, and shows it in the
				// form LoadClickListener compares against. This overwrites encryptedId, which that
				// comparison also reads, until hasTrialPermission, loadEncryptedId or saveSettings
				// recompute it from deviceId.
				userName = nameInput.getText().toString();
				try {
					encryptedId = CryptoUtil.encrypt("mb",userName);
				} catch (Exception e) {				
					e.printStackTrace();
				}					
				valueInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);					
				valueInput.setText(formatEncryptedIdAsUuid());					
			}			
			break;
		}		
		return true;
	}
}
