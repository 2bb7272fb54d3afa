/*
 * Carries memberId, msgId and timestamp as strings with plain accessors. The timestamp is never
 * parsed, so its format is whatever the caller sets.
 */
package com.dratetia.yaojs.bean;

public class SendMessageToUser extends Ancestor {

	private String memberId;
	private String msgId;
	private String timestamp;

	public String getMemberId() {
		return memberId;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

}
