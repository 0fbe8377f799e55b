/*
 * Drives MessageManager over TCP against a loopback ServerSocket that the test answers by hand,
 * byte for byte. Each test starts connected: connect() accepts the app's socket, checks its ECHO
 * request and sends the reply that completes the connection, and close() disconnects and closes
 * the server. frame and text build both the expected and the answering bytes, read takes exactly
 * as many bytes as a frame holds, and waitFor polls for replies that arrive on the app's threads.
 * The last test calls MulticastDiscovery's announcement parser directly.
 */
package com.bridalia.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bridalia.showdirector.AppSettings;
import com.bridalia.showdirector.StatusItem;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The app's side of the wire, against a bare socket that plays the PC. */
public class ProtocolTest {
    /**
     * Plays the PC, bound to an ephemeral loopback port in connect().
     */
    ServerSocket pc;
    DataInputStream in;
    OutputStream out;
    MessageManager manager;
    Message reply;

    /**
     * Builds the sync byte, tag bytes, type byte and body, then a checksum byte holding the sum's
     * low 8 bits. For example, frame(0xAA, "MO", 1, 1, 2, 3, 200) sums 77+79+1+1+2+3+200 = 363 and
     * ends with 107.
     */
    static byte[] frame(int sync, String tag, int type, int... body) {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(sync);
        f.writeBytes(tag.getBytes());
        f.write(type);
        for (int b : body) {
            f.write(b);
        }
        // Requests sum every byte after the sync byte, replies every byte.
        byte[] bytes = f.toByteArray();
        int sum = sync == 0xAB ? sync : 0;
        for (int i = 1; i < bytes.length; i++) {
            sum += bytes[i] & 0xFF;
        }
        f.write(sum);
        return f.toByteArray();
    }

    /**
     * A text body is a big-endian two-byte length, then each char as one byte; "Info" gives 0, 4,
     * 'I', 'n', 'f', 'o'.
     */
    static int[] text(String s) {
        int[] body = new int[s.length() + 2];
        body[0] = s.length() >> 8;
        body[1] = s.length() & 0xFF;
        for (int i = 0; i < s.length(); i++) {
            body[i + 2] = s.charAt(i);
        }
        return body;
    }

    /**
     * Polls every 10 ms and fails after about 6000 tries, roughly a minute.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 6000) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    void accept() throws Exception {
        Socket peer = pc.accept();
        in = new DataInputStream(peer.getInputStream());
        out = peer.getOutputStream();
    }

    /**
     * Blocks until n bytes arrive, or throws at end of stream.
     */
    byte[] read(int n) throws Exception {
        byte[] bytes = new byte[n];
        in.readFully(bytes);
        return bytes;
    }

    @Before
    public void connect() throws Exception {
        AppSettings.getInstance().setWifiAddress("127.0.0.1");
        AppSettings.getInstance().setName("PC");
        pc = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        manager = MessageManager.getInstance();
        StatusItem[] status = new StatusItem[1];
        // The status callback runs only after the echo below is answered, hence the waitFor.
        manager.connectTo("TCP0", "Wifi", "127.0.0.1", pc.getLocalPort(), "", result -> status[0] = result);
        accept();
        byte[] echo = frame(0xAA, "MH", 2, text("ECHO,Test"));
        assertArrayEquals(echo, read(echo.length));
        out.write(frame(0xAB, "MH", 2, text("Test")));
        waitFor(() -> status[0] != null);
        // The name in the status matches the one set in the settings above.
        assertEquals("Connected to Wifi:PC", status[0].getText());
    }

    @After
    public void close() throws Exception {
        manager.disconnect(true);
        pc.close();
    }

    @Test
    public void textRequestAndReplyAreFramedWithLengthAndChecksum() throws Exception {
        manager.sendAsync("PP", "Info", msg -> reply = msg);
        byte[] info = frame(0xAA, "PP", 2, text("Info"));
        assertArrayEquals(info, read(info.length));
        out.write(frame(0xAB, "PP", 2, text("none,0,1,0,All")));
        waitFor(() -> reply != null);
        assertEquals("none,0,1,0,All", reply.getPayloadText());
    }

    @Test
    public void fourByteAndBinaryPayloadsAreFramedByTheirType() throws Exception {
        Message point = new Message();
        point.setPayload(new byte[] {1, 2, 3, (byte) 200});
        manager.sendMessage("MO", point);
        // A four-byte payload goes as type 1 with no length field: 1 + 2 + 1 + 4 + 1 = 9 bytes.
        assertArrayEquals(frame(0xAA, "MO", 1, 1, 2, 3, 200), read(9));
        Message blob = new Message();
        blob.setPayload(new byte[] {9, 8, 7, 6, 5});
        manager.sendMessage("MO", blob);
        // Other byte payloads go as type 3 with a two-byte length, here 0, 5, which makes 12
        // bytes.
        assertArrayEquals(frame(0xAA, "MO", 3, 0, 5, 9, 8, 7, 6, 5), read(12));
    }

