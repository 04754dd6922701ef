package cn.zenrevik.show.base.network;

import cn.zenrevik.show.base.network.callback.CompletedCallback;
import cn.zenrevik.show.base.network.callback.DataCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A connected TCP socket. A reader thread hands each chunk to the data callback; when the peer
 * closes or reading fails, the end callback gets null or the error. A close by close() ends quietly.
 */
public class AsyncSocket implements DataEmitter {
	private final Socket socket;
	private volatile DataCallback dataCallback;
	private volatile CompletedCallback endCallback;
	private volatile boolean closedByUser = false;

	AsyncSocket(Socket socket) {
		this.socket = socket;
	}

	void startReading() {
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				Exception error = null;
				byte[] buf = new byte[8192];
				try {
					InputStream in = socket.getInputStream();
					int n;
					while ((n = in.read(buf)) != -1) {
						DataCallback cb = dataCallback;
						if (cb != null && n > 0) {
							cb.onDataAvailable(AsyncSocket.this, new ByteBufferList(buf, n));
						}
					}
				} catch (IOException e) {
					error = e;
				}
				try {
					socket.close();
				} catch (IOException ignore) {
				}
				CompletedCallback cb = endCallback;
				if (cb != null) {
					cb.onCompleted(closedByUser ? null : error);
				}
			}
		}, "AsyncSocket-reader");
		reader.setDaemon(true);
		reader.start();
	}

	@Override
	public void setDataCallback(DataCallback callback) {
		this.dataCallback = callback;
	}

	/**
	 * Sets the callback run when the connection ends.
	 */
	public void setEndCallback(CompletedCallback callback) {
		this.endCallback = callback;
	}

	/**
	 * True while the connection is open.
	 */
	public boolean isOpen() {
		return socket.isConnected() && !socket.isClosed();
	}

	/**
	 * Closes the connection.
	 */
	public void close() {
		closedByUser = true;
		try {
			socket.close();
		} catch (IOException ignore) {
		}
	}

	synchronized void write(byte[] data) throws IOException {
		OutputStream out = socket.getOutputStream();
		out.write(data);
		out.flush();
	}
}
