/*
 * Opens a socket to the named host and wraps it in an XNG_Connection, which sends its connect
 * packet while being built. run then reads one packet and handles it, repeating until either step
 * returns false.
 */
package com.sylazo.io;

import com.sylazo.net.XNG_Connection;
import com.sylazo.net.XNG_Protocol;

import java.net.InetAddress;
import java.net.Socket;

public class Socket_Grabber implements Runnable {
    private XNG_Connection xng_connect;

    public Socket_Grabber(int port, String name, int boehm, String lang) throws Exception {
	Socket s;
	s = new Socket(InetAddress.getByName(name), port);
	xng_connect = new XNG_Connection(s.getInputStream(), s.getOutputStream(), lang, boehm);
	}


    public void run() {
	byte[] header_buffer = new byte[XNG_Protocol.XNG_HEADERSIZE];

	for (;;) {
	    if (!xng_connect.get_packet(header_buffer)) break;
	    if (!xng_connect.deal_with_packet()) break;
	    }
	}

    }
