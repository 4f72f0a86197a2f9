/*
 * Base type for unlock feedback, where each subclass reports its kind.
 */
package com.melnorix.talkmessage.unlock.feedback;

public abstract class Feedback {

	public abstract FeedbackType getType(); 
	
}
