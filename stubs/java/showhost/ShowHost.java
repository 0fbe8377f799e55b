/*
 * Stand-in for the PC side of the remote. The program that drives PowerPoint on the PC, and
 * PowerPoint itself, can't run here, so this small host takes their place: it serves a folder of
 * decks over the app's framed protocol on 127.0.0.1 and announces itself by multicast out of the
 * loopback interface. A deck is a text file named *.ppt, one slide a line: the title, a tab, the
 * notes (this stand-in's own format, with line breaks in notes written as \n).
 *
 * Run: java stubs/java/showhost/ShowHost.java <folder> [port] [name] [password]
 */
package showhost;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import javax.imageio.ImageIO;

public final class ShowHost {
    static final Charset TEXT = Charset.forName("Cp1252");
    static final String GROUP = "225.34.113.76";
    static final int GROUP_PORT = 59123;

    final File folder;
    final String name;
    final String password;
    private final ServerSocket server;
    private volatile boolean stopped = false;
    private Thread acceptor;
    boolean verbose = false;

    /** Every request received, as "tag payload" (text) or "tag b0,b1,b2,b3" (bytes). */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    // The state of the show on the "PC".
    File deck = null;
    List<String[]> slides = new ArrayList<String[]>();
    int current = 0;
    public boolean running = false;
    public boolean screenOn = true;
    public String tool = "";
    public boolean penDown = false;
    public int pointerX = -1;
    public int pointerY = -1;

    public ShowHost(File folder, int port, String name, String password) throws IOException {
        this.folder = folder.getAbsoluteFile();
        this.name = name;
        this.password = password;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Starts accepting connections and announcing this host once a second. */
    public ShowHost start() {
        acceptor = daemon(() -> {
            while (!stopped) {
                try {
                    Socket s = server.accept();
                    s.setTcpNoDelay(true);
                    daemon(() -> {
                        try (s) {
                            serve(s.getInputStream(), s.getOutputStream());
                        } catch (IOException e) {
                            // the app dropped the connection
                        }
                    });
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        daemon(this::announce);
        return this;
    }

    /** Stops serving; the port is free again when this returns. */
    public void stop() throws InterruptedException {
        stopped = true;
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        acceptor.join();
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "ShowHost");
        t.setDaemon(true);
        t.start();
        return t;
    }

    private void announce() {
        String text = name + ",127.0.0.1:" + port() + (password.isEmpty() ? "" : "," + password);
        byte[] data = text.getBytes(TEXT);
        try (MulticastSocket socket = new MulticastSocket()) {
            socket.setNetworkInterface(NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()));
            socket.setTimeToLive(0);
            DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getByName(GROUP), GROUP_PORT);
            while (!stopped) {
                try {
                    socket.send(packet);
                } catch (IOException e) {
                    if (verbose) {
                        System.out.println("No announcement: " + e.getMessage());
                    }
                }
                Thread.sleep(1000);
            }
        } catch (IOException | InterruptedException e) {
            // no announcements on this machine
        }
    }

    /**
     * Runs one protocol session over a stream pair until the input ends. A request is 0xAA, a
     * two-character tag, a payload type (0 none, 1 four bytes, 2 text with a two-byte length,
     * 3 bytes with a two-byte length), the payload and a checksum: the low 8 bits of the sum of
     * every byte after 0xAA.
     */
    public void serve(InputStream input, OutputStream out) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(input));
        try {
            while (!stopped) {
                if (in.readUnsignedByte() != 0xAA) {
                    continue;
                }
                byte[] head = new byte[3];
                in.readFully(head);
                String tag = new String(head, 0, 2, TEXT);
                int type = head[2];
                byte[] payload = new byte[0];
                byte[] length = new byte[0];
                if (type == 1) {
                    payload = new byte[4];
                } else if (type == 2 || type == 3) {
                    length = new byte[2];
                    in.readFully(length);
                    payload = new byte[((length[0] & 0xFF) << 8) | (length[1] & 0xFF)];
                }
                in.readFully(payload);
                int checksum = in.readUnsignedByte();
                int sum = sum(head) + sum(length) + sum(payload);
                Object reply;
                if ((sum & 0xFF) != checksum) {
                    reply = "Error,Checksum";
                } else if (type == 2) {
                    String text = new String(payload, TEXT);
                    requests.add(tag + " " + text);
                    if (verbose) {
                        System.out.println(tag + " " + text);
                    }
                    reply = answer(text);
                } else {
                    requests.add(tag + " " + (payload[0] & 0xFF) + "," + (payload[1] & 0xFF) + ","
                            + (payload[2] & 0xFF) + "," + (payload[3] & 0xFF));
                    reply = pointer(payload);
                }
                if (reply != null) {
                    out.write(frame(tag, reply));
                    out.flush();
                }
            }
        } catch (EOFException e) {
            // the session ended
        }
    }

    private static int sum(byte[] bytes) {
        int sum = 0;
        for (byte b : bytes) {
            sum += b & 0xFF;
        }
        return sum;
    }

