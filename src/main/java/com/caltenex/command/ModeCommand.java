package com.caltenex.command;

public class ModeCommand {
	private ModeCommand() {
	}

	public static byte[] queryMode() {
		return (CommandCodec.encode(-15, new byte[]{(byte) 0}));
	}
}
