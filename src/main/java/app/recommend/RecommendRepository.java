/*
 * Builds recommendation lists from the newest recommend-type message of the system recommendation
 * user. Each public method queries MessageRepository for those messages and takes the last element
 * of the result as the latest one. The category, user and room lists are copied out of that
 * message. The method then drops every entry whose key matches an id from the member lists of
 * ItemFacade or MessageQueryService. When no message exists, each method returns an empty result
 * rather than null.
 */
package app.recommend;

import chat.conversation.ConversationItemInfo;
import chat.conversation.PrivateConversation;
import app.chat.details.MemberRecord;
import app.chat.type.SystemUserType;
import app.cache.base2.LoggerSupport;
import app.contact.model.NamedChat;
import app.facade.ItemFacade;
import app.facade.MessageQueryService;
import app.facade.MessageRepository;
import app.message.model.MessageContent;
import app.message.model.RecommendMessage;
import app.message.model.RecommendMessage.RecommendCategory;
import app.message.model.RecommendMessage.RecommendRoom;
import app.message.model.RecommendMessage.RecommendUser;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RecommendRepository extends LoggerSupport {

  /**
   * Created eagerly when the class loads, unlike the holder-based singletons elsewhere.
   */
  private static final
  RecommendRepository INSTANCE = new RecommendRepository();

  public static
  RecommendRepository getInstance() {
    return INSTANCE;
  }

  private
  RecommendRepository(){}

  private
  MessageRepository getSettings(){
    return MessageRepository.getInstance();
  }

  public
  PrivateConversation getLatestRecommendMessage(){
    // Starts as an empty conversation, so callers get a non-null object when there are no
    // recommend messages.
    PrivateConversation latest = new PrivateConversation();
    List<? extends ConversationItemInfo> recommendMessageList = getSettings().filterByTypes(SystemUserType.SYSTEM_RECOMMENDATION_USER.getValue(), ImmutableSet.of(MessageContent.ContentType.RECOMMEND_MESSAGE));
    if (recommendMessageList.size() > 0){
      // The last element of the filtered list is treated as the latest; a non-PrivateConversation
      // element would throw ClassCastException here.
      latest = (PrivateConversation) recommendMessageList.get(recommendMessageList.size() - 1);
    }
    return latest;
  }

  public
  ImmutableList<RecommendCategory> getRecommendItems(){
    ImmutableList.Builder<RecommendCategory> builder = ImmutableList.builder();
    List<? extends ConversationItemInfo> recommendMessageList = getSettings().filterByTypes(SystemUserType.SYSTEM_RECOMMENDATION_USER.getValue(), ImmutableSet.of(MessageContent.ContentType.RECOMMEND_MESSAGE));
    List<RecommendCategory> categories = new ArrayList<>();
    if (recommendMessageList.size() > 0){
      RecommendMessage recommendMessage = (RecommendMessage)((PrivateConversation)recommendMessageList.get(recommendMessageList.size() - 1)).getContent();
      // Copies the categories into a mutable list, because the iterator below removes from it.
      for (int i = 0;i < recommendMessage.getCategories().size();i++){
        categories.add(recommendMessage.getCategories().get(i));
      }
      // Member records supply the ids that are filtered out of the categories.
      List<MemberRecord> approvalList = ItemFacade.getInstance().listMemberRecords();
      for (int i = 0;i < approvalList.size();i++){
        for (int j = 0;j < categories.size();j++){
          // Each pass removes every match for the current record, so later passes over j for that
          // record remove nothing more.
          Iterator<RecommendCategory> iter = categories.iterator();
          while (iter.hasNext()){
            RecommendCategory category = iter.next();
            // Compares the category's updated time, not an id, with the record id; for example,
            // categories with updated times 5 and 7 and a record id of 7 leave only the category
            // with time 5.
            if (category.getUpdatedTime() == approvalList.get(i).getId()){
              iter.remove();
            }
          }
        }
      }
      return builder.addAll(categories).build();
    }
    return builder.build();
  }

  public
  ImmutableList<RecommendUser> getRecommendUsers(){
    ImmutableList.Builder<RecommendUser> builder = ImmutableList.builder();
    List<? extends ConversationItemInfo> recommendMessageList = getSettings().filterByTypes(SystemUserType.SYSTEM_RECOMMENDATION_USER.getValue(), ImmutableSet.of(MessageContent.ContentType.RECOMMEND_MESSAGE));
    List<RecommendUser> users = new ArrayList<>();
    if (recommendMessageList.size() > 0){
      // Same latest-message selection as the other methods; the content is cast to
      // RecommendMessage.
      RecommendMessage recommendMessage = (RecommendMessage)((PrivateConversation)recommendMessageList.get(recommendMessageList.size() - 1)).getContent();
      for (int i = 0;i < recommendMessage.getUsers().size();i++){
        users.add(recommendMessage.getUsers().get(i));
      }
      // Each member profile is cast to NamedChat, so a list holding other types throws here.
      List<?> members = MessageQueryService.getInstance().listMemberProfiles();
      for (int i = 0;i < members.size();i++){
        for (int j = 0;j < users.size();j++){
          Iterator<RecommendUser> iter = users.iterator();
          while (iter.hasNext()){
            RecommendUser user = iter.next();
            // Drops any recommended user whose id equals a listed member's id.
            if (user.getId() == ((NamedChat) members.get(i)).getId()){
              iter.remove();
            }
          }
        }
      }
      return builder.addAll(users).build();
    }
    return builder.build();
  }

  public
  ImmutableList<RecommendRoom> getRecommendGroups(){
    ImmutableList.Builder<RecommendRoom> builder = ImmutableList.builder();
    List<? extends ConversationItemInfo> recommendMessageList = getSettings().filterByTypes(SystemUserType.SYSTEM_RECOMMENDATION_USER.getValue(), ImmutableSet.of(MessageContent.ContentType.RECOMMEND_MESSAGE));
    List<RecommendRoom> groups = new ArrayList<>();
    if (recommendMessageList.size() > 0){
      RecommendMessage recommendMessage = (RecommendMessage)((PrivateConversation)recommendMessageList.get(recommendMessageList.size() - 1)).getContent();
      for (int i = 0;i < recommendMessage.getRooms().size();i++){
        groups.add(recommendMessage.getRooms().get(i));
      }
      // Rooms are filtered against the same member records that getRecommendItems uses.
      List<MemberRecord> approvalList = ItemFacade.getInstance().listMemberRecords();
      for (int i = 0;i < approvalList.size();i++){
        for (int j = 0;j < groups.size();j++){
          Iterator<RecommendRoom> iter = groups.iterator();
          while (iter.hasNext()){
            RecommendRoom group = iter.next();
            // Removes rooms whose id matches a record id.
            if (group.getId() == approvalList.get(i).getId()){
              iter.remove();
            }
          }
        }
      }
      return builder.addAll(groups).build();
    }
    return builder.build();
  }

}
