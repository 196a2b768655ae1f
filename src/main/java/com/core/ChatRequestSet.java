/*
 * Wraps a HashSet of ChatRequest and finds entries by linear scans, on the to and from pair or on
 * to alone. ChatRequest does not override equals or hashCode, so entries are held by identity and
 * two requests with the same pair can both be stored unless callers check contains first. None of
 * the methods lock, so ChatContext synchronizes around each call.
 */
package com.core;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 封装一个对象集合用来存放聊天实体的类
 * 
 * 
 *
 */
public class ChatRequestSet {

	private Set<ChatRequest> set = new HashSet<ChatRequest>();
	
	public void add(ChatRequest req) {
		
		set.add(req);
	}
	
	/**
	 * Removes every entry matching the pair, not only the first, and returns the last one met in
	 * iteration order, or null when none match.
	 */
	public ChatRequest remove(Serializable to,Serializable from) {
		ChatRequest chatRequest  = null;
		
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			ChatRequest chatRequest_ = (ChatRequest) iterator.next();
			
			// A null to or from argument throws NullPointerException here, since equals is called
			// on it.
			if(to.equals(chatRequest_.getTo()) && from.equals(chatRequest_.getFrom())) {
				
				chatRequest = chatRequest_;
				iterator.remove();
			}
		}
		
		return chatRequest;		
	}
	
	public boolean contains(Serializable to, Serializable from) {

		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			ChatRequest chatRequest = (ChatRequest) iterator.next();
			
			if(to.equals(chatRequest.getTo()) && from.equals(chatRequest.getFrom())) {
				
				return true;
			}
		}
		
		return false;
	}
	
	
	public ChatRequest get(Serializable to, Serializable from) {
		
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			ChatRequest chatRequest = (ChatRequest) iterator.next();
			
			if(to.equals(chatRequest.getTo()) && from.equals(chatRequest.getFrom())) {
				
				return chatRequest;
			}
		}
		
		return null;
	}
	
	/**
	 * With several requests for the same target, which one comes back depends on HashSet iteration
	 * order.
	 */
	public ChatRequest getToChatRequest(Serializable to) {

		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			ChatRequest chatRequest = (ChatRequest) iterator.next();
			
			if(to.equals(chatRequest.getTo())) {
				
				return chatRequest;
			}
		}
		
		return null;
	}
	
	public boolean containsTo(Serializable to) {

		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			ChatRequest chatRequest = (ChatRequest) iterator.next();
			
			if(to.equals(chatRequest.getTo())) {
				
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		
		sb.append("[");
		
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			ChatRequest chatRequest = (ChatRequest) iterator.next();

			sb.append("\n");
			sb.append(chatRequest.toString());
		}
		
		sb.append("]");
		
		return sb.toString();
	}
}
