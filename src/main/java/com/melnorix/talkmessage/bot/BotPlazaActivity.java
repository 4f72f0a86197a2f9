/*
 * Lists bot accounts from ConversationStore and lets the user open a bot's detail page or start a
 * chat with it. onCreate calls loadBots(true), which shows the stored contacts first and then
 * requests a fresh list. Each result is swapped into the immutable bots field on the main thread,
 * and the adapter is notified. PlazaAdapter renders each ParticipantView with name, subtitle,
 * avatar and a status button whose behaviour depends on isSelf(). Starting a chat saves a greeting
 * through sendGreeting and then opens PersonalChatActivity for the same id.
 */
package com.melnorix.talkmessage.bot;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.conversation.summary.ParticipantView;
import app.facade.ConversationStore;
import app.facade.MessageRepository;
import app.cache.MainThread;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.model.message.MessageModel;
import chat.conversation.PrivateConversation;
import app.message.model.MessageContent;
import app.chat3.ChatHistory;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.MessageConverter;
import com.melnorix.talkmessage.utils.image.ImageLoadCallback;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.listview.BaseListView;

public class BotPlazaActivity extends ShanLiaoActivityWithBack {


    private BaseListView listView;
    /**
     * Starts empty, so the list shows its empty view until a load finishes. The field is replaced
     * and read by the adapter on the main thread.
     */
    private ImmutableList<ParticipantView> bots = ImmutableList.of();
    private PlazaAdapter adapter;

    private void initView() {
        listView = (BaseListView) findViewById(R.id.bot_list_view);
        adapter = new PlazaAdapter();
        listView.setAdapter(adapter);
    }

    // Shows the locally stored bots first, then requests a fresh list.
    private void loadBots(boolean checkCache) {
        if (checkCache) {
            // The cached read and the follow-up request both start on the IoController thread.
            // Only the field swap and notify are posted to the main thread, where the adapter
            // reads bots.
            IoController.getInstance().runOnBackground(new Runnable() {
                @Override
                public void run() {
                    final ImmutableList<ParticipantView> cached = ConversationStore.getInstance().listContacts();
                    // Calling with false skips this branch and goes straight to the request, so
                    // the recursion stops after one level.
                    loadBots(false);
                    MainThread.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            bots = cached;
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
            return;
        }
        ConversationStore.getInstance().submitSendRequest(new UploadCallback() {
            @Override
            public void execute(UploadParams result) {
                // Only a successful result that is a ChatHistory updates the list. Any other
                // result leaves the bots already shown in place.
                if (result.getSource() && result instanceof ChatHistory) {
                    // The bots are re-read from the store instead of being taken from the result
                    // object.
                    final ImmutableList<ParticipantView> loaded = ConversationStore.getInstance().listContacts();
                    MainThread.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            bots = loaded;
                            adapter.notifyDataSetChanged();
                        }
                    });
                    return;
                }
            }
        });
    }

    /**
     * Builds a text message for botId whose text and caption are both the open string, marks it
     * SENDING, converts it to an outgoing conversation message and saves it through the
     * repository.
     */
    private void sendGreeting(long botId) {
        ChatMessageItem message = new ChatMessageItem();
        message.setPredefineType(MessageContent.ContentType.TEXT);
        message.setConversationId(botId);
        message.setText(getString(com.netease.nim.uikit.R.string.open));
        message.setCaption(getString(com.netease.nim.uikit.R.string.open));
        message.setBubbleStyle(MessageModel.Status.SENDING);
        PrivateConversation conversation = MessageConverter.toOutgoingMessage(message);
        MessageRepository.getInstance().saveMessage(conversation);
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.official_accounts);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bot_plaza);
        initView();
        // With bots empty at start, the empty layout shows until a load posts a non-empty list.
        listView.setEmptyView(findViewById(R.id.empty_layout));
        // true makes the first load show the stored bots before the network request.
        loadBots(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any loading indicator still showing.
        LoadingUtils.dismiss();
    }

    class PlazaAdapter extends BaseAdapter {

        /**
         * Created lazily by the first inflated row and then shared by every row's avatar load.
         */
        public ImageLoadCallback roundedCornerTransform;

        @Override
        public int getCount() {
            return bots.size();
        }

        @Override
        public Object getItem(int position) {
            return bots.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlazaViewHolder holder;
            if (convertView == null) {
                holder = new PlazaViewHolder();
                convertView =
                        LayoutInflater.from(BotPlazaActivity.this).inflate(R.layout.item_bot_plaza, parent, false);
                holder.avatarView = convertView.findViewById(R.id.image_thumbnail_view);
                holder.statusText = convertView.findViewById(R.id.status_text);
                holder.nameText = convertView.findViewById(R.id.name_text);
                holder.descText = convertView.findViewById(R.id.desc_text);
                if (roundedCornerTransform == null) {
                    roundedCornerTransform = new ImageLoadCallback(BotPlazaActivity.this, UiUtils.dpToPx(3.0F), 0);
                }
                // Runs on each inflation and always sets the same left-corner setting on the
                // shared transform.
                roundedCornerTransform.setCorners(ImageLoadCallback.Corner.LEFT);
                convertView.setTag(holder);
            } else {
                holder = (PlazaViewHolder) convertView.getTag();
            }
            final ParticipantView participant = (ParticipantView) getItem(position);
            holder.nameText.setText(participant.getDisplayName());
            // The subtitle is optional, and an absent one shows as empty text.
            holder.descText.setText((CharSequence) participant.getSubtitle().or(""));
            // Listeners are set on every bind, not only on inflation, so a recycled row acts for
            // the participant it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BotPlazaActivity.this, BotDetailActivity.class);
                    intent.putExtra("INTENT_KEY_USERID", participant.getId());
                    gotoActivity(intent);
                }
            });
            // isSelf() picks both the label and the colour: the hi string in grey, or the select
            // string in blue.
            holder.statusText.setText(getString(participant.isSelf() ? R.string.hi : R.string.select));
            holder.statusText.setTextColor(
                    Color.parseColor(participant.isSelf() ? "#ffADADAD" : "#00b1f8"));
            holder.statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on an isSelf() row does nothing.
                    if (participant.isSelf()) {
                        return;
                    }
                    // The indicator is dismissed in this listener once the chat is opened.
                    LoadingUtils.showLoading(BotPlazaActivity.this);
                    sendGreeting(participant.getId());
                    Intent intent = new Intent(BotPlazaActivity.this, PersonalChatActivity.class);
                    intent.putExtra("INTENT_KEY_USERID", participant.getId());
                    intent.putExtra("INTENT_KEY_USER_NAME",
                            participant.getDisplayName());
                    // getPlainText() is used as the head URL here and as the avatar URL below.
                    intent.putExtra("INTENT_KEY_USER_HEAD_URL", participant.getPlainText());
                    gotoActivity(intent);
                    LoadingUtils.dismiss();
                }
            });
            ImageLoader.create(BotPlazaActivity.this)
                    .loadUrlWithTransforms(participant.getPlainText(), holder.avatarView, R.drawable.avatar, roundedCornerTransform);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across list replacements.
            return position;
        }
    }

    static final class PlazaViewHolder {
        TextView descText;
        ImageView avatarView;
        TextView nameText;
        TextView statusText;
    }
}
