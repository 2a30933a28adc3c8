/*
 * Builds text commands such as GET, SET or RET followed by a number and optional values, and
 * passes each one's bytes to ExcdController's h with a header that carries the command's character
 * count. Most public methods send one fixed string through sendCommand or sendCommandWithArg, and
 * getCommand0 writes its header by hand. The StringBuilder those helpers fill is never passed
 * anywhere.
 */
package com.cylalia.lib_core.common;

public class PedometerCommandSender {

	/**
	 * Created lazily by getInstance.
	 */
	public static PedometerCommandSender instance;
	
	private PedometerCommandSender() {
		
	}

	public static PedometerCommandSender getInstance() {
		if (instance == null) {
			synchronized (PedometerCommandSender.class) {
				if (instance == null) {
					instance = new PedometerCommandSender();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The header length is command.length(): "GET,13" gives 6, so the header ends "0 0 6 ". The
	 * bytes come from getBytes() in the platform charset.
	 */
	private void sendCommand(String command) {
		int len = command.length();
		ExcdController.getInstance().h("KCT_PEDOMETER kct_pedometer 0 0 "
				+ len
				+ " ", command.getBytes(), true, false, 0);
		// 日志文本，未输出
		StringBuilder builder = new StringBuilder("send = KCT_PEDOMETER kct_pedometer 0 0 ");
		builder.append(len);
		builder.append(" ");
		builder.append(command);
		
	}
	
	/**
	 * command and arg are joined with no separator before measuring, so setCommand35("500") sends
	 * "SET,35,500" with length 10.
	 */
	private void sendCommandWithArg(String command, String arg) {
		command = command + arg;
		int len = command.length();
		ExcdController.getInstance().h("KCT_PEDOMETER kct_pedometer 0 0 "
				+ len
				+ " ", command.getBytes(), true, false, 0);
		// 日志文本，未输出
		StringBuilder builder = new StringBuilder("send = KCT_PEDOMETER kct_pedometer 0 0 ");
		builder.append(len);
		builder.append(" ");
		builder.append(command);
		
	}
	
	public void getCommand13() {
		sendCommand("GET,13");
	}
	
	/**
	 * The argument follows "GET,18" directly with no comma, so any separator must be part of arg.
	 */
	public void getCommand18WithArg(String arg) {
		sendCommandWithArg("GET,18", arg);
	}
	
	public void getCommand17() {
		sendCommand("GET,17");
	}
	
	public void getCommand0() {
		// The length 5 is written by hand and equals the length of "GET,0".
		ExcdController.getInstance().h("KCT_PEDOMETER kct_pedometer 0 0 5 ", "GET,0".getBytes(), true, false, 0);
	}
	
	public void getCommand52Ret() {
		sendCommand("RET,GET,52");
	}
	
	public void getCommand51Ret() {
		sendCommand("RET,GET,51");
	}
	
	public void getCommand14Ret() {
		sendCommand("RET,GET,14");
	}
	
	public void setCommand14Ret() {
		sendCommand("RET,SET,14,1");
	}
	
	public void setCommand43Ret() {
		sendCommand("RET,SET,43,1");
	}
	
	public void setCommand35Ret() {
		sendCommand("RET,SET,35,1");
	}
	
	/**
	 * type and g3SN are joined with commas as given, and a null becomes the text "null".
	 */
	public void getCommand11Ret(String type, String g3SN) {
		sendCommand("RET,GET,11," + type + "," + g3SN);
	}
	
	public void getCommand13Ret(String type, String g3SN) {
		sendCommand("RET,GET,13," + type + "," + g3SN);
	}
	
	public void getCommand18Ret(String type) {
		sendCommandWithArg("RET,GET,18", type);
	}
	
	public void enableCommand15() {
		sendCommand("SET,15,1");
	}
	
	public void disableCommand14() {
		sendCommand("SET,14,0");
	}
	
	public void disableCommand16() {
		sendCommand("SET,16,0");
	}
	
	public void enableCommand16() {
		sendCommand("SET,16,1");
	}
	

	
	public void enableCommand40() {
		sendCommand("SET,40,1");
	}

	public void enableCommand14() {
		sendCommand("SET,14,1");
	}
	
	public void setCommand35(String target) {
		sendCommandWithArg("SET,35,", target);
	}
	
	/**
	 * Example: type 2, flag true, intensity 3 and motor 1 give "SET,10,2|1|3|1", with length 14.
	 */
	public void setCommand10(int type, boolean flag, int intensityType, int motorType) {
		sendCommandWithArg("SET,10,", type + "|" + 
				(flag == true ? "1": "0") 
				+ "|" + intensityType + "|" + motorType);
	}
	
	public void getCommand52() {
		sendCommand("GET,52");
	}
	
	public void getCommand51() {
		sendCommand("GET,51");
	}
	
	public void getCommand14() {
		sendCommand("GET,14");
	}
	
	public void getCommand10() {
		sendCommand("GET,10");
	}
	
	
	
	public void getCommand11() {
		sendCommand("GET,11");
	}
}
