/*
 * Vibration-kind Feedback wrapping a VibrateModel. getType always returns VIBRATION, and getSource
 * returns the model exactly as passed in, which may be null because the constructor does not check
 * it.
 */
package com.melnorix.talkmessage.unlock.vibration;

import app.cache.model2.VibrateModel;

import com.melnorix.talkmessage.unlock.feedback.Feedback;
import com.melnorix.talkmessage.unlock.feedback.FeedbackType;

public class VibrationFeedback extends Feedback {

	private VibrateModel source;

	public VibrationFeedback(final VibrateModel source) {
		super();
		this.source = source;
	}

	@Override
	public FeedbackType getType() {
		return FeedbackType.VIBRATION;
	}

	public VibrateModel getSource() {
		return this.source;
	}
}
