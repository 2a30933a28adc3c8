package com.caltenex.command;

public class FeatureQueryCommand {
    private FeatureQueryCommand() {
    }

    public static byte[] queryFeatureSupport() {
        return (CommandCodec.encode(83, new byte[]{(byte) 12}));
    }
}
