/*
 * Holds content, nick and time strings exactly as given. It has setters only and no getters.
 */
package com.bratatia.mzyx.model;

public class StringTriple {

	private String content;
	private String nick;
	private String time;

	public void setContent(String content) {
		this.content = content;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
