/*
 * Acts on one packet from a client socket, branching first on action, then on command. A receive
 * packet either asks whether the target is busy or registers the sender as waiting and blocks on
 * its socket; a deliver packet either polls for a waiting request or claims one and relays this
 * socket's bytes into the waiting client's socket until the stream ends. Only the poll and
 * busy-check branches return a reply packet; the others return null after blocking.
 */
package com.core;

import com.site.talk.been.Packet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 
 * 为服务端处理数据包提供的方法集
 * 
 * 
 *
 */
public class PacketHandler{

	/**
	 * 判断pkt是请求连接包还是断开重连数据包
	 * 
	 * @param pkt
	 * @return 
	 * @throws Exception
	 */
	public Packet runPacket(Packet pkt, Socket sock, ChatContext context) throws Exception {

		if(pkt.getAct() == PacketCmd.PKT_ACT_DELIVER) {
			//检测服务器在线状态的数据包
			if(pkt.getCmd() == PacketCmd.PKT_CMD_LOOP) {
				
				ChatRequest req = null;
				if((req = context.lookup(pkt)) != null) {
					
					//寻找到请求链接
					Packet packet = new Packet();
					packet.setCmd(pkt.getCmd());
					packet.setFrom(req.getFrom());
					packet.setTo(req.getTo());
					packet.setAct(PacketCmd.PKT_ACT_DELIVER);
					System.out.println("loop"+System.currentTimeMillis());
					return packet;
				}else {
					Packet packet = new Packet();
					packet.setCmd(PacketCmd.PKT_CMD_NONE);
					System.out.println("loop"+System.currentTimeMillis());
					return packet;
				}
			}else {
				
				// Claiming moves the request into the connected set seen by checkLineBusy; the
				// relay then blocks, and chatOver runs only after this socket's input ends.
				ChatRequest chatRequest = context.unregistry(pkt);
				
				writeBytesToDest(sock.getInputStream(),chatRequest);
				//运行到这里说明数据通道2已关闭,彻底注销此次连接的数据
				if(chatRequest != null) {
					context.chatOver(chatRequest);
				}
			}
		}
		if(pkt.getAct() == PacketCmd.PKT_ACT_RECIVE) {

			//检测双方忙碌状态
			if(pkt.getCmd() == PacketCmd.PKT_CMD_CHECK) {
				
				ChatRequest req = null;
				if((req = context.checkLineBusy(pkt)) != null) {
					
					//对方已在双方间建立连接
					Packet packet = new Packet();
					packet.setCmd(PacketCmd.PKT_CMD_BUSY);
					packet.setFrom(req.getFrom());
					packet.setTo(req.getTo());
					System.out.println("check"+System.currentTimeMillis());
					return packet;
				}else {
					Packet packet = new Packet();
					packet.setCmd(PacketCmd.PKT_CMD_NONE);
					System.out.println("check"+System.currentTimeMillis());
					return packet;
				}
			}else {
				//这里交给客户端执行，分别在客户端双方执行数据通道2的建立

				ChatRequest chatRequest = new ChatRequest(pkt.getTo(), pkt.getFrom(), sock);
				
				// A duplicate waiting pair or a command other than video or sound returns null
				// here without blocking.
				if(!context.registry(chatRequest, pkt.getCmd())) {
					return null;
				}
				System.out.println("wait data...");
				//发起方用,为解决触发双方阻塞读写问题，阻塞等待对方发起的tcp包返回，已由send阻塞变为read阻塞
				//阻塞等待!!!
				awaitForRead(chatRequest, context);
			}
		}
		return null;
	}

	public void awaitForRead(ChatRequest req, ChatContext context) {

		try {
			//阻塞等待...
			req.getSock().getInputStream().read();

		} catch (IOException e) {

			System.out.println("await over:"+e.getMessage());
		}
		//如果返回说明这里cli主动关闭socket
		context.unregistry(req);
	}

	public void writeBytesToDest(InputStream input, ChatRequest chatRequest) {

		if(chatRequest != null) {

			try {

				OutputStream outputStream =chatRequest.getSock().getOutputStream();
				
				int len = 0;
				byte [] buf = new byte[1024];
				
				// Copies in chunks of up to 1024 bytes until read returns -1; an exception on
				// either socket just ends the copy, and a null request skips it entirely.
				while((len = input.read(buf)) != -1) {
					outputStream.write(buf, 0, len);
				}

			} catch (Exception e) {
				System.out.println("Error : "+e.getMessage());
				System.out.println("write over!");
			}
		}
	}
}
