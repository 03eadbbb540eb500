package com.lorrilix.client;

/**
 * 聊天录音的音量计。ChatActivity只创建它；录音时的音量由ChatActivity自己的线程读取。
 */
public class ChatRecordMeter {

	public ChatRecordMeter() {
	}
}
