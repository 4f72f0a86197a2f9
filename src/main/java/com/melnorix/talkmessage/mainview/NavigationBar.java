/*
 * A custom top bar view with a left menu area, a center area and a right menu area. The
 * constructor inflates the layout through the overridable inflateLayout, then caches the child
 * views by id. A click anywhere on the bar sends a header-clicked broadcast. The title setters
 * show the title text and hide the center container, while setCenterMenu does the reverse. The
 * left and right menu setters hide their text views, clear the container and add a
 * NavigationBarButton sized by buildLayoutParams. setThemeStyle paints the root and each container
 * with one app color.
 */
package com.melnorix.talkmessage.mainview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.broadcast.BroadcastHelper;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.NavigationBarButton;

public class NavigationBar extends RelativeLayout {

	private RelativeLayout centerViewRoot;

	private RelativeLayout leftMenuBar;

	private RelativeLayout rightMenuBar;

	private RelativeLayout rlNavigationRoot;

	private TextView rightText;

	private LinearLayout titleContent;
	private TextView titleView;
	private TextView tvContentLeft;

	public NavigationBar(Context context) {
		this(context, null);
	}

	/**
	 * Width is always wrap-content and height is never below the dimension resource. An image
	 * button uses the larger of its background height and that minimum, for example a minimum of
	 * 48 with a background of 30 gives 48, and a background of 60 gives 60. Every other category
	 * gets the minimum exactly.
	 */
	private RelativeLayout.LayoutParams buildLayoutParams(final NavigationBarButton button) {
		RelativeLayout.LayoutParams params;

		if (button.getNavigationBarButtonCategory().equals(NavigationBarButton.Category.image)) {
			// Image layout params
			int minHeight = (int) getResources().getDimension(2131165265);
			int actuallHeight = button.getBackgroundHeight();
			// 保证内容至少占一个导航栏高度
			int height = actuallHeight > minHeight ? actuallHeight : minHeight;
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
		} else {
			int height = (int) getResources().getDimension(2131165265);
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
		}

		return params;
	}

	protected void inflateLayout(final Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(2131493772, this, true);
	}

	public RelativeLayout getCenterViewRoot() {
		return centerViewRoot;
	}

	public RelativeLayout getLeftMenuBar() {
		return leftMenuBar;
	}

	public TextView getM_tvContentLeft() {
		return tvContentLeft;
	}

	public RelativeLayout getRightMenuBar() {
		return rightMenuBar;
	}

	public RelativeLayout getRlNavigationRoot() {
		return rlNavigationRoot;
	}

