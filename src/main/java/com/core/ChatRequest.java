/*
 * Holds one side of a chat: the target and sender identities plus the socket of the registering
 * client, later used as the destination of relayed bytes or as the channel a waiting client blocks
 * on.
 */
package com.core;

import java.io.Serializable;
import java.net.Socket;

/**
 * 用于表示聊天连接的请求或连接的实体类
 * 
 * 
 *
 */
public class ChatRequest {

	private Serializable to;
	private Serializable from;
	private Socket sock;
	
	public ChatRequest(Serializable to, Serializable from, Socket sock) {
		
		this.to = to;
		this.from = from;
		this.sock = sock;
	}
	
	public Serializable getTo() {
		return to;
	}
	public void setTo(Serializable to) {
		this.to = to;
	}
	public Serializable getFrom() {
		return from;
	}
	public void setFrom(Serializable from) {
		this.from = from;
	}
	public Socket getSock() {
		return sock;
	}
	public void setSock(Socket sock) {
		this.sock = sock;
	}
	
	@Override
	public String toString() {
		return "ChatRequest [to=" + to + ", from=" + from + ", sock=" + sock + "]";
	}
	
	
}
