/*
 * Runs the listening loop on its own daemon thread: startServer binds the port, clears the
 * shutdown flag and starts the thread, and run hands each accepted socket to a new SocketHandler
 * sharing one ChatContext. shutdownServer sets the flag and closes the socket so a blocked accept
 * fails and the loop exits.
 */
package com.core;

import java.io.IOException;
import java.net.ServerSocket;

//服务端程序
/**
 * 
 * 服务类，反复监听服务端端口，一一建立用户连接
 * 
 *
 */
public class ChatServer extends Thread{

	private static final int CHAT_PORT = 9001;

	ServerSocket srvSock;

	private int chatPort;

	//服务器开关，为true服务器处于关闭状态,反之为开启状态
	volatile boolean shutdown = true;
	
	public ChatServer(int chatPort) {

		this.chatPort = chatPort;

		setDaemon(true);
		setName("ChatServer");
	}

	/**
	 * 启动服务器的方法
	 */
	public void startServer() {

		// Valid ports are 1 to 65535; anything else only prints an error and the thread is never
		// started.
		if(chatPort > 0 && chatPort < 65536) {

			try {
				srvSock = new ServerSocket(chatPort);

				//先打开开关再启动线程，避免监听循环读到关闭状态后立即退出
				shutdown = false;

				start();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			System.out.println("chatPort err:"+chatPort);
		}
	}

	public void run() {

		ChatContext ctx = new ChatContext();

		while(!shutdown) {

			SocketHandler socketHandler = null;

			try {

				//等待一个客户端连接，如果没连接，将阻塞等待
				socketHandler = new SocketHandler(srvSock.accept(),ctx);

				socketHandler.start();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		closeSrvSock();
	}

	//关机
	public void shutdownServer() {

		shutdown = true;
		closeSrvSock();
	}

	private void closeSrvSock() {

		if(srvSock != null) {
			try {
				srvSock.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {

		ChatServer chatServer = new ChatServer(CHAT_PORT);
		chatServer.startServer();

		System.out.println("Server start..");
		System.out.println("hold server..");

		try {
			// Keeps the process up for 24 hours; the server thread is a daemon, so the JVM exits
			// once main returns.
			Thread.sleep(24 * 60 * 60 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		chatServer.shutdownServer();
	}
}