	public LinearLayout getTitleContent() {
		return titleContent;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// inflateLayout runs here, before a subclass's own fields are initialized, so an override
		// must not depend on them. The layout it inflates must contain every id looked up below,
		// or those fields stay null and the setters fail.
		inflateLayout(context);

		// Setup click event listener
		this.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				// The broadcast carries no extras, so a receiver only learns that the header was
				// tapped.
				Intent intent = new Intent("com.chaoxin.activity.appMainTabHeaderClicked");
				BroadcastHelper.getInstance().sendBroadcast(intent);
			}
		});

		// Setup other ui ref
		leftMenuBar = (RelativeLayout) this.findViewById(R.id.navigation_bar_left_menu_layout);
		tvContentLeft = (TextView) this.findViewById(R.id.tv_content_left);
		rightMenuBar = (RelativeLayout) this.findViewById(R.id.navigation_bar_right_menu_layout);
		rightText = (TextView) this.findViewById(R.id.tv_content);
		titleContent = (LinearLayout) this.findViewById(R.id.title_content);
		titleView = (TextView) this.findViewById(R.id.navigation_bar_title);
		centerViewRoot = (RelativeLayout) this.findViewById(R.id.navigation_bar_center_menu_layout);

		// Hold navigation root layout ui ref
		rlNavigationRoot = (RelativeLayout) this.findViewById(R.id.rlNavigationRoot);
	}

	/**
	 * Passing null still hides the title and leaves the center container visible but empty.
	 */
	public final void setCenterMenu(final NavigationBarButton menu) {
		titleView.setVisibility(View.GONE);
		centerViewRoot.setVisibility(View.VISIBLE);

		centerViewRoot.removeAllViews();

		if (menu == null) {
			return;
		}

		RelativeLayout.LayoutParams params = buildLayoutParams(menu);
		// -1 is RelativeLayout.TRUE, so the button is centered in the container.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		centerViewRoot.addView(menu, params);
	}

	/**
	 * Passing null hides the left text and leaves an empty, visible left container.
	 */
	public final void setLeftMenu(final NavigationBarButton menu) {
		tvContentLeft.setVisibility(View.GONE);

		leftMenuBar.setVisibility(View.VISIBLE);

		leftMenuBar.removeAllViews();

		if (menu == null) {
			return;
		}

		menu.applyMenuStyle();
		menu.applyMenuLayout();
		menu.setPadding(0, 0, 0, 0);

		RelativeLayout.LayoutParams params = buildLayoutParams(menu);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		leftMenuBar.addView(menu, params);
	}

	public final void setRightMenu(final NavigationBarButton menu) {
		rightText.setVisibility(View.GONE);
		rightMenuBar.setVisibility(View.VISIBLE);

		rightMenuBar.removeAllViews();

		if (menu == null) {
			return;
		}
		// The right button always gets this fixed id, so it can be found by id after being added.
		menu.setId(R.id.navigation_bar_right_menu_layout_button_view);
		menu.applyMenuLayout();
		menu.applyMenuStyle();
		menu.setPadding(0, 0, 0, 0);

		RelativeLayout.LayoutParams params = buildLayoutParams(menu);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// The params are set on the view itself, so the single-argument addView below keeps them.
		menu.setLayoutParams(params);

		rightMenuBar.addView(menu);
	}

	/**
	 * A null text is ignored and the current title stays. Otherwise the icon and clickability left
	 * by setTitleWithIcon are cleared, and the text is passed through EmojiSpans.
	 */
	public final void setShanliaoTitle(String text) {
		if (text == null) {
			return;
		}

		titleView.setCompoundDrawables(null, null, null, null);
		titleView.setClickable(false);
		titleView.setVisibility(View.VISIBLE);
		centerViewRoot.setVisibility(View.GONE);

		EmojiSpans.setEmojiText(text, titleView);
	}

	/**
	 * A resource id of zero or below is ignored. Unlike the other overloads, this one does not
	 * reset clickability, so a listener set by setTitleWithIcon stays active.
	 */
	public final void setShanliaoTitle(int resId) {
		if (resId <= 0) {
			return;
		}

		titleView.setCompoundDrawables(null, null, null, null);
		titleView.setVisibility(View.VISIBLE);
		centerViewRoot.setVisibility(View.GONE);

		titleView.setText(resId);
	}

	public final void setShanliaoTitle(Spanned text) {
		if (text == null) {
			return;
		}

		titleView.setCompoundDrawables(null, null, null, null);
		titleView.setClickable(false);
		titleView.setVisibility(View.VISIBLE);
		centerViewRoot.setVisibility(View.GONE);

		titleView.setText(text);
	}

	public final void setShanliaoTitle(SpannableStringBuilder text) {
		if (text == null) {
			return;
		}

		titleView.setCompoundDrawables(null, null, null, null);
		titleView.setClickable(false);
		titleView.setVisibility(View.VISIBLE);
		centerViewRoot.setVisibility(View.GONE);

		titleView.setText(text);
	}

	/**
	 * The -1 passed here selects the built-in default icon in setTitleWithIcon.
	 */
	public final void setTitleWithDefaultIcon(String title, OnClickListener listener) {
		setTitleWithIcon(title, -1, listener);
	}

	public final void setTitleWithIcon(String title, int iconResId, OnClickListener listener) {
		titleView.setVisibility(View.VISIBLE);
		centerViewRoot.setVisibility(View.GONE);

		titleView.setText(title);

		Drawable icon;
		if (iconResId == -1) {
			icon = ContextCompat.getDrawable(getContext(), 2131231044);
		} else {
			icon = ContextCompat.getDrawable(getContext(), iconResId);
		}
		// setCompoundDrawables draws a drawable using its own bounds, so they are set to its
		// intrinsic size first or the icon would not show at its proper size.
		icon.setBounds(0, 0, Double.valueOf(icon.getIntrinsicWidth()).intValue(), Double.valueOf(icon.getIntrinsicHeight()).intValue());// 设置边界
		titleView.setCompoundDrawables(null, null, icon, null);
		titleView.setClickable(true);
		titleView.setOnClickListener(listener);
	}

	/**
	 * 设置顶部导航栏颜色
	 */
	public void setThemeStyle(int themeType) {
		// The same color is fetched for the root and for each container, so the whole bar shows
		// one uniform background.
		rlNavigationRoot.setBackgroundColor(UiUtils.getAppColor(themeType));
		centerViewRoot.setBackgroundColor(UiUtils.getAppColor(themeType));
		leftMenuBar.setBackgroundColor(UiUtils.getAppColor(themeType));
		centerViewRoot.setBackgroundColor(UiUtils.getAppColor(themeType));
		rightMenuBar.setBackgroundColor(UiUtils.getAppColor(themeType));
	}

}
