/*
 * Starts the client: prompts for a server until a connection opens, using port 5969 when none was
 * typed. It then runs the connection's packet loop on its own thread and exits when that loop
 * ends.
 */
package com.sylazo.gui;

import com.sylazo.io.Socket_Grabber;

public class SylazoGUI extends Thread {
    public static void main(String args[]) {
	Prompter p;
	String errmsg;
	String name;
	Socket_Grabber sock_grab;
	int port;

	p = new Prompter(currentThread());

	errmsg = null;
	for (;;) {
	    name= p.getResult(errmsg);
	    port= p.port; if (port == 0) port = 5969;
	    sock_grab = null;
	    try {
		sock_grab = new Socket_Grabber(port, name, 0, p.lang);
		} catch (Exception e) {
		}
	    if (sock_grab != null) break;
	    errmsg = new String("Couldn't connect to ``").concat(name).concat("''");
	    }
	p.dispose();

	Thread processor = new Thread(sock_grab);
	processor.start();
	try {
	    processor.join();
	    } catch (Exception e) {
	    }

	System.exit(0);
	}
    }
