/*
 * Shows a recommendation screen built from one snapshot of RecommendationManager's categories,
 * rooms and users, taken in onCreate. Categories and rooms share a group section whose container
 * is clipped to five rows, with an expand toggle, while users are capped at five entries. When all
 * three lists are empty, an empty-state image replaces the content. The row height is measured
 * once in a layout callback and then shared with the toggle, so the toggle stays inert until that
 * measurement succeeds. Tapping a row opens a detail screen only while the network is connected;
 * otherwise a toast is shown.
 */
package com.melnorix.talkmessage.chat.recommend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.facade.ChatManager;
import app.facade.AccountState;
import app.facade.RecommendationManager;
import app.group.detail.JoinType;
import app.message.model.RecommendMessage;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.recommend.adapter.RecommendAdapters;
import com.melnorix.talkmessage.chat.search.SearchPersonalDetails;
import com.melnorix.talkmessage.group.GroupDetailInfoActivity;
import com.melnorix.talkmessage.group.state.ShareSelection;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import app.cache.ConnectivityUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

public class RecommendMessageListActivity extends ShanLiaoActivityWithBack {
 private RecommendAdapters recommendAdapter;
 private com.chad.library.adapter.base.BaseQuickAdapter groupAdapter;
 private LinearLayout listContainer;
 private ScrollView scrollView;
 private LinearLayout contentLayout;
 private LinearLayout expandButton;
 private TextView expandText;
 private ImageView expandArrow;
 /**
  * True while the group container shows every row; flipped only after the toggle has resized the
  * container.
  */
 private boolean expanded = false;
 /**
  * Height in pixels of one group row. It stays 0 until the first layout pass measures a row, and
  * every height calculation multiplies by it.
  */
 private int itemHeight = 0;
 /**
  * Number of group rows shown while collapsed. It is also the threshold above which the expand
  * button appears.
  */
 private int visibleCount = 5;
 /**
  * Categories plus rooms, because both lists sit inside the same clipped container.
  */
 private int totalGroupCount = 0;

 private ImmutableList<RecommendMessage.RecommendCategory> groupItems;
 private ImmutableList<RecommendMessage.RecommendRoom> suggestionItems;
 private ImmutableList<RecommendMessage.RecommendUser> personItems;

 private RecyclerView groupRecyclerView;
 private LinearLayout groupSection;
 private com.chad.library.adapter.base.BaseQuickAdapter personAdapter;
 private RecyclerView personRecyclerView;
 private LinearLayout personSection;
 private com.chad.library.adapter.base.BaseQuickAdapter suggestionAdapter;
 private RecyclerView suggestionRecyclerView;
 private RelativeLayout emptyView;
 private ImageView emptyImage;
 private Bitmap emptyBitmap;
 private RelativeLayout contentView;

 /**
  * Runs on every new instance, so each opening of the screen starts with ShareSelection cleared.
  */
 public RecommendMessageListActivity() {
  ShareSelection.clear();
 }

 /**
  * Clips the container back to the first visibleCount rows, for example 120 px × 5 = 600 px.
  */
 private void collapseList() {
  ViewGroup.LayoutParams params = listContainer.getLayoutParams();
  params.height = itemHeight * visibleCount;
  listContainer.requestLayout();
 }

 /**
  * The sum works out to itemHeight × totalGroupCount. With 120 px rows and 8 entries,
  * collapsedCount is 3 and the height becomes 600 + 360 = 960 px.
  */
 private void expandList() {
  int collapsedCount = totalGroupCount - visibleCount;
  ViewGroup.LayoutParams params = listContainer.getLayoutParams();
  params.height = itemHeight * visibleCount + itemHeight * collapsedCount;
  listContainer.requestLayout();
 }

 private void bindExpandToggle() {
  expandButton.setOnClickListener(v -> {
   // Ignores taps until the layout callback has measured a row; otherwise both heights would
   // compute to 0 and hide the list.
   if (itemHeight == 0) {
    return;
   }

   if (expanded) {
    expandText.setText(getResources().getString(R.string.expand));
    expandArrow.setSelected(false);
    collapseList();
   } else {
    expandText.setText(getResources().getString(R.string.collapse));
    expandArrow.setSelected(true);
    expandList();
   }

   expanded = !expanded;
  });

 }

 /**
  * Bounces the arrow down 20 px and back forever, to draw attention to the expand button. It is
  * started only when there are more rows than fit.
  */
 private void startArrowAnimation() {
  Animation animation = new TranslateAnimation(
                                                0.0f, 0.0f, // fromXDelta/toXDelta: 保持0（不左右移动）
                                                0.0f, 20.0f); // fromYDelta/toYDelta: 0→20（纵向下移20像素）
  animation.setDuration(500);                 // 单次往返耗时1000ms
  animation.setRepeatCount(Animation.INFINITE); // 无限重复
  animation.setRepeatMode(Animation.REVERSE);  // 往返模式（自动回到起点）
  animation.setInterpolator(new AccelerateDecelerateInterpolator()); // 匀加速→匀减速
  expandArrow.setAnimation(animation);
  animation.startNow(); // 立即启动动画
 }

