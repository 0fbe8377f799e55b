/*
 * Screen where the user picks a PC and connects to it over Bluetooth or Wi-Fi. onCreate clears the
 * stored file choice, wires the buttons and check boxes, and starts multicast discovery when Wi-Fi
 * is up. Picker results arrive in onActivityResult by request code, and a chosen server is stored
 * in AppSettings before requestConnection runs. checkStatus validates the settings and either
 * reports a problem or asks MessageManager to connect. Each StatusItem reaching onResult is kept
 * in status and handled by statusRunnable on the UI thread.
 */
package com.bridalia.showdirector;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.bridalia.msg.BTFindService;
import com.bridalia.msg.MessageManager;
import com.bridalia.msg.MulticastDiscovery;
import com.bridalia.msg.PeerInfo;
import com.bridalia.showdirector.free.R;
import com.bridalia.util.StringUtils;
import com.bridalia.util.Tokenizer;

public class ServiceSelectActivity extends Activity implements ResultListener {
	final Handler handler = new Handler();
	StatusItem status = null;
	final Runnable statusRunnable = new ServiceConnectRunnable(this);
	/**
	 * Set from the chosen peer's extra data for request 4 and read when the password dialog
	 * answers request 5.
	 */
	String expectedPassword = "";

	AppSettings settings;
	MessageManager connection;
	Context context;

	public static void stopDiscovery() {
		MulticastDiscovery udp = MulticastDiscovery.getInstance(null);
		udp.stopScanning();
	}

	/**
	 * Scanning starts only when isNetworkConnected reports Wi-Fi; otherwise nothing happens and no
	 * message is shown.
	 */
	public static void connectIfEnabled(Context context) {
		if (isNetworkConnected(context)) {
			MulticastDiscovery udp = MulticastDiscovery.getInstance(context);
			udp.startScanning();
		}
	}

	static void finishWithOk(ServiceSelectActivity activity) {
		activity.setResult(RESULT_OK, new Intent());
		activity.finish();
	}

	/**
	 * Problems found before connecting go to the listener at once as a CONNECT_STATUS item; a
	 * valid setting passes the listener to connectTo instead. A connection type other than empty,
	 * Bluetooth or Wifi reports nothing and opens nothing.
	 */
	public static void checkStatus(ResultListener listener) {
		AppSettings settings = AppSettings.getInstance();
		MessageManager connection = MessageManager.getInstance();
		
		StatusItem status = new StatusItem();
		status.setType(MessageType.CONNECT_STATUS);

		String connectionType = settings.getConnectionType();
		if (connectionType.equals("")) {
			status.setText("No server selected.");
			listener.onResult(status);
			return;
		}
		
		try {
			// The Bluetooth checks run in order: stored address, adapter present, adapter enabled.
			// The first one that fails decides the message.
			if (connectionType.equals("Bluetooth")) {
				String address = settings.getBluetoothAddress();
				if (address == null) {
					status.setText("Invalid Bluetooth Address.");
					listener.onResult(status);
					return;
				}
				
				BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
				if (bt == null) {
					status.setText("No Bluetooth adaptor.");
					listener.onResult(status);
					return;
				}
				
				if (!bt.isEnabled()) {
					status.setText("Bluetooth is not enabled.");
					listener.onResult(status);
					return;
				}
				
				connection.connectTo("BT0", "Bluetooth", address, 0, AppSettings.getDefaultDeviceId(), listener);
			}
			else if (connectionType.equals("Wifi")) {
				String address = settings.getWifiAddress();
				if (address == null) {
					status.setText("No IP Address Configured.");
					listener.onResult(status);
					return;
				}
				
			    int port = settings.getPort();
				// Wi-Fi connects to the stored host and port with an empty device id, while the
				// Bluetooth path passes port 0 and the default id.
				connection.connectTo("TCP0", "Wifi", address, port, "", listener);	
			}
		} catch (Exception e) {
			status.setText("Not connected: " + e.getMessage());
			listener.onResult(status);
		}
	}

