package com.lorrilix.client.data;

/**
 * The error code and message of a server reply, both kept as the server sent them.
 */
public class NetResultCodeMsgPair {
	private String errCode;
	private String errMsg;

	public void setCodeAndMsg(String errCode, String errMsg) {
		this.errCode = errCode;
		this.errMsg = errMsg;
	}

	public String getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
