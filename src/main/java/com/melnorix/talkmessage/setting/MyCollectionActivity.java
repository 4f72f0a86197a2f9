/*
 * Shows the user's saved messages as a paged, swipe-to-delete list and lets them preview,
 * download, open, delete or forward each one. onCreate reads whether the screen was opened from
 * settings or from a chat, then loadData asks AccountState for a page, passing the id of the last
 * bound row as a cursor. showList appends each page to CollectionAdapter, whose getView builds a
 * type-specific preview per message and wires its click, long-click and delete handlers. File and
 * audio-file rows get their download state from computeFileState, which reads DownloadManager,
 * ViewLoader and the static maps in FileUtils; this screen and its broadcast receiver both write
 * those maps. Opened from settings, a long press raises a forward button that hands the message to
 * ForwardActivity through TimedCache; opened from a chat, a confirmed tap puts the message in
 * ChatState.chatControllers and finishes the activity.
 */
package com.melnorix.talkmessage.setting;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chat.model2.Chat;
import app.chat.type.ChatType;
import app.facade.AccountState;
import app.upload2.UploadCallback;
import app.feed.message.MessageList;
import app.message.model.AudioMessage;
import app.message.model.FileMessage;
import app.message.model.GifMessage;
import app.message.model.ImageMessage;
import app.message.model.MessageContent;
import app.message.model.MessageContent.ContentType;
import app.message.model.SoundMessage;
import app.message.model.StickerMessage;
import app.message.model.TextMessage;
import app.message.model.VideoMessage;
import app.model.message.MessageModel;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import app.util.ImageSize;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.ViewLoader;
import com.melnorix.talkmessage.chat.ChatItemBounds;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.forward.ForwardActivity;
import com.melnorix.talkmessage.chat.photo.PhotosViewActivity;
import com.melnorix.talkmessage.chat.talkmodule.TextRectRegistry;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.setting.preview.PreviewFactory;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.MessageConverter;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.widget.AutoResetHorizontalScrollView;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The activity keeps paging, selection and touch state in fields, so all handlers must run on the
 * main thread that creates them.
 */
public class MyCollectionActivity extends ShanLiaoActivityWithBack{
    private  RelativeLayout  emptyLayout;
    private ListView listView;


    private RelativeLayout bottomMenu;
    private LinearLayout selectedItemLayout;
    private Button forwardButton;
    /**
     * The message whose row was last long-pressed; forwardSelected reads it when the floating
     * forward button is tapped.
     */
    private Chat selectedMessage;
    private CollectionAdapter adapter;
    /**
     * Id of the last row bound by getView. loadData sends it as the cursor for the next page, and
     * 0 means no row has been bound yet, so the first page is requested.
     */
    private  long lastMessageId;
    /**
     * Set from the isHasMore flag of each page response; loadMore makes no request while it is
     * true.
     */
    private  boolean  reachedEnd;
    /**
     * True from the moment loadData sends its request until the callback runs, so scrolling cannot
     * start a second overlapping request.
     */
    private  boolean  loadingPage;
    private MyCollectionActivity.CollectionReceiver receiver;


    /**
     * Chosen in onCreate from the FORM_COLLECTION_TYPE extra: 0 or a missing extra gives
     * FromSetting, any other value gives FormChat. It decides whether taps forward immediately and
     * whether long presses open the menu.
     */
    private CollectionSource source = CollectionSource.FromSetting;

