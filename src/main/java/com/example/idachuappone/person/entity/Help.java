/*
 * Immutable question-and-answer pair for the FAQ list, read by HelpAdapter.
 */
package com.example.idachuappone.person.entity;

/**
 * 常见问题
 */
public class Help {
	private String question;
	private String answer;

	public Help(String question, String answer) {
		this.question = question;
		this.answer = answer;
	}
	public String getQuestion() {
		return question;
	}
	public String getAnswer() {
		return answer;
	}
}
