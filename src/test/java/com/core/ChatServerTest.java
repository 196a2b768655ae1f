/*
 * Starts one ChatServer on a free local port for the whole class and drives it over real sockets.
 * Each exchange writes one serialized Packet and reads at most one reply. Helpers build packets,
 * poll a callee's pending call, and place a video call, waiting until a poll shows it as pending.
 * The tests cover polling, relaying an answered call with the busy check, a caller hanging up, and
 * a packet holding a disallowed class.
 */
package com.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.site.talk.been.Packet;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChatServerTest {

	static int port;

	@BeforeClass
	public static void startServer() throws IOException {
		// The probe socket is closed before returning, so the port is only likely free when the
		// server binds it.
		port = freePort();
		new ChatServer(port).startServer();
	}

	public static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	public static Socket send(int port, Object obj) throws IOException {
		Socket sock = new Socket("127.0.0.1", port);
		// With the timeout, a missing reply fails the read after 5 seconds instead of hanging the
		// test.
		sock.setSoTimeout(5000);
		ObjectOutputStream out = new ObjectOutputStream(sock.getOutputStream());
		out.writeObject(obj);
		out.flush();
		return sock;
	}

	public static Packet packet(int act, int cmd, String to, String from) {
		Packet pkt = new Packet();
		pkt.setAct(act);
		pkt.setCmd(cmd);
		pkt.setTo(to);
		pkt.setFrom(from);
		return pkt;
	}

	public static Packet reply(Socket sock) throws Exception {
		// Try-with-resources closes the connection once the single reply has been read.
		try (Socket s = sock) {
			return (Packet) new ObjectInputStream(s.getInputStream()).readObject();
		}
	}

	static Packet poll(String to) throws Exception {
		return reply(send(port, packet(PacketCmd.PKT_ACT_DELIVER, PacketCmd.PKT_CMD_LOOP, to, "")));
	}

	//发起呼叫，并等到被叫方轮询能看到它
	static Socket call(String to, String from) throws Exception {
		Socket caller = send(port, packet(PacketCmd.PKT_ACT_RECIVE, PacketCmd.PKT_CMD_RT_VIDEO, to, from));
		awaitPoll(to, PacketCmd.PKT_CMD_RT_VIDEO);
		return caller;
	}

	static void awaitPoll(String to, int cmd) throws Exception {
		// Polls at most 50 times, 100 ms apart, about 5 seconds, because the server handles the
		// call on its own thread after send returns; the final assertion polls once more and fails
		// if the command still differs.
		for (int i = 0; i < 50 && poll(to).getCmd() != cmd; i++) {
			Thread.sleep(100);
		}
		assertEquals(cmd, poll(to).getCmd());
	}

	@Test
	public void pollGivesNoneThenTheWaitingCall() throws Exception {
		assertEquals(PacketCmd.PKT_CMD_NONE, poll("bob").getCmd());
		Socket caller = call("bob", "alice");
		Packet pkt = poll("bob");
		assertEquals(PacketCmd.PKT_ACT_DELIVER, pkt.getAct());
		assertEquals("bob", pkt.getTo());
		assertEquals("alice", pkt.getFrom());
		caller.close();
	}

	@Test
	public void answeredCallIsRelayedToCallerAndLineIsBusy() throws Exception {
		Packet check = packet(PacketCmd.PKT_ACT_RECIVE, PacketCmd.PKT_CMD_CHECK, "dan", "eve");
		assertEquals(PacketCmd.PKT_CMD_NONE, reply(send(port, check)).getCmd());
		Socket caller = call("dan", "carl");
		Socket callee = send(port, packet(PacketCmd.PKT_ACT_DELIVER, PacketCmd.PKT_CMD_RT_VIDEO, "dan", "carl"));
		callee.getOutputStream().write("hello".getBytes());
		byte[] got = new byte[9];
		// The caller receives the server's 4-byte object-stream header, written when its handler
		// opened the output stream, followed by the 5 raw bytes the callee sent.
		new DataInputStream(caller.getInputStream()).readFully(got);
		assertArrayEquals(new byte[] {(byte) 0xac, (byte) 0xed, 0, 5, 'h', 'e', 'l', 'l', 'o'}, got);

		// While dan's call is in progress, the same check packet now answers busy and names both
		// parties.
		Packet busy = reply(send(port, check));
		assertEquals(PacketCmd.PKT_CMD_BUSY, busy.getCmd());
		assertEquals("dan", busy.getTo());
		assertEquals("carl", busy.getFrom());
		callee.close();
		caller.close();
	}

	@Test
	public void callerWhoHangsUpLeavesNoWaitingCall() throws Exception {
		Socket caller = call("erin", "frank");
		// Reading the header confirms the server's handler has opened the caller's output stream
		// before the caller closes.
		new ObjectInputStream(caller.getInputStream());
		caller.close();
		awaitPoll("erin", PacketCmd.PKT_CMD_NONE);
	}

	@Test
	public void packetOutsideAcceptedPackagesIsClosedWithNoReply() throws Exception {
		Packet poll = packet(PacketCmd.PKT_ACT_DELIVER, PacketCmd.PKT_CMD_LOOP, null, "x");
		// A java.io.File is outside the accepted prefixes, so the server closes the socket
		// unanswered and reply fails with an IOException.
		poll.setTo(new File("x"));
		assertThrows(IOException.class, () -> reply(send(port, poll)));
	}
}
