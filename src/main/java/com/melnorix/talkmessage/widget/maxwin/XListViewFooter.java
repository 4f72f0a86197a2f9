/*
 * A load-more footer that inflates a layout holding a hint text and a loading spinner, whose
 * drawable comes from the current skin. setState maps numbers to displays: 0 is the normal hint, 1
 * the ready hint, 2 the spinner, 3 the completed hint with the content collapsed to zero height,
 * and 4 hides both. Content height and bottom margin are changed through the content view's
 * LinearLayout params.
 */
package com.melnorix.talkmessage.widget.maxwin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.skin.SkinManager;

public class XListViewFooter extends LinearLayout {
	
	private Context context;
	
	private View contentView;
	private TextView hintText;
	private LinearLayout loadingView;
	private int state;
	
	public XListViewFooter(Context context) {
		super(context);
		init(context);
	}
	
	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LinearLayout loadMoreView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		addView(loadMoreView);
		// The view is inflated with no parent, so it gets its width-filling params here.
		loadMoreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		contentView = loadMoreView.findViewById(R.id.xlistview_footer_content);
		loadingView = (LinearLayout)loadMoreView.findViewById(R.id.xlistview_footer_loading);
		ProgressBar progressBar = (ProgressBar) loadMoreView.findViewById(R.id.progressbar);
		progressBar.setIndeterminateDrawable(SkinManager.getInstance().getSkinResources().getAnimationDrawable());

		hintText = (TextView)loadMoreView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	/**
	 * 隐藏footerView的内容，，只显示footerView
	 */
	public void hideContent(){
		// The cast assumes the content view sits directly in a LinearLayout.
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = 0;
		contentView.setLayoutParams(lp);
	}

	/**
	 * 显示footerView的内容
	 */
	public void showContent(){
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}
	
	public void setBottomMargin(int height) {
        // Negative margins are ignored, leaving the previous margin.
        if (height < 0) return ;
        LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
	}
	
	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
        return lp.bottomMargin;
	}
	
	public int getState() {
		return state;
	}
	
	public void setState(int state) {
		
		// Every call first hides both views, so each state shows only what it turns on.
		hintText.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.INVISIBLE);
		
		this.state = state;
		// States 3 and 4 return before showContent, so state 4 keeps whatever content height the
		// previous state left.
		if(state == 3){ // 没有更多啦
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(R.string.xlistview_footer_hint_completed);
			hideContent();
			return;
		}else if(state == 4){ // 清空提示
			hintText.setText("");
			hintText.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.INVISIBLE);
			return;
		}
		if (state == 1) { // 释放加载更多
			hintText.setVisibility(View.VISIBLE);
			
			hintText.setText(R.string.xlistview_footer_hint_ready);
		} else if(state == 2){ // 正在加载
			loadingView.setVisibility(View.VISIBLE);
		} else if(state == 0){ // 正常加载更多

			hintText.setVisibility(View.VISIBLE);
			hintText.setText(R.string.xlistview_footer_hint_normal);

		}
		showContent();
	}
	
}
