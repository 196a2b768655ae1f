/*
 * Serves one accepted client connection on its own daemon thread. It reads a single Packet through
 * an object stream that only resolves classes under the accepted package prefixes, and passes that
 * packet, the socket and the shared context to a PacketHandler. It writes back any non-null result
 * and closes the socket in the finally block, whether handling succeeded or failed.
 */
package com.core;

import com.site.talk.been.Packet;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * 
 * 处理服务端的一个客户端连接的线程类
 * 
 *
 */
public class SocketHandler extends Thread{

	//数据包反序列化时允许的类所在的包
	private static final String[] ACCEPTED_PACKAGES = {
		"com.site.talk.been.", "java.lang.", "java.util.", "java.math."
	};

	Socket sock;

	PacketHandler pktHdl = new PacketHandler();

	ChatContext context;

	public SocketHandler(Socket sock,ChatContext context) {

		//设置此线程为后台线程
		setDaemon(true);
		setName("SocketHandler");

		this.sock = sock;
		this.context = context;
	}

	@Override
	public void run() {

		try {

			// The input stream is opened first because the ObjectInputStream constructor blocks
			// until it has read the client's stream header. Building the output stream writes this
			// side's header at once, so the client sees those bytes even when no reply packet
			// follows.
			ObjectInputStream inputStream = openPacketInput(sock.getInputStream());
			ObjectOutputStream outputStream = new ObjectOutputStream(sock.getOutputStream());

			//读取客户端发来的数据
			Packet readPacket = (Packet)inputStream.readObject();

			//1.信息包，2.控制包，(交给数据逻辑处理，返回处理结果或是控制动作)
			System.out.println("runPacket...");

			// A null result means nothing is written back, and the connection is closed with no
			// reply.
			Packet pkt = pktHdl.runPacket(readPacket, sock, context);

			if(pkt!= null) {
				sendPacket(outputStream,pkt);
			}

		} catch (Exception e) {

			// A rejected class, a closed peer or a handler failure all end here: only the message
			// is printed, and the finally block still closes the socket.
			System.out.println("SocketHandler err :"+e.getMessage());

		}finally {
			if(sock != null) {
				try {
					sock.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Every class descriptor in the incoming stream passes through resolveClass before it is
	 * loaded, so one disallowed class anywhere in the object graph aborts the read.
	 */
	private static ObjectInputStream openPacketInput(InputStream in) throws IOException {

		return new ObjectInputStream(in) {

			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {

				String name = desc.getName();
				int i = 0;
				// Counts the leading '[' characters, one per array dimension, e.g.
				// "[[Ljava.lang.String;" gives i = 2.
				while (i < name.length() && name.charAt(i) == '[') {
					i++;
				}
				// A type code other than 'L' after the brackets, as in "[I", is a primitive array,
				// which is let through without a package check.
				if (i > 0 && i < name.length() && name.charAt(i) != 'L') {
					//基本类型数组
					return super.resolveClass(desc);
				}
				if (i > 0 && name.endsWith(";")) {
					// Strips the brackets, the 'L' and the trailing ';', so "[[Ljava.lang.String;"
					// becomes substring(3, length - 1) = "java.lang.String", which is then checked
					// like a plain class name.
					name = name.substring(i + 1, name.length() - 1);
				}
				// Matching is by prefix with a trailing dot, so subpackages such as
				// java.util.concurrent also pass.
				for (String pkg : ACCEPTED_PACKAGES) {
					if (name.startsWith(pkg)) {
						return super.resolveClass(desc);
					}
				}
				throw new InvalidClassException(desc.getName(), "class not accepted");
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {

				// Every dynamic proxy class is refused, whatever interfaces it lists.
				throw new InvalidClassException("proxy class not accepted");
			}
		};
	}

	public void sendPacket(ObjectOutputStream output, Packet pkt) {

		try {

			output.writeObject(pkt);
			// Flushing pushes the buffered object onto the socket before run's finally block
			// closes it.
			output.flush();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
