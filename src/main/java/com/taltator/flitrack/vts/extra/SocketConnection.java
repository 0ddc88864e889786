package com.taltator.flitrack.vts.extra;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends one command to the tracking server and returns its reply.
 * One request per connection to IPADDRESS:SERVER_PORT: the command is written in UTF-8 and the
 * output is shut down; the reply is read to the end and returned as received. Any failure
 * (no connection, timeout) returns null.
 */
public class SocketConnection {

    private static final int TIMEOUT = 30000;
    private SessionHelper helper;

    public SocketConnection(Context context) {
        helper = new SessionHelper(context);
    }

    public String EstablishConnection(String token) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(helper.getIpAddress(), ContextURL.SERVER_PORT), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            OutputStream out = socket.getOutputStream();
            out.write(token.getBytes("UTF-8"));
            out.flush();
            socket.shutdownOutput();

            InputStream in = socket.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                reply.write(buffer, 0, read);
            }
            return reply.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
