/*
 * Tracks chat requests in three sets: a waiting set each for video and sound, filled by registry,
 * and a connected set that unregistry(Packet) fills by moving a matched waiting request into it.
 * lookup and checkLineBusy only read, matching on the target alone; chatOver removes a connected
 * entry and unregistry(ChatRequest) drops a waiting one. Each set is guarded by synchronizing on
 * the set object itself, since ChatRequestSet does no locking, and no method holds two of these
 * locks at once.
 */
package com.core;

import com.site.talk.been.Packet;

/**
 * 用于管理聊天请求的容器类
 * 
 * 
 *
 */
public class ChatContext {

	//等待和视频连接建立的集合
	ChatRequestSet awaitVideoRequestSet = new ChatRequestSet();
	//等待和语音连接建立的集合
	ChatRequestSet awaitSoundRequestSet = new ChatRequestSet();

	//已经建立连接的集合
	ChatRequestSet chatSet = new ChatRequestSet();
	
	/**
	 * 将一个新连接注册到等待连接通道
	 * @param chatRequest
	 * @return
	 */
	public boolean registry(ChatRequest chatRequest,int cmd) {
		
		// Only video and sound commands can register; any other cmd returns false with nothing
		// stored, as does a to/from pair already waiting in the chosen set.
		switch (cmd) {
		case PacketCmd.PKT_CMD_RT_VIDEO:
			
			synchronized (awaitVideoRequestSet) {
				if(!awaitVideoRequestSet.contains(chatRequest.getTo(), chatRequest.getFrom())) {
					
					awaitVideoRequestSet.add(chatRequest);
					System.out.println("video registry success"
							+ " to:"+chatRequest.getTo()
							+ " from:"+chatRequest.getFrom());
				}else {
					return false;
				}
			}			
			
			break;
		case PacketCmd.PKT_CMD_RT_SOUND:
			
			synchronized (awaitSoundRequestSet) {
				if(!awaitSoundRequestSet.contains(chatRequest.getTo(), chatRequest.getFrom())){
					
					awaitSoundRequestSet.add(chatRequest);
					System.out.println("sound registry success"
							+ " to:"+chatRequest.getTo()
							+ " from:"+chatRequest.getFrom());
				}else {
					return false;
				}
			}
			
			break;
		default:
			return false;
		}
		
		return true;
	}

	public ChatRequest unregistry(Packet pkt) {
		
		ChatRequest req = null;
		switch (pkt.getCmd()) {
		
		case PacketCmd.PKT_CMD_RT_VIDEO:
			
			synchronized (awaitVideoRequestSet) {
				
				// The packet's to and from must equal the registered request's to and from; a
				// match leaves the waiting set and is then added to chatSet, so a successful call
				// moves the request.
				req = awaitVideoRequestSet.remove(pkt.getTo(), pkt.getFrom());
				System.out.println("video unregistry"
						+ " to:"+pkt.getTo()
						+ " from:"+pkt.getFrom()
						+ "|req = "+req);
			}
			
			break;
		
		case PacketCmd.PKT_CMD_RT_SOUND:
			synchronized (awaitSoundRequestSet) {
				
				req = awaitSoundRequestSet.remove(pkt.getTo(), pkt.getFrom());
				System.out.println("sound unregistry"
						+ " to:"+pkt.getTo()
						+ " from:"+pkt.getFrom()
						+ "|req = "+req);
			}
			
			break;
		default:
			break;
		}
		
		if(req != null) {
			synchronized (chatSet) {
				
				chatSet.add(req);
			}
		}
		
		return req;
	}

	public void unregistry(ChatRequest req) {
		
		synchronized (awaitVideoRequestSet) {
			// Compares by identity, so nothing is removed if the pair was already claimed by
			// unregistry(Packet) or now belongs to a different request object.
			if(awaitVideoRequestSet.get(req.getTo(), req.getFrom()) == req) {
				awaitVideoRequestSet.remove(req.getTo(), req.getFrom());
			}
		}
		
		synchronized (awaitSoundRequestSet) {
			if(awaitSoundRequestSet.get(req.getTo(), req.getFrom()) == req) {
				awaitSoundRequestSet.remove(req.getTo(), req.getFrom());			
			}
		}
	}

	public void chatOver(ChatRequest chatRequest) {

		synchronized (chatSet) {
			chatSet.remove(chatRequest.getTo(), chatRequest.getFrom());
		}
	}

	public ChatRequest checkLineBusy(Packet pkt) {
		
		ChatRequest req = null;
		
		synchronized (chatSet) {
			// Matches on to alone: any connected request addressed to this target counts as busy,
			// whoever sent it.
			if(chatSet.containsTo(pkt.getTo())) {
				req = chatSet.getToChatRequest(pkt.getTo());
			}
		}
		
		return req;
		
	}

	public ChatRequest lookup(Packet pkt) {

		// The video set is searched first, so a target waiting in both sets is reported as video;
		// on a hit the packet's cmd is overwritten to tell the caller which kind was found.
		synchronized (awaitVideoRequestSet) {
			if(awaitVideoRequestSet.containsTo(pkt.getTo())) {
				pkt.setCmd(PacketCmd.PKT_CMD_RT_VIDEO);				
				System.out.println("video lookup success"
						+ " to:"+pkt.getTo()
						+ " from:"+pkt.getFrom());
				return awaitVideoRequestSet.getToChatRequest(pkt.getTo());				
			}
		}

		synchronized (awaitSoundRequestSet) {
			if(awaitSoundRequestSet.containsTo(pkt.getTo())) {
				pkt.setCmd(PacketCmd.PKT_CMD_RT_SOUND);				
				System.out.println("sound lookup success"
						+ " to:"+pkt.getTo()
						+ " from:"+pkt.getFrom());
				return awaitSoundRequestSet.getToChatRequest(pkt.getTo());
			}
		}	
		System.out.println("no find chatReq...");
		return null;
	}
}