    /**
     * Both registered actions carry the message id under the same extra and are handled the same
     * way, so a failed download clears stored state just as a finished one does.
     */
    private class CollectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("LIAOBEI_DEFINITION_FLIE_LOAD_TAG")){
                // -1 is used when the extra is absent; onFileLoaded then finds no entry for that
                // id and only refreshes the list.
                long id = intent.getLongExtra("FLIE_LOAD_FINISH", -1L);
                onFileLoaded(id);
            } else if(action.equals("LIAOBEI_DEFINITION_FILE_LOAD_TAG_FAIL")){
                long id = intent.getLongExtra("FLIE_LOAD_FINISH", -1L);
                onFileLoaded(id);
            }
        }
    }

    /**
     * FromSetting is the plain browsing mode; FormChat means the list was opened to pick a message
     * to send back into a chat.
     */
    private enum CollectionSource {
        FromSetting,
        FormChat
    }

    /**
     * Cached child views of one row. needsRebind is set after the row has been collapsed by a
     * delete animation, so getView inflates a new row instead of reusing that collapsed one.
     */
    static class ItemViewHolder {
        RelativeLayout contentContainer;
        TextView infoText;
        LinearLayout contentLayout;
        RelativeLayout deleteButton;
        boolean needsRebind;
    }

    /**
     * 菜单显示在点击的控件上方
     */
    private void showMenuAbove(View targetView) {
        // Only one child is kept in the menu: the shared forwardButton is detached from any
        // earlier position before it is added again.
        bottomMenu.removeAllViews();
        int viewTopInScreen = getViewScreenTop(targetView);
        int menuHeight = forwardButton.getHeight();
        // Before the button's first layout pass its height is still 0, so it is measured here to
        // get a usable height.
        if (menuHeight == 0) {
            forwardButton.measure(1, 1);
            menuHeight = forwardButton.getMeasuredHeight();
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Places the button above the pressed row, clamped at the top of the menu. Example: row
        // top 800 px, button 100 px, status bar 60 px gives 800 - 150 - 120 = 530 px; a row near
        // the screen top yields a negative value, which becomes 0.
        layoutParams.setMargins(0, Math.max(viewTopInScreen - menuHeight * 3 / 2 - StatusBarUtils.getStatusBarHeight() * 2, 0), 0, 0);

        bottomMenu.addView(forwardButton, layoutParams);

    }

    private void  saveFileProgress(long msgId, long downloadedBytes) {
        // The byte count goes into the shared FileUtils map keyed by message id; updateFileStatus
        // later reads it to redraw the progress of a paused download.
        FileUtils.downloadProgress.put(msgId,downloadedBytes);
    }

    private void stopFileLoading( String path,long msgId){
        // DownloadManager cancels by path, while the pause mark is kept by message id, so both
        // keys are needed.
        DownloadManager.getInstance().cancel(path);
        pauseFileTask(msgId);
    }

    private void pauseFileTask(long msgId){
        // Only downloads that already have a status entry are switched to pause; an id with no
        // entry stays absent.
        if(FileUtils.downloadStatuses.containsKey(msgId)){
            FileUtils.downloadStatuses.put(msgId, FileUtils.DownloadStatus.pause);
        }
    }



    /**
     * The row argument is not read; the state comes entirely from the name and id through
     * computeFileState.
     */
    private FileUtils.DownloadStatus getFileState(RelativeLayout chatItem, String url, long msgId){
        return computeFileState(url,  msgId);
    }

    private void onContentClick(RelativeLayout contentView, Chat parsedItem) {
        ContentType contentType = parsedItem.getType().getContentType();
        switch (contentType) {
            case IMAGE:
                // Opened from a chat, a tap inside the left 80 dp (measured by touchX from the
                // latest ACTION_DOWN) previews the image, and a tap further right asks to forward
                // it instead.
                if(source == CollectionSource.FormChat){
                    if(touchX<UiUtils.dpToPx(80.0f)){
                        previewImage(contentView, parsedItem.getType());
                    } else {
                        showForwardDialog(this, parsedItem);
                    }
                } else {
                    previewImage(contentView, parsedItem.getType());
                }
                break;
            case VIDEO:
                playVideo(parsedItem.getType());
                break;
            case FILE:
            case AUDIO_FILE:
                // File and audio-file rows split taps by the same 80 dp rule as images when opened
                // from a chat.
                if(source == CollectionSource.FormChat){
                    if(touchX<UiUtils.dpToPx(80.0f)){
                        openFile(contentView, parsedItem);
                    } else {
                        showForwardDialog(this, parsedItem);
                    }
                } else {
                    openFile(contentView, parsedItem);
                }
                break;
            // Text, sound, sticker and GIF rows do nothing when their content is tapped here.
            default:
                break;
        }
    }


    /**
     * Shrinks the view's height linearly over 300 ms, then hides it. Example: with a measured
     * height of 200 px, at interpolatedTime 0.5 the height is 200 - 100 = 100 px. The final frame
     * sets GONE rather than height 0, and the view keeps its reduced height, which is why
     * removeItemAnimated marks its holder for rebinding.
     */
    private void collapseView(final View view, Animation.AnimationListener animationListener) {
        final int eHeight = view.getMeasuredHeight();
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1.0) {
                    view.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = eHeight - (int) (eHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework that the view's bounds change, so
                // the parent lays out again on each frame.
                return true;
            }
        };
        if (animationListener != null) {
            anim.setAnimationListener(animationListener);
        }
        anim.setDuration(300);
        view.startAnimation(anim);
    }

    private class CollectionAdapter extends BaseAdapter{
        /**
         * A mutable copy of the first page, because later pages are appended to this same list and
         * an ImmutableList could not grow.
         */
        private List<Chat> items = new ArrayList<Chat>();
        private Context context;

        public CollectionAdapter(Context context,ImmutableList<Chat> collection){
            this.context=context;
            for(int i=0;i<collection.size();i++){
                items.add(collection.get(i));
            }
        }

        List<Chat> getItems(){
            return items;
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
            // Ids are positions, so they shift whenever an item is removed or pages are appended.
            return position;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            View view;
            Chat parsedItem = items.get(position);
            // view holder
            if(convertView == null) {
                view = (AutoResetHorizontalScrollView) LayoutInflater.from(context).inflate(
                        R.layout.item_collection,null);
                holder = new ItemViewHolder();
                holder.contentContainer = (RelativeLayout) view.findViewById(R.id.item_collection_content_container);
                holder.infoText = (TextView) view.findViewById(R.id.item_collection_info);
                holder.contentLayout = (LinearLayout) view.findViewById(R.id.item_collection_content_layout);
                holder.deleteButton = (RelativeLayout) view.findViewById(R.id.item_collection_content_delete);
                holder.needsRebind = false;
                view.setTag(holder);
            } else if(((ItemViewHolder)convertView.getTag()).needsRebind){
                view = (AutoResetHorizontalScrollView) LayoutInflater.from(context).inflate(
                        R.layout.item_collection,null);
                holder = new ItemViewHolder();
                holder.contentContainer = (RelativeLayout) view.findViewById(R.id.item_collection_content_container);
                holder.infoText = (TextView) view.findViewById(R.id.item_collection_info);
                holder.contentLayout = (LinearLayout) view.findViewById(R.id.item_collection_content_layout);
                holder.deleteButton = (RelativeLayout) view.findViewById(R.id.item_collection_content_delete);
                holder.needsRebind = false;
                view.setTag(holder);

            }
            else{
                holder = (ItemViewHolder) convertView.getTag();
                view = convertView;
            }
            // Recycled rows still hold the preview of their previous message, so it is cleared
            // before the new preview is added.
            holder.contentContainer.removeAllViews();

            // content view
            MessageContent item = parsedItem.getType();
            View contentView = createContentView(item);
            holder.infoText.setText( parsedItem.getMember().getName()+ "   " + formatDate(parsedItem.getCreatedAt()));
            // set margin top
            if(parsedItem.getType().getContentType() == ContentType.VIDEO){
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.infoText.getLayoutParams();
                lp.setMargins(0, UiUtils.dpToPx(2), 0, 0);
                holder.infoText.setLayoutParams(lp);
            } else {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.infoText.getLayoutParams();
                lp.setMargins(0, UiUtils.dpToPx(10), 0, 0);
                holder.infoText.setLayoutParams(lp);
            }
            holder.contentContainer.addView(contentView);
            final ItemViewHolder holderRef = holder;
            final AutoResetHorizontalScrollView scrollRef = (AutoResetHorizontalScrollView) view;
            // Waits for the first layout so the delete button has a real width, passes that width
            // to the scroll view as its swipe distance, and then removes itself so it runs once
            // per bind. The branch uses the pre-API-16 method name on older devices.
            holder.deleteButton.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                holderRef.deleteButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                holderRef.deleteButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            scrollRef.setButtonsWidth(holderRef.deleteButton.getWidth());
                        }
                    });
            // update file download process
            updateFileStatus(holder.contentContainer, parsedItem);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.contentLayout.getLayoutParams();
            // Fixes the content to the screen width minus 16 dp; for example, on a 1080 px screen
            // at density 3 that is 1080 - 48 = 1032 px.
            params.width = CommonFunc.getScreenWidth() - UiUtils.dpToPx(16);
            holder.contentLayout.setLayoutParams(params);
            // click: close the swiped delete button, or forward / open the item
            holder.contentLayout.setOnClickListener(v -> {
                // A row scrolled more than 50 px has its delete button showing, so a tap only
                // slides it closed instead of opening or forwarding.
                if( scrollRef.getScrollX() > 50){
                    scrollRef.scrollToStart();
                } else if(source == CollectionSource.FormChat){
                    showForwardDialog(context, parsedItem);
                } else {
                    onContentClick(holderRef.contentContainer, parsedItem);
                }
            });
            // long click
            if(source == CollectionSource.FromSetting){
                // Long presses on the text view itself get the same handler, so pressing the text
                // also highlights the row, stores the selection and shows the forward button.
                if(parsedItem.getType().getContentType() == ContentType.TEXT) {
                    TextView contentText = (AutoLinkTextView) holder.contentContainer.findViewById(R.id.item_text_holder);
                    contentText.setOnLongClickListener(v -> {
                            bottomMenu.setVisibility(View.VISIBLE);
                            holderRef.contentLayout.setBackground(getResources().getDrawable(R.drawable.md_grey_300_box));
                            selectedItemLayout = holderRef.contentLayout;
                            showMenuAbove(holderRef.contentLayout);
                            selectedMessage = parsedItem;
                            return true;
                    });
                }
                holder.contentLayout.setOnLongClickListener(v -> {
                        bottomMenu.setVisibility(View.VISIBLE);
                        holderRef.contentLayout.setBackground(getResources().getDrawable(R.drawable.md_grey_300_box));
                        selectedItemLayout = holderRef.contentLayout;
                        showMenuAbove(holderRef.contentLayout);
                        selectedMessage = parsedItem;
                        return true;
                });
            }
            // Opened from a chat, the preview area goes through onContentClick's left-80-dp rule,
            // while a tap on a text body goes straight to the forward dialog.
            if(source == CollectionSource.FormChat) {
                holder.contentContainer.setOnClickListener(v -> onContentClick(holderRef.contentContainer, parsedItem));
                if(parsedItem.getType().getContentType() == ContentType.TEXT) {
                    TextView contentText = (AutoLinkTextView) holder.contentContainer.findViewById(R.id.item_text_holder);
                    contentText.setOnClickListener(v -> showForwardDialog(MyCollectionActivity.this, parsedItem));
                }
            }
            // The dialog has two listeners: the confirm listener closes the swipe and sends the
            // delete request; the other only closes the swipe if the row is still on screen.
            holder.deleteButton.setOnClickListener(v -> {
                TextContentDialog dialog = new TextContentDialog(context);
                dialog.setMessageRes(R.string.delete_collection_tips);
                dialog.setTitle(getString(R.string.dialog_delete_collection_title));
                dialog.setConfirmListener(clickedView -> {
                    scrollRef.scrollToStart();
                    deleteMessage(scrollRef, parsedItem.getId());
                });
                dialog.setConfirmButtonListener(clickedView -> {
                    if(scrollRef.isShown()){
                        scrollRef.scrollToStart();
                    }
                });
                dialog.show();
            });
            // Binding the last position records that row's id as the paging cursor; loadData reads
            // it on the next request.
            if (position == items.size() - 1) {
                lastMessageId = parsedItem.getId();
            }
            return view ;
        }

        void updateItems(List<Chat> collection){
            // showList passes back the same list it already appended to, so this is usually a
            // no-op reassignment before notifyDataSetChanged.
            items=collection;
        }
    }


    @Override
    protected String getTitleString() {
        return getString(R.string.collect);
    }

    @Override
    public boolean supportSlideBack() {
        // Slide-to-go-back is disabled for this screen.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        listView = (ListView) findViewById(R.id.collection_list_holder);
        listView.setDivider(null);

        emptyLayout = (RelativeLayout) findViewById(R.id.collection_empty_holder);
        bottomMenu = (RelativeLayout) findViewById(R.id.collection_bottom_menu);
        Intent intent = getIntent();
        // See source for how this value maps to the two modes; FORM_COLLECTION_NICKNAME becomes
        // the title of the forward dialog.
        int type = intent.getIntExtra("FORM_COLLECTION_TYPE", 0);
        source = (type == 0? CollectionSource.FromSetting: CollectionSource.FormChat);
        nickname = intent.getStringExtra("FORM_COLLECTION_NICKNAME");

        // The button must exist before setListeners attaches its click handler.
        initForwardButton();
        setListeners();
        loadData();
        // Clears any messages left in the shared forward list, so after forwardSingle finishes
        // this screen the list holds only the message chosen on this visit.
        ChatState.chatControllers.clear();
        registerFileReceiver();
    }

    private void initForwardButton() {
        forwardButton = new Button(this);
        forwardButton.setBackground(getResources().getDrawable(R.drawable.select_bottom_menu_back));
        forwardButton.setText(getString(R.string.forward));
        forwardButton.setPadding(0, UiUtils.dpToPx(8), 0, 0);
        forwardButton.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        forwardButton.setTextColor(Color.WHITE);
    }


    @Override
    public void onDestroy() {
        // Unregistering here pairs with registerFileReceiver in onCreate; receiver is then set to
        // null so a second call does nothing.
        super.onDestroy();
        selectedMessage = null;
        unregisterFileReceiver();
    }

    private void startFileDownload(String url,ImageView stateView,View progressBar,
                                   View progressBarLayout,long msgId,Optional<DownloadManager.DownloadTaskInfo> download,boolean predownload){
        // DownloadManager receives this row's start icon, progress bar and text view, so it draws
        // progress on whatever row is currently showing the file.
        DownloadManager.getInstance().loadFile(url,  stateView,progressBar, progressBarLayout,msgId,
                download,predownload);
        // putFileState only adds a missing entry, so an existing pause mark for this id is not
        // replaced with loading.
        putFileState(msgId,FileUtils.DownloadStatus.loading);
    }

    private void loadMore(){
        // Ignores scroll-triggered calls while a request is in flight or after reachedEnd has been
        // set.
        if(reachedEnd || loadingPage){
            return;
        }
        loadData();
    }

    private void openFile(RelativeLayout contentView, Chat parsedItem){
        if(parsedItem.getType() instanceof FileMessage || parsedItem.getType() instanceof AudioMessage) {

            String filename;
            Optional<String> localUrl;
           // A FILE row uses its url as the local path and its name as the download key; an
           // AUDIO_FILE row uses its remark and its key for the same roles.
           if(parsedItem.getType().getContentType() == ContentType.FILE){
                FileMessage fileMessage = (FileMessage) parsedItem.getType();
                localUrl = fileMessage.getUrl();
                filename = fileMessage.getName();
            } else {
               AudioMessage audioMessage = (AudioMessage) parsedItem.getType();
               localUrl = audioMessage.getRemark();
               filename = audioMessage.getKey();
            }
            FileUtils.DownloadStatus state = getFileState(contentView, filename, parsedItem.getId());
            // Finished files open from the local path when one is known, otherwise from the key.
            // unload and pause both go through showPausedState, which starts the download; loading
            // goes through showLoadingState, which stops it. Any other state does nothing.
            if (state == FileUtils.DownloadStatus.finish) {
                // download finished, open it directly
                if (localUrl.isPresent()) {
                    FileUtils.openFile( this, localUrl.get());
                } else {
                    FileUtils.openFile( this,  filename);
                }
            } else if (state == FileUtils.DownloadStatus.unload) {
                showPausedState(contentView, filename, state, parsedItem.getId());
            } else if (state == FileUtils.DownloadStatus.loading) {
                showLoadingState(contentView, filename, state, parsedItem.getId());
            } else if (state == FileUtils.DownloadStatus.pause) {
                showPausedState(contentView, filename, state, parsedItem.getId());
            }
        }
    }

    private void showLoadingState(RelativeLayout contentView, String url, FileUtils.DownloadStatus downloadState, long msgId) {
        RelativeLayout container = (RelativeLayout)contentView.findViewById(R.id.chat_item_file_loading_container);
        ImageView stopView = (ImageView)contentView.findViewById(R.id.chat_item_file_loading_stop);
        ImageView startView = (ImageView)contentView.findViewById(R.id.chat_item_file_loading_start);
        ProgressBar progressBar = (ProgressBar)contentView.findViewById(R.id.chat_item_file_loading_progress);
        TextView progressTextView = (TextView)contentView.findViewById(R.id.chat_item_file_loading_text);


        container.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        startView.setVisibility(View.GONE);
        stopView.setVisibility(View.VISIBLE);

        // The progress text is parsed back into a byte count and kept, so the row can show how far
        // the stopped download got.
        long size = FileUtils.parseSizeToBytes(progressTextView.getText().toString());
        saveFileProgress(msgId, size);
        // Cancels the running task and marks the message as pause, so the next bind shows the
        // resume state.
        stopFileLoading(url, msgId);
    }

    private void playVideo(MessageContent item){
        // Any content that is not a VideoMessage is ignored; the video id is turned into a full
        // URL before it is handed to the system player.
        if(!(item instanceof VideoMessage)) return;
        VideoMessage video = (VideoMessage) item;
        openVideoUrl(UrlUtils.resolveUrl(video.getVideoId()));
    }

    private void openVideoUrl(String url){
        Uri uri = Uri.parse(url);//设置要播放的视频uri
        Intent intent = new Intent(Intent.ACTION_VIEW);//激动视频播放器
        intent.setDataAndType(uri, "video/*");//设置要播放视频的类型
        startActivity(intent);
    }

    private void showPausedState(RelativeLayout contentView, String url, FileUtils.DownloadStatus downloadState, long msgId) {
        RelativeLayout container = (RelativeLayout)contentView.findViewById(R.id.chat_item_file_loading_container);
        ImageView stopView = (ImageView)contentView.findViewById(R.id.chat_item_file_loading_stop);
        ImageView startView = (ImageView)contentView.findViewById(R.id.chat_item_file_loading_start);
        ProgressBar progressBar = (ProgressBar)contentView.findViewById(R.id.chat_item_file_loading_progress);
        TextView progressTextView = (TextView)contentView.findViewById(R.id.chat_item_file_loading_text);

        container.setVisibility(View.VISIBLE);
        stopView.setVisibility(View.GONE);
        startView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressTextView.setVisibility(View.VISIBLE);

        // Starts or resumes the download with the pre-download flag set and no saved task info,
        // drawing into this row's views.
        startFileDownload(url, startView,
                progressBar,
                progressTextView, msgId, Optional.<DownloadManager.DownloadTaskInfo>absent(),
                true);
    }

    /**
     * 获取视图在屏幕中的位置，这里仅仅考虑y轴
     */
    private int getViewScreenTop(View view) {
        if (view == null) {
            return 0;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }
    private void registerFileReceiver(){
        // Both actions are handled by CollectionReceiver and end in onFileLoaded.
        IntentFilter filter = new IntentFilter();
        filter.addAction("LIAOBEI_DEFINITION_FLIE_LOAD_TAG");
        filter.addAction("LIAOBEI_DEFINITION_FILE_LOAD_TAG_FAIL");
        receiver=new CollectionReceiver();
        registerReceiver(receiver,filter);
    }

    private void unregisterFileReceiver(){
        if(receiver != null){
            unregisterReceiver(receiver);
            receiver=null;
        }
    }

    /**
     * Drops the stored progress and status for the message on success or failure, so
     * computeFileState derives the state again from the cache and the download manager; the
     * refresh then rebinds every visible row.
     */
    private void onFileLoaded(long msgId){
        if(FileUtils.downloadProgress.containsKey(msgId)) {
            FileUtils.downloadProgress.remove(msgId);
        }
        if(FileUtils.downloadStatuses.containsKey(msgId)){
            FileUtils.downloadStatuses.remove(msgId);
        }
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }


    private FileUtils.DownloadStatus computeFileState( String url_s,long msgId) {

        FileUtils.DownloadStatus status;
        // Checks run in order: an empty name counts as finish; an active ViewLoader task or
        // network listener counts as loading; a file missing from the cache counts as unload; then
        // any stored status for the id; otherwise finish. A stored pause is therefore only seen
        // once the cache check finds the file.
        if (StringUtils.isEmpty(url_s)) {
            status = FileUtils.DownloadStatus.finish;
        } else if (ViewLoader.getTaskProgress(url_s) > -1 ||
                DownloadManager.getInstance().hasNetworkListener(url_s)) {
            status = FileUtils.DownloadStatus.loading;
        } else if (!FileUtils.existsInCacheLoad(url_s)) {
            status = FileUtils.DownloadStatus.unload;
        } else if(FileUtils.downloadStatuses.containsKey(msgId)){
            status = FileUtils.downloadStatuses.get(msgId);
        } else {
            status = FileUtils.DownloadStatus.finish;
        }
        return status;
    }




    /**
     * Adds a status only for an id that has none, so the first status stored wins until
     * onFileLoaded or pauseFileTask changes it.
     */
    public void putFileState(long msgId, FileUtils.DownloadStatus state){
        if(!FileUtils.downloadStatuses.containsKey(msgId)){
            FileUtils.downloadStatuses.put(msgId, state);
        }
    }

    /**
     * Returns 0 when nothing is stored, which updateFileStatus reads as "no partial progress to
     * show".
     */
    private long getFileProgress(long msgId){
        if(FileUtils.downloadProgress.containsKey(msgId)){
            return FileUtils.downloadProgress.get(msgId);
        }
        return 0;
    }

    /**
     * X position of the latest ACTION_DOWN in window coordinates, recorded before any child
     * handles the touch so onContentClick can tell which part of the row was tapped.
     */
    private float touchX;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if(action == MotionEvent.ACTION_DOWN){
            touchX = ev.getX();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void loadData(){
        LoadingUtils.showLoading(MyCollectionActivity.this);
        // 0 means no row has been bound, so null is sent and the first page is requested;
        // otherwise the last row's id is the cursor.
        Long lastTime=lastMessageId != 0 ? lastMessageId : null;
        loadingPage = true;
        UploadCallback cb = response -> {
            // The loading dialog and the in-flight flag are reset before the finished check, so
            // they are cleared even when the activity has already closed.
            LoadingUtils.dismiss();
            loadingPage = false;
            // The response may arrive after the activity has finished; touching its views then is
            // skipped.
            if(this.isActivityFinished()){
                return;
            }
            if(response.getSource()){
                app.feed.message.MessageList ms=(MessageList)response;
                reachedEnd=ms.isHasMore();
                ImmutableList<app.feed.message.Message> array = ms.getMessages();
                // An empty page shows the empty state only when no items are listed yet; an empty
                // later page leaves the current list on screen.
                if (array.size() == 0) {
                    if (adapter == null) {
                        setEmptyState(true);
                    } else if(adapter.getItems().size() == 0){
                        setEmptyState(true);
                    }
                } else {
                    setEmptyState(false);
                    showList(AccountState.convert(array));
                }
            }else {
                int errorCode = response.getLink();
                // Code 5 shows the timeout message; every other code, 1 included, shows the
                // generic fetch-failure message.
                switch (errorCode){
                    case 1:
                        ToastUtils.showToastText(this,getString(R.string.failed_to_fetch_chat_record));
                        break;
                    case 5:
                        ToastUtils.showToastText(this,getString(R.string.network_request_timeout));
                        break;
                    default:
                        ToastUtils.showToastText(this,getString(R.string.failed_to_fetch_chat_record));
                }
            }
        };
        AccountState.getInstance().createTask(cb,lastTime);
    }

    private void deleteMessage(View view,long msgId){
        LoadingUtils.showLoading(this);
        UploadCallback cb=response -> {
            LoadingUtils.dismiss();
            if(this.isActivityFinished()){
                return;
            }
            if(response.getSource()){
                // The row is found by message id rather than by its old position, because the list
                // may have changed while the delete request was running.
                List<Chat> list = adapter.getItems();
                for(int i = 0; i < list.size(); i ++) {
                    if (list.get(i).getId() == msgId) {
                        // Only the first match is removed; the animation callback then drops that
                        // position from the list.
                        removeItemAnimated(view, i);
                        break;
                    }
                }

            }else{
                int errorCode = response.getLink();
                switch(errorCode){
                    case 1:
                        ToastUtils.showToastText(this,getString(R.string.failed_to_delete_save_msg));
                        break;
                    case 5:
                        ToastUtils.showToastText(this,getString(R.string.failed_to_delete_save_msg_expired));
                        break;
                    default:
                        ToastUtils.showToastText(this,getString(R.string.failed_to_delete_save_msg));
                }
            }
        };
        AccountState.getInstance().createTimedTask(cb,msgId);


    }

    private void removeItemAnimated(final View view, final int position) {
        collapseView(view, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(adapter != null) {
                    // The collapsed row keeps its shrunken height and GONE visibility, so its
                    // holder is flagged to keep getView from reusing it for another item.
                    adapter.getItems().remove(position);
                    ((ItemViewHolder) view.getTag()).needsRebind = true;
                    adapter.notifyDataSetChanged();
                    // Deleting the last remaining item switches to the empty state.
                    if(adapter.getItems().size() == 0){
                        setEmptyState(true);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void setListeners(){
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Both checks must hold to load more: the last adapter item is visible and the
                // last child's bottom edge sits exactly at the list's bottom, i.e. the list is
                // fully scrolled down.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    View lastItem = listView.getChildAt(listView.getChildCount() - 1);
                    if (lastItem != null && lastItem.getBottom() == listView.getHeight()) {
                        loadMore();
                    }
                }
            }
        });

        // Tapping outside the button dismisses the menu and clears the highlight on the pressed
        // row.
        bottomMenu.setOnClickListener(v -> {
                if (selectedItemLayout != null) {
                    selectedItemLayout.setBackground(getResources().getDrawable(R.color.transparent));
                }
                bottomMenu.setVisibility(View.GONE);
        });

        // Clears the highlight and hides the menu before starting the forward screen.
        forwardButton.setOnClickListener(v -> {
            if(selectedItemLayout != null) {
                selectedItemLayout.setBackground(getResources().getDrawable(R.color.transparent));
            }
            bottomMenu.setVisibility(View.GONE);
            forwardSelected();
        });
    }

    private void forwardSelected(){
        if(selectedMessage == null){
            return;
        }
        // Wraps the saved content in a new chat item with a random id, marked as sent
        // successfully, so the forward screen can treat it like an ordinary chat message.
        ChatMessageItem chatEntity=new ChatMessageItem(UUID.randomUUID().toString());
        chatEntity.setPredefineType(selectedMessage.getType().getContentType());
        chatEntity.setMessageInfo(selectedMessage.getType());
        chatEntity.setBubbleStyle(MessageModel.Status.SENDING);
        chatEntity.setUploadState(ChatMessageItem.UploadStatus.SUCCESS);
        ChatMessageItem forwardEntity;
        // Group messages are converted without a timestamp, while single-chat messages keep the
        // time they were created.
        if(selectedMessage.getKind()== ChatType.GROUP_CHAT){
            forwardEntity=MessageConverter.toChatMessage(MessageConverter.toGroupMessage(chatEntity,selectedMessage.getType()));
        }else {
            forwardEntity=MessageConverter.toChatMessageWithTime(MessageConverter.toSingleMessage(chatEntity,selectedMessage.getType()),selectedMessage.getCreatedAt());
        }
        forwardEntity.setHighlighted(true);

        List<ChatMessageItem> forwarded=new ArrayList<>();
        forwarded.add(forwardEntity);
        Intent forwardIntent = new Intent(this, ForwardActivity.class);
        // The list is handed to ForwardActivity through TimedCache under FORWARD_MESSAGES rather
        // than through intent extras.
        TimedCache.getInstance().put("FORWARD_MESSAGES", forwarded);
        startActivity(forwardIntent);
    }


    private void previewImage(RelativeLayout contentView, MessageContent item){
        // The found view's screen bounds become the start rectangle of the viewer's zoom; without
        // an ImageView, or for non-image content, nothing opens.
        findFirstImageView(contentView);
        if(firstImageView == null || !(item instanceof ImageMessage)){
            return;
        }
        ImageMessage imageMessage=(ImageMessage)item;
        ArrayList<String> imagePath=new ArrayList<>();
        // A single-image list: the viewer gets the resolved URL for display and the raw path as
        // its key.
        imagePath.add(UrlUtils.resolveUrl(imageMessage.getImagePath()));
        Intent intent = new Intent(this, PhotosViewActivity.class);
        intent.putExtra("INTENT_KEY_FROM", PersonalChatActivity.class.getCanonicalName());
        intent.putExtra("IsScrollBarAtBottomInPause", true);
        intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST", imagePath);
        intent.putExtra("INTENT_KEY_MESSAGE_UUID", 0);
        intent.putExtra("INTENT_KEY_USEORIGINALSIZE", true);
        intent.putExtra("CHAT_LARGE_IMAGE_NEED_SEND_BUTTON", false);
        intent.putExtra("CHAT_LARGE_IMAGE_PRWVIEW_SOUCECOMEFORM", 0);
        intent.putExtra("INTENT_KEY_DISABLE_SAVE_PICTURE", true);
        intent.putExtra("INTENT_KEY_PREVIEWSOURCE",PhotosViewActivity.PreviewSource.recentlyImage.ordinal());
        Rect bounds = UiUtils.getViewRect(firstImageView);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALWIDTH",bounds.width());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALHEIGHT",bounds.height());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALX", bounds.left);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALY", bounds.top);

        ArrayList<String> imageKeys = new ArrayList<>();
        imageKeys.add(imageMessage.getImagePath());
        intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOUUIDLIST", imageKeys);

        // The image's bounds are registered under its path in TextRectRegistry, replacing earlier
        // entries, so the viewer can find where the image sits on screen.
        ChatItemBounds itemBounds = new ChatItemBounds(imageMessage.getImagePath(),bounds);
        List<ChatItemBounds> list = new ArrayList<>();
        list.add(itemBounds);
        TextRectRegistry.getInstance().replaceItems(list);
        // The activity's own transition is turned off so the viewer's zoom from the given
        // rectangle takes its place.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Set by findFirstImageView and read by previewImage; it is a field because the recursive
     * search stores its result there rather than returning it.
     */
    private ImageView firstImageView;

    private void findFirstImageView(ViewGroup container){
        // Walks the view tree depth first and stores an ImageView it meets in firstImageView.
        for(int i=0; i<container.getChildCount(); i++){
            if(container.getChildAt(i) instanceof ViewGroup) {
                findFirstImageView((ViewGroup) container.getChildAt(i));
            } else if(container.getChildAt(i) instanceof ImageView){
                firstImageView = (ImageView) container.getChildAt(i);
                return;
            }
        }
    }

    private void showList(ImmutableList<Chat> collection){
        if(adapter == null){
            // The first page creates the adapter; later pages are appended to the adapter's
            // existing list, so rows already shown keep their positions.
            adapter=new CollectionAdapter(this,collection);
            listView.setAdapter(adapter);
        }else{
            List<Chat> oldItems=adapter.getItems();
            oldItems.addAll(collection);
            adapter.updateItems(oldItems);
        }
        adapter.notifyDataSetChanged();
    }

    private View createContentView(MessageContent msg){
        View contentView = null;
        // Each content type maps to a PreviewFactory preview. Video falls back to size 1 and
        // duration 1 when those values are absent, a file to size 0, an audio file's size comes
        // from its timestamp, and a GIF passes a null size when no preview exists. Any other type
        // returns null.
        switch(msg.getContentType()){
            case TEXT:
                TextMessage text = (TextMessage) msg;
                contentView = PreviewFactory.getInstance().newTextPreview(this,text.getText().toString()).createView();
                break;
            case IMAGE:
                ImageMessage image = (ImageMessage) msg;
                contentView = PreviewFactory.getInstance().newNamedImagePreview(this,
                        image.getImagePath(), image.getMediaUrl()).createView();
                break;
            case SOUND:
                SoundMessage sound = (SoundMessage) msg;
                contentView = PreviewFactory.getInstance().newAudioPreview(this,
                        sound.getUrl(), sound.getLength(), "").createView();
                break;
            case STICKER:
                StickerMessage sticker = (StickerMessage) msg;
                contentView = PreviewFactory.getInstance().newImagePreview(this, sticker.getStickerUrl()).createView();
                break;
            case VIDEO:
                VideoMessage video = (VideoMessage)msg;
                // An absent thumbnail is passed as an empty string.
                String thumb = video.getThumbnail().isPresent()? video.getThumbnail().get():"";
                int size = video.getSize().isPresent()? video.getSize().get().intValue():1;
                long duration = video.getDuration2().isPresent()?video.getDuration2().get().longValue():1;

                contentView = PreviewFactory.getInstance().newVideoPreview(this,
                        thumb, video.getVideoId(), size,duration).createView();
                break;
            case FILE:
                FileMessage file  = (FileMessage)msg;
                long fileSize = file.getSize().isPresent()?file.getSize().get():0;
                contentView = PreviewFactory.getInstance().newDurationPreview(this,
                        file.getPath(),fileSize).createView();
                break;
            case AUDIO_FILE:
                AudioMessage audio = (AudioMessage)msg;
                long audioSize = audio.getTimestamp().isPresent()?audio.getTimestamp().get():0;
                contentView = PreviewFactory.getInstance().newDurationPreview(this,audio.getName(),audioSize).createView();
                break;
            case GIF:
                GifMessage gif = (GifMessage)msg;
                ImageSize imageSize = gif.getPreview().isPresent()?gif.getPreview().get():null;
                contentView = PreviewFactory.getInstance().newGifPreview(this,gif.getEncodedPath(),imageSize).createView();
                break;
            default:
                break;
        }
        return contentView;
    }

    private String formatDate(long date){
        // Only the day is shown (year-month-day, in the device's default time zone), without the
        // time.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dataFormat.format(new Date(date));
    }

    /**
     * Title of the forward dialog, taken from the FORM_COLLECTION_NICKNAME extra; it is null when
     * that extra is absent.
     */
    private String nickname;
    // asks for confirmation before forwarding the item back to the chat that opened this screen
    private void showForwardDialog(final Context context, final Chat parsedMessage){
        TextContentDialog dialog = new TextContentDialog(context);
        dialog.setMessageRes(2131822968);
        dialog.setTitle(nickname);
        // Only confirming forwards; closing the dialog leaves the list open.
        dialog.setConfirmListener(view -> forwardSingle(parsedMessage));
        dialog.show();
    }

    private void forwardSingle(Chat parsedMessage){
        ChatMessageItem chatEntity=new ChatMessageItem(UUID.randomUUID().toString());
        chatEntity.setPredefineType(parsedMessage.getType().getContentType());
        chatEntity.setMessageInfo(parsedMessage.getType());
        chatEntity.setBubbleStyle(MessageModel.Status.SENDING);
        chatEntity.setUploadState(ChatMessageItem.UploadStatus.SUCCESS);

        ChatMessageItem forwardEntity;
        if(parsedMessage.getKind()== ChatType.GROUP_CHAT){
            forwardEntity=MessageConverter.toChatMessage(MessageConverter.toGroupMessage(chatEntity,parsedMessage.getType()));
        }else {
            forwardEntity=MessageConverter.toChatMessageWithTime(MessageConverter.toSingleMessage(chatEntity,parsedMessage.getType()),parsedMessage.getCreatedAt());
        }
        forwardEntity.setHighlighted(true);
        List<ChatMessageItem> forwarded=new ArrayList<>();
        forwarded.add(forwardEntity);
        // The chosen message replaces the shared forward list, and the activity finishes at once
        // so the chat underneath can read it.
        ChatState.chatControllers = forwarded;
        this.finish();
    }

    private void setEmptyState(boolean empty){
        // The list and the empty placeholder are shown one at a time, never together.
        if(empty){
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void updateFileStatus(RelativeLayout contentContainer, Chat parseItem){
        // Only FILE and AUDIO_FILE rows have download controls; every other type is left
        // unchanged.
        if(parseItem.getType().getContentType() == ContentType.FILE ||
                parseItem.getType().getContentType() == ContentType.AUDIO_FILE) {
            RelativeLayout stateLayout = (RelativeLayout) contentContainer.findViewById(R.id.chat_item_file_loading_container);
            ImageView stateView = (ImageView) contentContainer.findViewById(R.id.chat_item_file_loading_stop);
            ImageView downView = (ImageView) contentContainer.findViewById(R.id.chat_item_file_loading_start);
            ProgressBar progressBar = (ProgressBar) contentContainer.findViewById(R.id.chat_item_file_loading_progress);
            TextView progressText = (TextView) contentContainer.findViewById(R.id.chat_item_file_loading_text);

            Optional<Long> size;
            String filename;
            // As in openFile, FILE rows use name and size, while AUDIO_FILE rows use their key and
            // timestamp in the same roles.
            if(parseItem.getType().getContentType()== ContentType.FILE){
                FileMessage fileMessage = (FileMessage) parseItem.getType();
                size = fileMessage.getSize();
                filename = fileMessage.getName();
            } else {
                AudioMessage audioMessage = (AudioMessage) parseItem.getType();
                size = audioMessage.getTimestamp();
                filename = audioMessage.getKey();
            }
            FileUtils.DownloadStatus state = getFileState(contentContainer,filename,parseItem.getId());
            switch(state){
                // Not yet downloaded: only the stop-style icon shows, with the progress bar kept
                // invisible so it still holds its space.
                case unload:
                case notExsit:
                    stateLayout.setVisibility(View.VISIBLE);
                    stateView.setVisibility(View.VISIBLE);
                    downView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.INVISIBLE);
                    progressText.setVisibility(View.GONE);
                    break;
                case pause:
                    stateLayout.setVisibility(View.VISIBLE);
                    stateView.setVisibility(View.VISIBLE);
                    downView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);
                    // Stored progress is shown against the total size. Example: 512 bytes of 2048
                    // give (512 * 1.0f / 2048) * 100 = 25 percent, and the text shows the
                    // formatted downloaded size followed by "/". Without a known size the text is
                    // hidden.
                    if (getFileProgress(parseItem.getId()) != 0) {
                        if (size.isPresent()) {
                            progressText.setText(FileUtils.formatFileSize(getFileProgress(parseItem.getId())) + "/");
                            progressBar.setProgress((int) ((getFileProgress(parseItem.getId()) * 1.0f / (size.get()) * 100)));
                        } else {
                            progressText.setVisibility(View.GONE);
                        }
                        return;

                    }
                    break;
                case loading:
                    stateLayout.setVisibility(View.VISIBLE);
                    stateView.setVisibility(View.GONE);
                    downView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);
                    // A running download is rebound to this row's views, so progress keeps showing
                    // after the row has been recycled.
                    startFileDownload(filename,downView,progressBar,progressText,parseItem.getId(),
                            Optional.absent(),false);
                    break;
                // A finished file hides every download control.
                case finish:
                    stateLayout.setVisibility(View.GONE);
                    stateView.setVisibility(View.GONE);
                    downView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.INVISIBLE);
                    progressText.setVisibility(View.GONE);
                    break;

            }
        }
    }
}
