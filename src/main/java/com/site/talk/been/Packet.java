/*
 * Serializable message exchanged between client and server: two int codes plus sender and receiver
 * values, with plain getters and setters.
 */
package com.site.talk.been;

import java.io.Serializable;

/**
 * 客户端与服务端之间传输的数据包
 * 
 * 
 *
 */
public class Packet implements Serializable {

	private static final long serialVersionUID = 1L;

	private int cmd;
	private int act;
	/**
	 * The endpoints accept any Serializable, but the server only reads classes under its accepted
	 * package prefixes.
	 */
	private Serializable to;
	private Serializable from;
	
	public int getCmd() {
		return cmd;
	}
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
	public int getAct() {
		return act;
	}
	public void setAct(int act) {
		this.act = act;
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
}
