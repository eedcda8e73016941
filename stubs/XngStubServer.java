/*
 * A stand-in for the XNG server, which commands this client's windows from afar and can't be had
 * here. It is not that server: it plays a script of requests at one client and prints, as readable
 * lines, what the client sends back, so that the client can be started and tried by hand.
 *
 * Run it against the built classes, which give it the XNG_Protocol names:
 *   java -cp target/classes stubs/XngStubServer.java [port] [script]
 * It listens on the port (5969 by default), takes one client, prints the client's CONNECT
 * properties, then sends the requests of the script (standard input when none is named). It waits
 * for the RESPONSE to YOOHOO, CREATEOBJ and GETOBJ before the next line, so that a script can rely
 * on the ids (2, 3, ... in creation order). At the script's end it keeps printing until the client
 * closes the connection.
 *
 * Script lines:
 *   REQUEST SUBTYPE ID [ARG...]  REQUEST and SUBTYPE are numbers or XNG_Protocol constant names,
 *                                e.g. XNGREQ_CREATEOBJ XNGCR_WINDOW 0; ID is a number
 *   sleep SECONDS                gives a person time to use the windows
 *   # ...                        a comment; blank lines are skipped
 * The ARGs make the packet's data, in order:
 *   "text"        a string, as the client reads it: UTF-16BE characters, then a 16-bit 0
 *                 (\n in it is a newline, \" a quote, \\ a backslash)
 *   s:N i:N b:N   a short, an int, a byte (decimal, 0x hex, or negative)
 *   o:CODE        an option in create data: a byte 0, then CODE (an XNGUP_ name or a number)
 *   x:HEX         raw bytes as hex digits, e.g. the colours and pixels of an image
 */

