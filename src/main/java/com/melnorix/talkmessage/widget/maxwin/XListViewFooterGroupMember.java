/*
 * A footer for group member lists with a loading spinner and a hint view, built only from an XML
 * inflation constructor. setState keeps the hint view gone in every state. State 2 shows the
 * spinner, state 3 collapses the content to zero height, and any other value leaves the spinner
 * hidden with content shown. Height and bottom margin go through the content view's LinearLayout
 * params.
 */
package com.melnorix.talkmessage.widget.maxwin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melnorix.talkmessage.R;

public class XListViewFooterGroupMember extends LinearLayout {

	private Context context;
	
	private View contentView;
	private View hintView;
	private View loadingView;
	private int state;
	
	public XListViewFooterGroupMember(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LinearLayout loadMoreView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.xlistview_footer_group_member, null);
		addView(loadMoreView);
		// Inflated with no parent, so width-filling params are set here.
		loadMoreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		contentView = loadMoreView.findViewById(R.id.xlistview_footer_content);
		loadingView = loadMoreView.findViewById(R.id.pbGroupMemberLoading);
		hintView = loadMoreView.findViewById(R.id.lGroupMemberHint);

	}

	/**
	 * 隐藏footerView的内容，，只显示footerView
	 */
	public void hideContent(){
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
        // Negative margins are ignored.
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
	
	/**
	 * State 3 returns before showContent, so the content stays at zero height until a later non-3
	 * state restores WRAP_CONTENT.
	 */
	public void setState(int state) {

		hintView.setVisibility(View.GONE);
		loadingView.setVisibility(View.INVISIBLE);

		this.state = state;
		if(state == 3){ // 没有更多啦
			hintView.setVisibility(View.GONE);
			hideContent();
			return;
		}
	          
		if(state == 2){ // 正在加载
			loadingView.setVisibility(View.VISIBLE);
		} else if(state == 0){ // 正常加载更多

			hintView.setVisibility(View.GONE);

		}
		showContent();
	}
	
}
