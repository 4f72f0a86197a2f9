/*
 * A compound view that pairs a radio button with a label for choosing to send originals. While the
 * view is enabled, clicking anywhere on it toggles the button. Each check change marks the label
 * selected and is passed to an optional outside listener. The label shows the original-image
 * string and, when checked, appends a size: the text from setImageSize if any image is selected,
 * otherwise the formatted total for the selected videos taken from PhotoSelectionManager.
 */
package com.melnorix.talkmessage.chat.photo;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.upload.UploadState;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;

public class ImageOriginalSelector extends FrameLayout implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{
	private final RadioButton originalCheckBox;
	private final TextView sizeLabel;
	/**
	 * The outside listener set through setOnCheckedChangeListener; it may be null.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	/**
	 * The size text shown for images; it is null until setImageSize is called.
	 */
	private String imageSizeText;
	
	
	public ImageOriginalSelector(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ImageOriginalSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imageSizeText = null;
		LayoutInflater.from(context).inflate(R.layout.original_image_selector, this);
		originalCheckBox = (RadioButton) findViewById(R.id.original_image_checkbox);
		//为适应分辨率，设置大小（适配分辨率）
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)originalCheckBox.getLayoutParams();
		// From Lollipop on, the button gets a fixed 30dp square; older versions wrap its content.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			params.height = UiUtils.dpToPx(30.0F);
			params.width = UiUtils.dpToPx(30.0F);
		} else {
			params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
			params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
		}
		originalCheckBox.setLayoutParams(params);
		sizeLabel = (TextView) findViewById(R.id.tv_original_image_size_label);
		// Runs only after both views are found, because init sets the label text and the button
		// listener.
		init();
	}
	
	public void init() {
		// Enabling here also installs this view as its own click listener.
		setEnabled(true);
		resetSizeText();
		originalCheckBox.setOnCheckedChangeListener(this);
	}
	
	public void setImageSize(long imageSize) {
		imageSizeText = CommonFunc.formatFileSize(imageSize);
	}
	
	public void setImageSize(String sizeStr) {
		imageSizeText = sizeStr;
	}
	
	private String getImageSizeString() {
		return imageSizeText;
	}
	
	public boolean isOriginalChecked() {
		if (originalCheckBox == null) return false;
		return originalCheckBox != null && originalCheckBox.isChecked() ? true : false;
	}
	
	public void refreshSizeText() {
		String sizeStr = getContext().getString(R.string.original_image);
		Iterable<PhotoItem> photoList = PhotoSelectionManager.getInstance().getSelectedItems();
		boolean hasImage = false;
		boolean hasVideo = false;
		long videoSize = 0L;
		// Types other than VIDEO and IMAGE are ignored. Each video adds the start offset of its
		// upload state, if it has one; for example, offsets 1000 and 2500 give a videoSize of
		// 3500.
		for (PhotoItem photoItem : photoList) {
			if (photoItem.getType() == PhotoType.VIDEO) {
				UploadState uploadState = PhotoSelectionManager.getInstance().getItemInfo(photoItem.getId());
				if (uploadState != null) {
					videoSize += uploadState.getStartOffset();
				}
				hasVideo = true;
			} else if (photoItem.getType() == PhotoType.IMAGE) {
				hasImage = true;
			}
		}
		// Images take precedence: with a mix of images and videos the image size text is shown and
		// the video total goes unused. Nothing is appended while the button is unchecked.
		if (hasImage) {
			if (originalCheckBox.isChecked()) {
				sizeStr += getContext().getString(R.string.original_size_message) + getImageSizeString() + 
						getContext().getString(R.string.parenthesis2);
			}
		} else if (hasVideo && originalCheckBox.isChecked()) {
			sizeStr += getContext().getString(R.string.original_size_message) + CommonFunc.formatFileSize(videoSize) + 
					getContext().getString(R.string.parenthesis2);
		}
		sizeLabel.setText(sizeStr);
	}
	
	public void resetSizeText() {
		String sizeStr = getContext().getString(R.string.original_image);
		sizeLabel.setText(sizeStr);
	}
	
	public void refreshTextColor() {
		if (sizeLabel != null) {
			sizeLabel.setTextColor(getContext().getResources().getColorStateList(R.color.color_radio_button_bg_selector));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		sizeLabel.setSelected(isChecked);
		if (checkedChangeListener != null) {
			checkedChangeListener.onCheckedChanged(buttonView, isChecked);
		}
	}

	@Override
	public void onClick(View v) {
		// Only toggles the button; onCheckedChanged handles the rest. Unlike setChecked, this does
		// not rebuild the label text.
		originalCheckBox.setChecked(!originalCheckBox.isChecked());
	}
	
	public void setChecked(boolean isChecked) {
		originalCheckBox.setChecked(isChecked);
		refreshSizeText(); //原图图标选中后文字也需要变化
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Disabling removes the click listener so taps no longer toggle the button; the inner
		// radio button itself is not disabled here.
		if (enabled) {
			setOnClickListener(this);
		} else {
			setOnClickListener(null);
		}
	}
	
	//为原图选择器设置选中时监听
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		this.checkedChangeListener = listener;
	}

}
