/*
 * Lists contacts found by a search. Each row shows a name, a detail line chosen by the search kind
 * and an avatar, and the activity's current search text is colored where it first appears in the
 * name and the detail. Rows are recycled through a holder in the view's tag, and a tap on a row
 * passes that row's ContactWrapper to the PersonClickListener.
 */
package com.melnorix.talkmessage.chat.search.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cache.ImageUrls;
import app.contact.model.NamedChat;
import app.session.model.SearchQuery;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.search.SearchGroupOrPersonOrNicknameActivity;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.List;

public class SearchPersonAdapter extends BaseAdapter {

  private List<ContactWrapper> items = null;
  private SearchGroupOrPersonOrNicknameActivity activity;
  private LayoutInflater inflater;
  private SearchQuery.Kind searchType;

  PersonClickListener clickListener;

  public SearchPersonAdapter(SearchGroupOrPersonOrNicknameActivity activity, List<ContactWrapper> items, SearchQuery.Kind searchType, PersonClickListener clickListener) {
    this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.activity = activity;
    this.items = items;
    this.searchType = searchType;
    this.clickListener = clickListener;
  }



  /**
   * Appends to the same list the adapter was built with, so the caller's list grows too, then
   * redraws.
   */
  public void addItems(List<ContactWrapper> newItems){
    items.addAll(newItems);
    notifyDataSetChanged();
  }

  /**
   * Only the first occurrence is colored. The builder starts from the view's current text so spans
   * already on it, such as emoji spans, are kept, and so it must run after that text is set.
   */
  public void highlightKeyword(TextView view) {

    String searchText = activity.getSearchText();
    String viewText = view.getText().toString();
    if (viewText.contains(searchText)) {
      SpannableStringBuilder spannableStringBuilder =  new SpannableStringBuilder(view.getText());
      spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity,R.color.search_text_green)),viewText.indexOf(searchText),viewText.indexOf(searchText)+searchText.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
      view.setText(spannableStringBuilder);
    }

  }




  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    PersonViewHolder holder;
    View view = convertView;
    if (view == null) {
      holder = new PersonViewHolder();
      view = inflater.inflate(R.layout.layout_search_contact_item, parent, false);
      holder.container = (LinearLayout) view.findViewById(R.id.container);
      holder.avatar = (CustomRoundImage) view.findViewById(R.id.left_view);
      holder.nameText = (TextView)view.findViewById(R.id.title_text);
      holder.detailText = (TextView)view.findViewById(R.id.detail_text);

      view.setTag(holder);
    } else {
      holder = (PersonViewHolder) view.getTag();
    }
    ContactWrapper wrapper = items.get(position);
    NamedChat appItem = wrapper.getAppItem();
    // An empty name hides the title view; any other name is set with emoji handling.
    if(appItem.getOwner().getText().equals("")) {
      holder.nameText.setVisibility(View.GONE);
    }else{
      holder.nameText.setVisibility(View.VISIBLE);
      EmojiSpans.setEmojiText(appItem.getOwner().getText(), holder.nameText);
    }
    // Default detail text; it is also the fallback when a username is absent, and any search kind
    // not listed below keeps it.
    String detailText = ContextUtils.getAppContext().getResources().getString(R.string.unpublic_number);
      switch (searchType){
        case NICKNAME:
        case TALK_TALK_NUMBER: {
          // getUsername().or(...) supplies the username or, when it is absent, the default text
          // after the account label.
          detailText = String.format(
            ContextUtils.getAppContext().getString(R.string.account_number) + "%s",
            wrapper.getUsername().or(detailText));
          break;
        }
        case MOBILE_PHONE:{
          detailText = String.format(
                ContextUtils.getAppContext().getString(R.string.mobile_number)+"%s",
                wrapper.getPhonenum());
          break;
        }
        case ROOM_NUMBER: {
          detailText = String.format(
              ContextUtils.getAppContext().getString(R.string.room_number) + "%s",
              wrapper.getUsername().or(detailText));
          break;
        }

      }



    // Highlighting runs after each text is set because it reads the text back from the view.
    highlightKeyword(holder.nameText);
    holder.detailText.setText(detailText);
    highlightKeyword(holder.detailText);

    // The avatar uses the small-size URL built from getFormattedName, with the name text passed
    // alongside.
    holder.avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(appItem.getFormattedName()),appItem.getOwner().getText());

    // The listener is replaced on each bind and captures this row's wrapper; a null clickListener
    // ignores taps.
    holder.container.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if(clickListener != null) {
          clickListener.onItemClick(v, wrapper);
        }
      }

    });

    return view;
  }


  static final class PersonViewHolder {
    LinearLayout container;
    CustomRoundImage avatar;
    TextView nameText;
    TextView detailText;
  }

  public static interface PersonClickListener {
      void onItemClick(View v, ContactWrapper wrapper);
  }

}