    @Test
    public void byteRepliesWithTwoAndFourByteLengthsArriveWhole() throws Exception {
        manager.sendAsync("PP", "SLImage,1,4,3", msg -> reply = msg);
        read(frame(0xAA, "PP", 2, text("SLImage,1,4,3")).length);
        out.write(frame(0xAB, "PP", 3, 0, 3, 7, 8, 9));
        waitFor(() -> reply != null);
        assertArrayEquals(new byte[] {7, 8, 9}, (byte[]) reply.getPayload());
        reply = null;
        manager.sendAsync("PP", "SLImage,2,640,480", msg -> reply = msg);
        read(frame(0xAA, "PP", 2, text("SLImage,2,640,480")).length);
        // 70000 does not fit in two bytes, so the reply uses type 4 with a four-byte length:
        // 0x00011170 = 65536 + 4464 = 70000.
        int[] big = new int[4 + 70000];
        big[1] = 1;
        big[2] = 0x11;
        big[3] = 0x70;
        // The last body byte checks that the payload arrived whole.
        big[big.length - 1] = 42;
        out.write(frame(0xAB, "PP", 4, big));
        waitFor(() -> reply != null);
        byte[] payload = (byte[]) reply.getPayload();
        assertEquals(70000, payload.length);
        assertEquals(42, payload[69999]);
    }

    @Test
    public void aReplyThatNeverComesTimesOut() throws Exception {
        // No reply is ever written, so the callback gets the timeout message instead.
        manager.setTimeout(300);
        manager.sendAsync("PP", "Next", msg -> reply = msg);
        waitFor(() -> reply != null);
        assertEquals("_Timeout_", reply.getPayloadText());
    }

    @Test
    public void wrongKeepAliveEchoDropsTheLinkAndConnectReopensIt() throws Exception {
        // A response that is not the expected echo drops the link.
        new KeepAliveListener(manager.keepAlive).onResponse(new Message("XX"));
        assertFalse(manager.isConnected());
        StatusItem[] status = new StatusItem[1];
        manager.connect(result -> status[0] = result);
        // Reconnecting opens a new socket, which the server must accept again.
        accept();
        waitFor(() -> status[0] != null);
        assertTrue(manager.isConnected());
        assertEquals("Connected to Wifi:PC", status[0].getText());
    }

    @Test
    public void aLateReplyIsNotTakenForTheNextRequest() throws Exception {
        // The keep-alive's last round sends one echo now, and none comes during the long wait.
        manager.keepAlive.shutdown();
        // Interrupted so its wait ends, and joined so no later echo mixes with the frames below.
        manager.keepAlive.interrupt();
        manager.keepAlive.join();
        byte[] echo = frame(0xAA, "MH", 2, text("ECHO,SO"));
        assertArrayEquals(echo, read(echo.length));
        out.write(frame(0xAB, "MH", 2, text("SO")));
        manager.setTimeout(60000);
        // This request gives null, and only after that is its reply written, as a late one.
        assertNull(manager.request("PP", "SLInfo,1"));
        read(frame(0xAA, "PP", 2, text("SLInfo,1")).length);
        out.write(frame(0xAB, "PP", 2, text("Late")));
        // Run on another thread because the request blocks while this thread plays the PC.
        CompletableFuture<Message> next = CompletableFuture.supplyAsync(() -> manager.request("PP", "Notes,1"));
        read(frame(0xAA, "PP", 2, text("Notes,1")).length);
        out.write(frame(0xAB, "PP", 2, text("Own")));
        // The late reply "Late" must not be handed to this request.
        assertEquals("Own", next.get().getPayloadText());
    }

    @Test
    public void disconnectWithKillEndsTheWorkerThread() throws Exception {
        // The worker thread is private and is read by reflection.
        Thread worker = ReflectionHelpers.getField(manager, "thread");
        manager.setConnected(false);
        // Gives the worker time to run with the link marked down before the disconnect.
        Thread.sleep(1500);
        manager.disconnect(true);
        // Waits at most 5 s for the worker to end.
        worker.join(5000);
        assertFalse(worker.isAlive());
    }

    /**
     * Calls the private parsePeer by reflection on a fresh MulticastDiscovery.
     */
    static PeerInfo parse(String announcement) {
        return ReflectionHelpers.callInstanceMethod(new MulticastDiscovery(), "parsePeer",
                ReflectionHelpers.ClassParameter.from(String.class, announcement));
    }

    @Test
    public void announcementsGiveNameAddressPortAndPassword() {
        // The format is name, host:port and an optional password, comma-separated, with trailing
        // NUL padding dropped.
        PeerInfo locked = parse("Locked PC,127.0.0.1:8707,secret\0\0\0");
        assertEquals("Locked PC", locked.name);
        assertEquals("127.0.0.1", locked.host);
        assertEquals(8707, locked.port);
        assertEquals("secret", locked.extra);
        // Without a password the extra field is empty, not null.
        assertEquals("", parse("Open PC,127.0.0.1:8707\0\0").extra);
        // A missing or non-numeric port gives null.
        assertNull(parse("No port PC,127.0.0.1"));
        assertNull(parse("Bad port PC,127.0.0.1:x"));
    }
}
