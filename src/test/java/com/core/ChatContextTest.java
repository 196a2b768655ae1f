/*
 * Checks that ChatContext.registry accepts a first request, refuses the same request again, and
 * refuses another request to the same target under a different command.
 */
package com.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChatContextTest {

	@Test
	public void registryRefusesDuplicateAndUnknownCmd() {
		ChatContext ctx = new ChatContext();
		assertTrue(ctx.registry(new ChatRequest("to", "from", null), PacketCmd.PKT_CMD_RT_SOUND));
		assertFalse(ctx.registry(new ChatRequest("to", "from", null), PacketCmd.PKT_CMD_RT_SOUND));
		assertFalse(ctx.registry(new ChatRequest("to", "other", null), PacketCmd.PKT_CMD_TEXT));
	}
}
