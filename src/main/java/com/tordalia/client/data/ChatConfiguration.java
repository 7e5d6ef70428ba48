/*
 * Holds XMPP account and notification settings as public fields. The constructor fills hard-coded
 * defaults, then overlays account and status values from the given SharedPreferences. It also
 * registers itself, so any later preference change reloads those values. The static
 * saveUserPreferences writes the three account keys that loadPrefs reads, deriving the JID and the
 * password from the user name. loadPrefs touches only userName, password, jabberID, statusMode and
 * statusMessage, so every other field keeps its constructor default unless a caller assigns it.
 */
package com.tordalia.client.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.tordalia.app.MyApplication;

import java.io.File;

import org.jivesoftware.smack.util.StringUtils;

public class ChatConfiguration implements SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String TAG = "Configuration";
	// Server settings
	public String server;
	public String customServer;
	public String userName;
	public String jabberID;
	public String password;
	public String ressource;
	public String statusMode;
	public String statusMessage;
	public int port;
	public int priority;

    public static boolean smackdebug = false;

    /**
     * Relative path built with the platform separator, so on Android it is "OfChat/record".
     */
    public static final String OFCHATRECORD = "OfChat" + File.separator + "record";  // 聊天记录存储路径

	// Advanced Settings
	public boolean foregroundService;
	public boolean autoConnect;
	public boolean autoReconnect;
	public boolean messageCarbons;
	public boolean require_ssl;
	public boolean isLEDNotify;
	public String vibraNotify;
    public Uri notifySound;
    public boolean ticker;
    public String chatFontSize;

    private final SharedPreferences prefs;

    public ChatConfiguration(SharedPreferences _prefs) {
        server = MyApplication.XMPP_SERVERNAME;
        customServer = MyApplication.XMPP_CUSTOMSERVER;
        ressource = MyApplication.XMPP_RESOURSE;
        port = 5222;
        priority = 0;

        foregroundService = true;
        autoConnect = false;
        autoReconnect = true;
        messageCarbons = false;
        require_ssl = false;
        isLEDNotify = true;
        vibraNotify = "SYSTEM";
        notifySound = Settings.System.DEFAULT_NOTIFICATION_URI;
        ticker = true;
        chatFontSize= "18";

        this.prefs = _prefs;

        // Android's SharedPreferences holds listeners only weakly, so reload callbacks arrive only
        // while something else still references this object.
        prefs.registerOnSharedPreferenceChangeListener(this);

        loadPrefs(prefs);
    }

    @Override
    protected void finalize() {
    	// Runs only when the garbage collector finalizes the object, so the listener stays
    	// registered until then.
    	prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    // Reload the account settings from preferences
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		Log.i(TAG, "onSharedPreferenceChanged(): " + key);
		// Reloads every account and status key whatever key changed, so edits to unrelated
		// preferences also trigger a full reload.
		loadPrefs(prefs);
	}

    public static String getJidWithName(String name) {
        // For name "bob" this yields "bob@" + XMPP_SERVERNAME + "/" + XMPP_RESOURSE, a full JID
        // with resource; the name is used as given, with no escaping.
        return name + "@" + MyApplication.XMPP_SERVERNAME + "/" + MyApplication.XMPP_RESOURSE;
    }

    private void loadPrefs(SharedPreferences prefs) {

        // The key spelling must match saveUserPreferences exactly; absent keys give empty strings,
        // so these fields are never null after loading.
        userName = prefs.getString("account_usename", "");
        password = prefs.getString("account_jabberPW", "");
        jabberID = prefs.getString("account_jabberID", "");

        statusMode = prefs.getString("status_mode", "available");
        statusMessage = prefs.getString("status_message", "");

    }

    public static void saveUserPreferences(Context context, String usename) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Input " Bob " becomes "bob"; a null name throws NullPointerException here, before
        // anything is written.
        usename = usename.toLowerCase().trim();

        // The node is escaped only for the JID; the unescaped lower-case name is what gets stored
        // as the user name and the password.
        String enname = StringUtils.escapeNode(usename);
        String jabberid = ChatConfiguration.getJidWithName(enname);

        editor.putString("account_jabberID", jabberid);
        editor.putString("account_usename", usename);
        editor.putString("account_jabberPW", usename);

        // commit writes synchronously, so registered ChatConfiguration listeners reload before
        // this method returns.
        editor.commit();
    }

}
