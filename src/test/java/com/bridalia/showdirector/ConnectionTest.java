/*
 * Robolectric tests of connecting the app to the host that HostTestBase starts on port 8707. They
 * cover first-start setup, the connection screen's checkboxes, Wi-Fi picks with and without a
 * password, Bluetooth through BTFindService, reconnecting on later launches and the keep-alive
 * echo. Screens are driven by hand: each started screen is built from its intent, and its result
 * is handed back with returnResult.
 */
package com.bridalia.showdirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bridalia.msg.BTFindService;
import com.bridalia.msg.MessageManager;
import com.bridalia.showdirector.free.R;

import java.io.File;
import java.util.Set;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import showhost.ShowHost;

public class ConnectionTest extends HostTestBase {

    /**
     * The connection screen, built and taken through create, start and resume.
     */
    static ActivityController<ServiceSelectActivity> serviceSelect() {
        return Robolectric.buildActivity(ServiceSelectActivity.class).setup();
    }

    @Test
    public void firstStartOpensSetupAndItsOkOpensConnectionScreen() {
        ActivityController<ShowDirectorActivity> main = launchMain();
        assertNotNull(main.get().findViewById(R.id.startslideshow));
        // The first launch starts SetupDialog; its OK finishes the dialog, and the main screen
        // then opens the connection screen.
        SetupDialog setup = started(main.get(), SetupDialog.class).get();
        setup.findViewById(R.id.button_setup).performClick();
        returnResult(main, setup);
        started(main.get(), ServiceSelectActivity.class);
    }

    @Test
    public void checkboxesSetConnectAtStartAndKeepScreenOn() {
        ServiceSelectActivity select = serviceSelect().get();
        select.findViewById(R.id.defaultConnectCheckbox).performClick();
        select.findViewById(R.id.defaultKeepScreenOn).performClick();
        // One click each, starting from the defaults, leaves these two flags.
        assertFalse(AppSettings.getInstance().isActive());
        assertTrue(AppSettings.getInstance().isRegistered());
    }

    @Test
    public void wifiListsTheAnnouncedPcAndConnects() {
        ActivityController<ShowDirectorActivity> main = firstConnection();
        waitFor(() -> status(main.get()).equals("Connected to Wifi:Presenter PC"));
        // A connection saves the settings to the file SB.1.0.0 in the app's files folder.
        assertTrue(new File(main.get().getFilesDir(), "SB.1.0.0").exists());
        // The connection icon shows the Wi-Fi drawable.
        assertEquals(R.drawable.wifi, shadowOf(main.get().connectionIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void passwordOfThePcIsAskedAndChecked() throws Exception {
        // Restarted on the same port under another name and with a password.
        host.stop();
        host = new ShowHost(folder, 8707, "Locked PC", "secret").start();
        ActivityController<ServiceSelectActivity> select = serviceSelect();
        // A wrong password first, then the right one, each through a fresh pick and dialog.
        for (String typed : new String[] {"guess", "secret"}) {
            pickWifi(select, "Locked PC");
            PasswordDialog dialog = started(select.get(), PasswordDialog.class).get();
            ((EditText) dialog.findViewById(R.id.password_edittext)).setText(typed);
            dialog.findViewById(R.id.password_submit).performClick();
            returnResult(select, dialog);
            if (typed.equals("guess")) {
                assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());
                assertFalse(MessageManager.getInstance().isConnected());
            }
        }
        // The connection screen finishes itself once connected.
        waitFor(() -> select.get().isFinishing());
        assertEquals("Connected to Wifi:Locked PC", select.get().status.getText());
    }

    @Test
    public void bluetoothIsTurnedOnAndConnectsOverRfcomm() throws Exception {
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        // Turned off, so the Bluetooth button first asks to turn it on.
        adapter.setEnabled(false);
        BluetoothDevice paired = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(paired).setName("Presenter PC");
        shadowOf(paired).setBondState(BluetoothDevice.BOND_BONDED);
        // One paired device, which BTFindService lists at once.
        adapter.setBondedDevices(Set.of(paired));
        ActivityController<ServiceSelectActivity> select = serviceSelect();
        select.get().findViewById(R.id.connectbluetooth).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(select.get()).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        // Turned on before the OK result is given back, so the app goes on to its device list.
        adapter.setEnabled(true);
        shadowOf(select.get()).receiveResult(ask.intent, Activity.RESULT_OK, null);

        BTFindService find = started(select.get(), BTFindService.class).get();
        BluetoothDevice other = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(other).setName("Other PC");
        // A discovery hit for a second device; together with the paired one, the list shows two
        // rows.
        find.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        ListView list = (ListView) find.findViewById(R.id.devices);
        waitFor(() -> list.getCount() == 2);

        // The test answers as the PC on an RFCOMM socket of the paired device with the app's
        // default service UUID, through the socket's shadow streams.
        BluetoothSocket socket = paired.createRfcommSocketToServiceRecord(UUID.fromString(AppSettings.getDefaultDeviceId()));
        Thread pc = new Thread(() -> {
            try {
                host.serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
            } catch (Exception e) {
                // the session ended
            }
        });
        // A daemon thread, so a session that never ends does not keep the test run alive.
        pc.setDaemon(true);
        pc.start();
        // Rows read name, newline, address, as BTFindService builds them.
        clickItem(list, "Presenter PC\n00:11:22:33:44:55");
        returnResult(select, find);
        waitFor(() -> select.get().isFinishing());
        assertEquals("Connected to Bluetooth:Presenter PC", select.get().status.getText());
        // The picked device's address is kept in the settings.
        assertEquals("00:11:22:33:44:55", AppSettings.getInstance().getBluetoothAddress());
    }

    @Test
    public void nextLaunchConnectsBySelf() {
        // launchConnected saves the settings, launches the app and waits for the connected status.
        launchConnected();
    }

    @Test
    public void nextLaunchWithNoPcListeningIsNotConnected() throws Exception {
        saveSettings();
        // The settings are saved, but nothing listens on the port any more.
        host.stop();
        ActivityController<ShowDirectorActivity> main = launchMain();
        waitFor(() -> status(main.get()).equals("Not connected."));
    }

    @Test
    public void connectedAppSendsKeepAliveEchoes() {
        connect();
        // The host records each request as tag, space, payload, and the keep-alive sends ECHO,SO
        // on MH.
        waitFor(() -> hostGot("MH ECHO,SO"));
    }
}