import com.sylazo.net.XNG_Protocol;
import com.sylazo.tools.Sylazo_Math;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class XngStubServer {
    private static final Sylazo_Math conv = new Sylazo_Math();
    private static final byte[] CLOSED = new byte[0];
    private static final LinkedBlockingQueue<byte[]> responses = new LinkedBlockingQueue<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5969;
        BufferedReader script = new BufferedReader(args.length > 1
            ? new FileReader(args[1]) : new InputStreamReader(System.in));
        Socket client;
        try (ServerSocket server = new ServerSocket(port)) {
            System.out.println("stand-in XNG server listening on port " + port);
            client = server.accept();
        }
        DataInputStream in = new DataInputStream(client.getInputStream());
        OutputStream out = client.getOutputStream();

        byte[] head = new byte[XNG_Protocol.XNG_HEADERSIZE];
        in.readFully(head);
        byte[] data = new byte[conv.bytes_to_int(head, 8)];
        in.readFully(data);
        System.out.println("CONNECT from " + client.getInetAddress().getHostAddress());
        for (String prop : utf16(data, 0, data.length).split("\u0000"))
            System.out.println("  " + prop);

        Thread reader = new Thread(() -> readPackets(in));
        reader.start();

        String line;
        int lineno = 0;
        while ((line = script.readLine()) != null) {
            lineno++;
            try {
                if (!runLine(line.trim(), out))
                    break;
            } catch (IllegalArgumentException e) {
                System.out.println("script line " + lineno + ": " + e.getMessage());
            }
        }
        out.flush();
        reader.join();
        client.close();
    }

    /* Sends one script line; false when the client has closed the connection */
    private static boolean runLine(String line, OutputStream out) throws Exception {
        if (line.isEmpty() || line.startsWith("#"))
            return true;
        List<String> words = split(line);
        if (words.get(0).equals("sleep")) {
            Thread.sleep((long) (Double.parseDouble(words.get(1)) * 1000));
            return true;
        }
        if (words.size() < 3)
            throw new IllegalArgumentException("needs REQUEST SUBTYPE ID: " + line);
        int request = number(words.get(0));
        int subtype = number(words.get(1));
        int id = number(words.get(2));
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (String arg : words.subList(3, words.size()))
            putArg(arg, data);

        byte[] body = data.toByteArray();
        byte[] head = { XNG_Protocol.XNG_MAJVERS, XNG_Protocol.XNG_MINVERS, (byte) request,
            (byte) subtype, (byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id,
            (byte) (body.length >> 24), (byte) (body.length >> 16), (byte) (body.length >> 8),
            (byte) body.length };
        try {
            out.write(head);
            out.write(body);
            out.flush();
        } catch (IOException e) {
            return false;
        }
        if (request != XNG_Protocol.XNGREQ_YOOHOO && request != XNG_Protocol.XNGREQ_CREATEOBJ
            && request != XNG_Protocol.XNGREQ_GETOBJ)
            return true;

        byte[] reply = responses.take();
        if (reply == CLOSED)
            return false;
        StringBuilder s = new StringBuilder("RESPONSE id " + conv.bytes_to_int(reply, 4));
        int size = reply.length - XNG_Protocol.XNG_HEADERSIZE;
        if (request == XNG_Protocol.XNGREQ_GETOBJ && subtype == XNG_Protocol.XNGUP_TEXT && size >= 2)
            s.append(" text \"").append(utf16(reply, XNG_Protocol.XNG_HEADERSIZE, size - 2)).append('"');
        else if (request == XNG_Protocol.XNGREQ_GETOBJ && size == 4)
            s.append(" width ").append(conv.bytes_to_short(reply, XNG_Protocol.XNG_HEADERSIZE))
                .append(" height ").append(conv.bytes_to_short(reply, XNG_Protocol.XNG_HEADERSIZE + 2));
        System.out.println(s);
        return true;
    }

    /* Prints every USEREVENT and hands each RESPONSE to the script, until the client closes */
    private static void readPackets(DataInputStream in) {
        try {
            for (;;) {
                byte[] head = new byte[XNG_Protocol.XNG_HEADERSIZE];
                in.readFully(head);
                int size = conv.bytes_to_int(head, 8);
                byte[] packet = new byte[XNG_Protocol.XNG_HEADERSIZE + size];
                System.arraycopy(head, 0, packet, 0, XNG_Protocol.XNG_HEADERSIZE);
                in.readFully(packet, XNG_Protocol.XNG_HEADERSIZE, size);
                if (head[2] == XNG_Protocol.XNGREQ_RESPONSE) {
                    responses.put(packet);
                } else if (head[2] == XNG_Protocol.XNGREQ_USEREVENT) {
                    System.out.println("EVENT id " + conv.bytes_to_int(head, 4) + " " + name("XNGEV_", head[3])
                        + (size >= 2 ? " value " + conv.bytes_to_short(packet, XNG_Protocol.XNG_HEADERSIZE) : ""));
                } else {
                    System.out.println("PACKET type " + head[2] + " subtype " + head[3] + " id "
                        + conv.bytes_to_int(head, 4) + " size " + size);
                }
            }
        } catch (EOFException e) {
            System.out.println("client closed the connection");
        } catch (Exception e) {
            System.out.println("connection ended: " + e);
        }
        responses.add(CLOSED);
    }

    private static void putArg(String arg, ByteArrayOutputStream data) {
        if (arg.startsWith("\"")) {
            for (char c : arg.substring(1).toCharArray()) {
                data.write(c >> 8);
                data.write(c);
            }
            data.write(0);
            data.write(0);
            return;
        }
        int colon = arg.indexOf(':');
        if (colon != 1)
            throw new IllegalArgumentException("unknown argument " + arg);
        String value = arg.substring(2);
        switch (arg.charAt(0)) {
        case 'b':
            data.write(number(value));
            break;
        case 's':
            data.write(number(value) >> 8);
            data.write(number(value));
            break;
        case 'i':
            int n = number(value);
            data.write(n >> 24);
            data.write(n >> 16);
            data.write(n >> 8);
            data.write(n);
            break;
        case 'o':
            data.write(0);
            data.write(number(value));
            break;
        case 'x':
            for (int i = 0; i + 1 < value.length(); i += 2)
                data.write(Integer.parseInt(value.substring(i, i + 2), 16));
            break;
        default:
            throw new IllegalArgumentException("unknown argument " + arg);
        }
    }

    /* Splits a line into words; a quoted string is one word, kept with its opening quote only */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '"') {
                StringBuilder s = new StringBuilder("\"");
                for (i++; i < line.length() && line.charAt(i) != '"'; i++) {
                    char d = line.charAt(i);
                    if (d == '\\' && i + 1 < line.length()) {
                        d = line.charAt(++i);
                        if (d == 'n')
                            d = '\n';
                    }
                    s.append(d);
                }
                if (i >= line.length())
                    throw new IllegalArgumentException("unterminated string: " + line);
                i++;
                words.add(s.toString());
            } else {
                int start = i;
                while (i < line.length() && !Character.isWhitespace(line.charAt(i)))
                    i++;
                words.add(line.substring(start, i));
            }
        }
        return words;
    }

    /* A number, or the value of an XNG_Protocol constant */
    private static int number(String s) {
        try {
            return Integer.decode(s);
        } catch (NumberFormatException e) {
            try {
                return ((Number) XNG_Protocol.class.getField(s).get(null)).intValue();
            } catch (ReflectiveOperationException f) {
                throw new IllegalArgumentException("not a number or an XNG_Protocol name: " + s);
            }
        }
    }

    private static String name(String prefix, int value) {
        for (Field f : XNG_Protocol.class.getFields())
            try {
                if (f.getName().startsWith(prefix) && ((Number) f.get(null)).intValue() == value)
                    return f.getName();
            } catch (IllegalAccessException e) {
            }
        return prefix + value;
    }

    private static String utf16(byte[] b, int off, int len) {
        StringBuilder s = new StringBuilder();
        for (int i = off; i + 1 < off + len; i += 2)
            s.append(conv.bytes_to_char(b, i));
        return s.toString();
    }
}
