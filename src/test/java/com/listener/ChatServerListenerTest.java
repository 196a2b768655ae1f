/*
 * Starts a ChatServerListener through a proxied ServletContext, checks that the server answers a
 * poll on the configured port, and then destroys the listener.
 */
package com.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.core.ChatServerTest;
import com.core.PacketCmd;

import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.net.Socket;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.junit.Test;

public class ChatServerListenerTest {

	static ServletContextEvent start(ChatServerListener listener, int port) throws Exception {
		ServletContext sc = (ServletContext) Proxy.newProxyInstance(ServletContext.class.getClassLoader(),
				new Class<?>[] {ServletContext.class},
				(proxy, method, args) -> "chatPort".equals(args[0]) ? String.valueOf(port) : null);
		ServletContextEvent event = new ServletContextEvent(sc);
		listener.contextInitialized(event);
		assertEquals(PacketCmd.PKT_CMD_NONE, ChatServerTest.reply(ChatServerTest.send(port,
				ChatServerTest.packet(PacketCmd.PKT_ACT_DELIVER, PacketCmd.PKT_CMD_LOOP, "x", "y"))).getCmd());
		return event;
	}

	@Test
	public void startsOnChatPortAndStopClosesIt() throws Exception {
		int port = ChatServerTest.freePort();
		ChatServerListener first = new ChatServerListener();
		first.contextDestroyed(start(first, port));
		// Waits up to 5 seconds for the listener's cs thread to end before checking that the port
		// refuses connections.
		first.cs.join(5000);
		assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", port));

		// A second listener starting on the same port shows that destroying the first one released
		// it.
		ChatServerListener second = new ChatServerListener();
		second.contextDestroyed(start(second, port));
	}
}
