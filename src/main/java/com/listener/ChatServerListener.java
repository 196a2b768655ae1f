/*
 * Starts a ChatServer on the "chatPort" context parameter when the web application starts and
 * shuts it down when the context is destroyed; the cs field carries the server between the two
 * callbacks.
 */
package com.listener;

import com.core.ChatServer;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * WEB应用监听器
 */
public class ChatServerListener implements ServletContextListener {

	ChatServer cs;

	public void contextDestroyed(ServletContextEvent event) {
		// Skips shutdown if initialization never created a server.
		if (cs != null) {
			System.out.println("ChatServer shutdown ...");
			cs.shutdownServer();
			System.out.println("ChatServer shutdown ok!");
		}
	}

	public void contextInitialized(ServletContextEvent event) {
		String cPort = event.getServletContext().getInitParameter("chatPort");
		int chatPort = -1;
		try {
			// A missing or non-numeric value throws here, so the server is then built with port
			// -1.
			chatPort = Integer.parseInt(cPort);
		} catch (Exception e) { // 解析失败时端口保持为 -1
		}
		System.out.println("ChatServer start ...");
		cs = new ChatServer(chatPort);
		cs.startServer();
		System.out.println("ChatServer start ok!");
		System.out.println("ChatServer listen on:" + chatPort);
	}
}
