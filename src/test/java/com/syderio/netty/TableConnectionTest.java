/*
 * Runs a NettyTXSocketManager against a local TableServer stub and turns observer callbacks into
 * strings on a blocking queue, so the test thread can wait for each event in order. It checks
 * connect, table join and table info, then that a disconnect the client asked for raises no lost
 * event while a server stop does.
 */
package com.syderio.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syderio.network.ITXSocketManager;
import com.syderio.network.NettyTXSocketManager;
import com.syderio.pokerking.util.DataCenter;
import com.syderio.stub.Store;
import com.syderio.stub.TableServer;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableConnectionTest {
	/**
	 * Callbacks arrive on network threads; the queue hands them to the test thread in arrival
	 * order.
	 */
	final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

	String next() throws Exception {
		// Returns null after 5 s without an event, which makes the following assertEquals fail
		// instead of hanging.
		return events.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void joinsTableAndReportsOnlyUnaskedDisconnects() throws Exception {
		// Binding port 0 picks a free port, which is closed again so the stub server can bind it.
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		TableServer server = new TableServer(port);
		server.start();
		// The session and server address are set in DataCenter before connecting; the test expects
		// the connection to reach the stub on this port.
		DataCenter.session = Store.open(Store.create("t@x.com", "pw", "Tess", null));
		DataCenter.normalGameServerIP = "127.0.0.1";
		DataCenter.normalGameServerPort = port;
		NettyTXSocketManager m = new NettyTXSocketManager();
		m.registerDelegate(new EmptyTXNetworkObserver() {
			public void OnNetConnected() { events.add("connected"); }
			public void OnJoinTable(int result, String error) { events.add("join " + result); }
			public void OnGetGameTableInfo(ITXSocketManager.GameTable t) { events.add("info " + t.supportMaxPlayer + " " + t.userList.size()); }
			public void OnNetLostConnection() { events.add("lost"); }
		});
		m.connectNormalGameServer();
		assertEquals("connected", next());
		Store.Table t = Store.tables().get(0);
		m.joinTable(t.id);
		assertEquals("join 1", next());
		assertEquals("info " + t.maxSeat + " 0", next());

		m.disconnect();
		// A requested disconnect must stay silent: no event within half a second.
		assertNull(events.poll(500, TimeUnit.MILLISECONDS));

		// The same manager reconnects and rejoins after its own disconnect.
		m.connectNormalGameServer();
		assertEquals("connected", next());
		m.joinTable(t.id);
		assertEquals("join 1", next());
		assertEquals("info " + t.maxSeat + " 0", next());
		server.stop();
		assertEquals("lost", next());
		m.closeSystem();
	}
}
