/*
 * Integer constants for a packet's command field (video, sound, text, loop, none, busy, check) and
 * its action field (receive or deliver), compared against by PacketHandler and ChatContext.
 */
package com.core;

/**
 * 示例项目使用的命令字域值
 * 
 * 
 *
 */
public class PacketCmd {

	public static final int PKT_CMD_RT_VIDEO = 0x01;
	public static final int PKT_CMD_RT_SOUND = 0x02;
	public static final int PKT_CMD_TEXT = 0x03;
	public static final int PKT_CMD_LOOP = 0x04;//检测
	
	public static final int PKT_CMD_NONE = 0;
	public static final int PKT_CMD_BUSY = 0x10;//忙
	public static final int PKT_CMD_CHECK = 0x05;//检查
	
	public static final int PKT_ACT_RECIVE = 0x11;
	public static final int PKT_ACT_DELIVER = 0x12;
	
}