 private void openGroupDetail(RecommendMessage.RecommendCategory item) {
  Intent intent = new Intent(getContext(), GroupDetailInfoActivity.class);
  // The current account timestamp is passed as the user extra, together with the item's updated
  // time as the group extra.
  intent.putExtra(GroupDetailInfoActivity.userIdExtra, AccountState.getInstance().getTimestamp());
  intent.putExtra(GroupDetailInfoActivity.groupIdExtra, item.getUpdatedTime());
  intent.putExtra(GroupDetailInfoActivity.inviteTypeExtra, JoinType.SYSTEM_RECOMMENDATION.getValue());
  // The intent is built first but launched only when connected; offline, the user gets a toast and
  // stays on this screen.
  if (ConnectivityUtils.isNetworkConnected()) {
   gotoActivity(intent);
  } else {
   ToastUtils.showToastText(getContext(), getContext().getString(R.string.network_not_connected));
  }
 }

 private void openSuggestionDetail(RecommendMessage.RecommendRoom item) {
  Intent intent = new Intent(getContext(), GroupDetailInfoActivity.class);
  intent.putExtra(GroupDetailInfoActivity.userIdExtra, AccountState.getInstance().getTimestamp());
  intent.putExtra(GroupDetailInfoActivity.groupIdExtra, item.getId());
  intent.putExtra(GroupDetailInfoActivity.inviteTypeExtra, JoinType.SYSTEM_RECOMMENDATION.getValue());
  if (ConnectivityUtils.isNetworkConnected()) {
   gotoActivity(intent);
  } else {
   ToastUtils.showToastText(getContext(), getContext().getString(R.string.network_not_connected));
  }
 }

 /**
  * Reads the size of each list, so onCreate must assign groupItems, personItems and
  * suggestionItems before calling this, or it throws a NullPointerException.
  */
 private void initView(){
  listContainer=(LinearLayout) findViewById(R.id.recycler_layout);
  scrollView=(ScrollView) findViewById(R.id.recommend_view);
  contentLayout=(LinearLayout) findViewById(R.id.main_content_layout);
  expandButton=(LinearLayout) findViewById(R.id.expand_button);
  expandText=(TextView) findViewById(R.id.expand_text);
  expandArrow=(ImageView) findViewById(R.id.expand_arrow_icon);
  groupSection=(LinearLayout) findViewById(R.id.group_section);
  personSection=(LinearLayout) findViewById(R.id.person_section);

  // Vertical scrolling is disabled on all three lists, so they lay out every row and the outer
  // ScrollView does the scrolling; clipping comes only from the container height.
  LinearLayoutManager groupManager = new LinearLayoutManager(getContext()) {
   @Override
   public boolean canScrollVertically() {return false;}
  };
  LinearLayoutManager suggestionManager = new LinearLayoutManager(getContext()) {
   @Override
   public boolean canScrollVertically() {return false;}
  };
  LinearLayoutManager personManager = new LinearLayoutManager(getContext()) {
   @Override
   public boolean canScrollVertically() {return false;}
  };

  groupRecyclerView=(RecyclerView) findViewById(R.id.group_recyclerview);
  groupRecyclerView.setLayoutManager(groupManager);

  suggestionRecyclerView=(RecyclerView) findViewById(R.id.suggestion_recyclerview);
  suggestionRecyclerView.setLayoutManager(suggestionManager);

  personRecyclerView=(RecyclerView) findViewById(R.id.person_recyclerview);
  personRecyclerView.setLayoutManager(personManager);
  emptyView=(RelativeLayout) findViewById(R.id.empty_content_view);
  contentView=(RelativeLayout) findViewById(R.id.content_view);
  emptyImage=(ImageView) findViewById(R.id.empty_content_image);
  emptyBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.recommend_empty);