    /**
     * A reply is 0xAB, the tag, a type (2 text, 3 bytes with a two-byte length, 4 bytes with a
     * four-byte length), the payload and a checksum over every byte including 0xAB.
     */
    static byte[] frame(String tag, Object reply) {
        byte[] payload = reply instanceof String ? ((String) reply).getBytes(TEXT) : (byte[]) reply;
        int n = payload.length;
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0xAB);
        f.writeBytes(tag.getBytes(TEXT));
        if (reply instanceof String || n <= 0xFFFF) {
            f.write(reply instanceof String ? 2 : 3);
        } else {
            f.write(4);
            f.write(n >>> 24);
            f.write(n >>> 16);
        }
        f.write(n >>> 8);
        f.write(n);
        f.writeBytes(payload);
        f.write(sum(f.toByteArray()));
        return f.toByteArray();
    }

    /** A pen state (first byte 128) gets OK; a pointer position gets no reply. */
    private synchronized Object pointer(byte[] b) {
        if ((b[0] & 0xFF) == 128) {
            penDown = b[1] == 1;
            return "OK";
        }
        pointerX = ((b[0] & 0x7F) << 8) | (b[1] & 0xFF);
        pointerY = ((b[2] & 0x7F) << 8) | (b[3] & 0xFF);
        return null;
    }

    public synchronized Object answer(String request) {
        String[] part = request.split(",", 2);
        String arg = part.length > 1 ? part[1] : "";
        try {
            switch (part[0]) {
                case "ECHO":
                    return arg;
                case "Info":
                    return (deck == null ? "none" : pcPath(deck)) + "," + current + ",1," + slides.size() + ",All";
                case "GetSLDir":
                    return pcPath(folder);
                case "GetPPTFiles":
                    String[] names = folder.list((dir, file) -> file.endsWith(".ppt"));
                    Arrays.sort(names);
                    return String.join(",", names);
                case "Open":
                    return open(new File(arg.replace('\\', File.separatorChar)));
                case "Start":
                    showOpen();
                    running = true;
                    current = 1;
                    return "OK";
                case "Stop":
                    running = false;
                    return "OK";
                case "Next":
                    return move(current + 1);
                case "Prev":
                    return move(current - 1);
                case "Goto":
                    return move(Integer.parseInt(arg));
                case "SLInfo":
                    return slide(arg)[0];
                case "Notes":
                    return slide(arg)[1];
                case "SLImage":
                    String[] size = arg.split(",");
                    return image(Integer.parseInt(size[0]), Integer.parseInt(size[1]), Integer.parseInt(size[2]));
                case "SLSetNotes":
                    String[] notes = arg.split(",", 2);
                    slide(notes[0])[1] = notes.length > 1 ? notes[1] : "";
                    return "OK";
                case "Save":
                    save();
                    return "OK";
                case "Screen":
                    screenOn = arg.equals("ON");
                    return "OK";
                case "Point":
                    tool = arg;
                    return "OK";
                default:
                    return "Error,Unknown command " + part[0];
            }
        } catch (Exception e) {
            return "Error," + e.getMessage();
        }
    }

    /** Paths are given as the PC would give them, with backslashes. */
    private static String pcPath(File file) {
        return file.getPath().replace(File.separatorChar, '\\');
    }

    private void showOpen() throws IOException {
        if (deck == null) {
            throw new IOException("No presentation is open");
        }
    }

    private String open(File file) {
        try {
            List<String[]> read = new ArrayList<String[]>();
            for (String line : Files.readAllLines(file.toPath(), TEXT)) {
                String[] cells = line.split("\t", 2);
                read.add(new String[] {cells[0], cells.length > 1 ? cells[1].replace("\\n", "\n") : ""});
            }
            deck = file;
            slides = read;
            current = 0;
            running = false;
            return "OK";
        } catch (IOException e) {
            return "Error,Cannot read " + file;
        }
    }

    private String move(int slide) throws IOException {
        showOpen();
        current = Math.max(1, Math.min(slides.size(), slide));
        return current + "," + slides.size();
    }

    private String[] slide(String number) throws IOException {
        showOpen();
        return slides.get(Integer.parseInt(number) - 1);
    }

    /** A plain picture in a colour of its own for each slide. */
    private byte[] image(int number, int width, int height) throws IOException {
        slide(Integer.toString(number));
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((number * 0.618f) % 1f, 0.6f, 0.9f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                picture.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        return png.toByteArray();
    }

    private void save() throws IOException {
        showOpen();
        List<String> lines = new ArrayList<String>();
        for (String[] s : slides) {
            lines.add(s[0] + "\t" + s[1].replace("\n", "\\n"));
        }
        Files.write(deck.toPath(), lines, TEXT);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: ShowHost <folder> [port] [name] [password]");
            System.exit(2);
        }
        ShowHost host = new ShowHost(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8707,
                args.length > 2 ? args[2] : "ShowHost", args.length > 3 ? args[3] : "");
        host.verbose = true;
        host.start();
        System.out.println("Serving " + host.folder + " on 127.0.0.1:" + host.port());
        Thread.currentThread().join();
    }
}
