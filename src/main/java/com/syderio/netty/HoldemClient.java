/*
 * Manages one TCP connection to the game server over Netty's blocking socket transport. connect()
 * builds a pipeline from HoldemPokerPipelineFactory and waits for the attempt to end. On success
 * it attaches a listener that reports a closed channel as a lost connection. disconnect() detaches
 * that listener before closing, so a deliberate close stays silent. Incoming events reach
 * whichever observer is set at the time they arrive.
 */
package com.syderio.netty;

import android.util.Log;

import com.syderio.netty.cmd.AbstractCommand;
import com.syderio.network.TXNetworkObserver;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.socket.oio.OioClientSocketChannelFactory;

public class HoldemClient {
	private static final String TAG = "HoldemClient";
	
	/**
	 * Starts as the shared no-op observer, so handler code can call it without a null check.
	 */
	private TXNetworkObserver observer = EmptyTXNetworkObserver.EMPTY_TX_NETWORK_OBSERVER;

	private ChannelFuture pokerChannel;
	private OioClientSocketChannelFactory scf;
	private boolean connected;
	private boolean disconnecting;
	
	
	private ChannelFutureListener close_listener = new ChannelFutureListener() {
		
		@Override
		public void operationComplete(ChannelFuture future) throws Exception {
			observer.OnNetLostConnection();
		}
	};
	
	public HoldemClient () {
		// One factory and its cached thread pool serve every connection until close() releases
		// them.
		scf = new OioClientSocketChannelFactory(Executors.newCachedThreadPool());
	}
	
	public void setObserver(TXNetworkObserver observer){
		this.observer = observer;
	}
	
	public TXNetworkObserver getObserver () {
		return observer;
	}
	
	public synchronized boolean connect(String host, int port) {
		if (pokerChannel != null && pokerChannel.getChannel().isConnected()) {
			Log.d(TAG, "poker rt already connected");
			return true;
		}
		disconnecting = false;

		ClientBootstrap bootstrap = new ClientBootstrap(scf);

		bootstrap.setOption("tcpNoDelay", true);
		bootstrap.setOption("keepAlive", true);
		bootstrap.setOption("connectTimeoutMillis", 10000);

		HoldemPokerPipelineFactory factory = new HoldemPokerPipelineFactory(this);
		bootstrap.setPipelineFactory(factory);

		InetSocketAddress sockAddress = new InetSocketAddress(host, port);
		pokerChannel = bootstrap.connect(sockAddress);
		
		// Wait until the connection is established or the connection attempt
		// fails.
		pokerChannel.awaitUninterruptibly();
		// awaitUninterruptibly above blocks for up to the 10000 ms connect timeout. isSuccess() is
		// false when the attempt failed or timed out.
		connected = pokerChannel.isSuccess();

		if (!connected) {
			Log.e(TAG, pokerChannel.getCause().getMessage(), pokerChannel.getCause());
			pokerChannel.getCause().printStackTrace();
		} else {
			pokerChannel.getChannel().getCloseFuture().removeListener(close_listener);
			pokerChannel.getChannel().getCloseFuture().addListener(close_listener);
		}
		
		return connected;
	}

	public boolean isDisconnecting() {
		return disconnecting;
	}

	public void write (AbstractCommand command) {
		if (pokerChannel != null) {
			// Blocks until the write finishes. Before the first connect(), the command is dropped
			// without notice.
			pokerChannel.getChannel().write(command).awaitUninterruptibly();
		}
	}
	
	public synchronized void disconnect() {

		disconnecting = true;
		if (pokerChannel != null) {
			// Detaching first keeps the close below from reaching close_listener.
			pokerChannel.getChannel().getCloseFuture().removeListener(close_listener);
			pokerChannel.getChannel().close().awaitUninterruptibly();
		}
	}

	public void close () {
		// Shuts down the factory's executor, so this object cannot open new connections
		// afterwards.
		scf.releaseExternalResources();
	}
	
}
