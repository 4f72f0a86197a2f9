/*
 * Kinds of feedback a Feedback subclass can report from getType.
 */
package com.melnorix.talkmessage.unlock.feedback;

public enum FeedbackType {

	VIBRATION,

	AUDIO,
	
	
}