  // A is categories, B is users and C is rooms. Only A and C count towards the clipped group
  // container.
  int A=groupItems.size();
  int B=personItems.size();
  int C=suggestionItems.size();
  totalGroupCount=A+C;
  // Hidden by default, so the button shows only in the single case below, where rows overflow.
  expandButton.setVisibility(View.GONE);
  if((A+B+C)>0){
   contentView.setVisibility(View.VISIBLE);
   emptyView.setVisibility(View.GONE);
   if(totalGroupCount>0){
    groupSection.setVisibility(View.VISIBLE);
    // For example, 3 categories and 4 rooms give 7 > 5, so the button and arrow animation appear;
    // exactly 5 rows do not.
    if(totalGroupCount>visibleCount){
     expandButton.setVisibility(View.VISIBLE);
     expandText.setText(getResources().getString(R.string.expand));
     expandArrow.setSelected(false);
     startArrowAnimation();
    }
   }else{
    groupSection.setVisibility(View.GONE);
   }
   if(personItems.size()>0){
    personSection.setVisibility(View.VISIBLE);
   }else {
    personSection.setVisibility(View.GONE);
   }
  } else {
   // Reached only when all three lists are empty; the decoded bitmap is used only in this branch.
   contentView.setVisibility(View.GONE);
   emptyView.setVisibility(View.VISIBLE);
   emptyImage.setImageBitmap(emptyBitmap);
  }
 }

 @Override
 protected void onCreate(Bundle save){
  super.onCreate(save);
  setContentView(R.layout.fragment_recommend_view);
  setThemeStyle(R.color.LightTheme);
  groupItems = RecommendationManager.getInstance().getRecommendCategories();
  suggestionItems = RecommendationManager.getInstance().getRecommendRooms();
  personItems = RecommendationManager.getInstance().getRecommendUsers();
  // The views must exist before the adapters are attached and the toggle is bound, which is why
  // initView comes first.
  initView();
  setupGroupList();
  setupSuggestionList();
  setupPersonList();
  bindExpandToggle();
  // Both calls run after the screen is built from the snapshot already taken above, so their
  // effects do not change the lists shown here.
  RecommendationManager.getInstance().notifySystemRecommendation();
  ChatManager.getInstance().createGuessYouLikeRequest();
 }
 @Override
 protected String getTitleString() {return this.getString(R.string.ai_assistant_title);}

 @Override
 protected void onDestroy() {super.onDestroy();}

 private void openPersonDetail(RecommendMessage.RecommendUser item) {
  Intent intent = new Intent(getContext(), SearchPersonalDetails.class);
  intent.putExtra(SearchPersonalDetails.EXTRA_USER_ID_KEY, item.getId());
  if (ConnectivityUtils.isNetworkConnected()) {
   gotoActivity(intent);
  } else {
   ToastUtils.showToastText(getContext(), getContext().getString(R.string.network_not_connected));
  }
 }

 private void setupGroupList() {
  groupRecyclerView.setNestedScrollingEnabled(false);
  ViewTreeObserver viewTreeObserver=groupRecyclerView.getViewTreeObserver();
  // The listener is never removed and fires on every layout pass; the itemHeight == 0 guard makes
  // it a no-op once a nonzero height has been recorded.
  viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
   @Override
   public void onGlobalLayout() {
    if(itemHeight==0){
     if(groupItems.size()>0){
      // Measures row 0 of the category list, or of the room list when there are no categories. If
      // the measured height is still 0, the next layout pass tries again.
      itemHeight=groupRecyclerView.findViewHolderForAdapterPosition(0).itemView.getHeight();//行高
      if(totalGroupCount>visibleCount){
       ViewGroup.LayoutParams params=listContainer.getLayoutParams();
       // Applies the collapsed height as soon as the height is known; this mirrors collapseList,
       // but expanded is not touched here.
       params.height=itemHeight*visibleCount;
       listContainer.requestLayout();
      }
     }
     else if(suggestionItems.size()>0){
      itemHeight=suggestionRecyclerView.findViewHolderForAdapterPosition(0).itemView.getHeight();//行高
      if(totalGroupCount>visibleCount){
       ViewGroup.LayoutParams params=listContainer.getLayoutParams();
       params.height=itemHeight*visibleCount;
       listContainer.requestLayout();
      }
     }
    }
   }
  });
  recommendAdapter = new RecommendAdapters();
  // Each list gets its own adapter from a fresh RecommendAdapters; the recommendAdapter field ends
  // up holding whichever factory was created last.
  groupAdapter = recommendAdapter.createKeywordAdapter(groupItems);
  groupAdapter.setAnimationEnable(false);
  groupRecyclerView.setAdapter(groupAdapter);
  groupAdapter.addChildClickViewIds(R.id.recommend_mgs_layout);
  groupAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
   @Override
   public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
    // The position indexes straight into groupItems because the adapter was built from that same
    // list in the same order.
    openGroupDetail(groupItems.get(position));
   }
  });
 }

 private void setupPersonList() {
  personRecyclerView.setNestedScrollingEnabled(false);
  recommendAdapter = new RecommendAdapters();
  // Only the first five users are bound. Taps can only report positions 0–4, which still line up
  // with personItems because subList keeps its leading order.
  if (personItems.size() > 5) {
   personAdapter = recommendAdapter.createProfileAdapter(personItems.subList(0,5));
  } else {
   personAdapter = recommendAdapter.createProfileAdapter(personItems);
  }
  personAdapter.setAnimationEnable(false);
  personRecyclerView.setAdapter(personAdapter);
  personAdapter.addChildClickViewIds(R.id.recommend_profile_layout);
  personAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
   @Override
   public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
    openPersonDetail(personItems.get(position));
   }
  });
 }

 private void setupSuggestionList() {
  suggestionRecyclerView.setNestedScrollingEnabled(false);
  recommendAdapter = new RecommendAdapters();
  suggestionAdapter = recommendAdapter.createGroupAdapter(suggestionItems);
  suggestionAdapter.setAnimationEnable(false);
  suggestionRecyclerView.setAdapter(suggestionAdapter);
  suggestionAdapter.addChildClickViewIds(R.id.recommend_mgs_layout);
  suggestionAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
   @Override
   public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
    // The position maps to suggestionItems the same way, since that list backs the adapter.
    openSuggestionDetail(suggestionItems.get(position));
   }
  });
 }
}