	private void requestConnection() {
		setProgressBarIndeterminateVisibility(true);
		checkStatus(this);
	}

	/**
	 * When Bluetooth is off, the system enable prompt is launched as request 2, and its OK result
	 * calls this method again, which then reaches the device search as request 1.
	 */
	final void enableBluetooth() {
		boolean ready = false;
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		
		if (bt == null) {
			StringUtils.showShortToast(this, "Your device does not support Bluetooth");
		} else {
			if (!bt.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, 2);
			} else {
				ready = true;
			}
		}

		if (ready) {
			Intent btIntent = new Intent(this, BTFindService.class);
			startActivityForResult(btIntent, 1);
		}
	}

	/**
	 * True only when the Wi-Fi network info reports connected; any exception, such as one from a
	 * null info object, yields false.
	 */
	static boolean isNetworkConnected(Context context) {
		boolean isConnected = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			isConnected = connectivity
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.isConnected();
		} catch (Exception e) {
		}
		return isConnected;
	}

	// ResultListener method.
	@Override
	public final void onResult(StatusItem value) {
		status = value;
		// Posting runs statusRunnable on the UI thread no matter which thread delivered the
		// result; status holds the item until then, and a newer result replaces it.
		handler.post(statusRunnable);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				String btAddress = data.getExtras().getString(BTFindService.EXTRA_DEVICE_ADDRESS);
				settings.setBluetoothAddress(btAddress);
				settings.setConnectionType("Bluetooth");

				String name = data.getExtras().getString(BTFindService.EXTRA_DEVICE_NAME);
				settings.setName(name);
				requestConnection();
				break;

			case 2:
				enableBluetooth();
				break;

			case 4:
				String peerName = data.getExtras().getString(
						WifiDialog.EXTRA_WIFI_NAME);
				// A blank peer name means no peer was chosen, so nothing is stored.
				if (Tokenizer.isBlank(peerName, true))
					break;

				MulticastDiscovery udp = MulticastDiscovery
						.getInstance(null);
				PeerInfo info = (PeerInfo) udp.getPeers().get(peerName);
				settings.setWifiAddress(info.host);
				settings.setPort(info.port);
				settings.setConnectionType("Wifi");
				settings.setName(info.name);
				expectedPassword = info.extra;
				// A peer with blank extra data connects at once; otherwise the password dialog
				// must match that data first.
				if (Tokenizer.isBlank(expectedPassword, false))
					requestConnection();
				else {
					Intent i = new Intent(context, PasswordDialog.class);
					startActivityForResult(i, 5);
				}
				break;

			case 5:
				String password = data.getExtras().getString(
						PasswordDialog.EXTRA_PASSWORD);
				if (password.equals(expectedPassword))
					requestConnection();
				else
					StringUtils.showLongToast(this, "Invalid Password");
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		context = this;
		
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.device);
		setResult(RESULT_CANCELED);
		connection = MessageManager.getInstance();

		// Init settings.
		settings = AppSettings.getInstance();
		// Clears the file choice, so after a new server is selected the main screen has no file
		// until one is picked again.
		settings.setServerUrl("");
		settings.setFilePath("");

		Button wifiPrompt = (Button) findViewById(R.id.connectWifi);
		wifiPrompt.setOnClickListener(new WifiSettingsClickListener(this));

		Button btPrompt = (Button) findViewById(R.id.connectbluetooth);
		btPrompt.setOnClickListener(new ServiceSelectClickListener(this));

		CheckBox enable = (CheckBox) findViewById(R.id.defaultConnectCheckbox);
		enable.setChecked(settings.isActive());
		enable.setOnCheckedChangeListener(new ServiceSelectEnableListener(this));

		CheckBox registered = (CheckBox) findViewById(R.id.defaultKeepScreenOn);
		registered.setChecked(settings.isRegistered());
		registered
				.setOnCheckedChangeListener(new ServiceSelectDisableListener(this));

		connectIfEnabled(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopDiscovery();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
	}
}
