/*
 * Shows one conversation's history as a scrolling list of month calendars, one grid per month from
 * a start time up to today; days that hold messages can be tapped to open the chat at that day.
 * loadEarliestTime fetches the start value off the main thread and hands it to a RecordLoadTask.
 * setupMonths fills monthKeys and monthDays with one store query per day, and buildMonthList turns
 * them into rows. Binding a month row builds its day cells and registers its adapter and grid
 * under the key year * 100 + month. It also rewires click handling across all months so that only
 * one day stays selected.
 */
package com.melnorix.talkmessage.chat.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.LanguageUtil;
import app.cache.MainThread;
import app.chat.type.ChatType;
import app.facade.MessageRepository;
import app.facade.PageFacade;

import im.chat.event.ChatEvent;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.chat.search.model.SearchSession;
import com.melnorix.talkmessage.chat.search.state.SearchState;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.LoadingUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 按时间查找聊天记录
 */

public class SearchChatRecordByTimeActivity extends ShanLiaoActivityWithBack {

    RecyclerView recordList;

    TextView monthTitle;
    long userId;
    boolean isGroupChat;
    /**
     * Maps each month key in the form yyyy年M月 to a map from day of month to that day's first
     * event, or null when the day has none. For the current month the days run only up to today.
     */
    Map<String, Map<Integer, ChatEvent>> monthDays;
    /**
     * Month keys in ascending order, oldest first, so the last row is the current month.
     */
    private List<String> monthKeys;
    /**
     * Today's year and month, set in computeMonths and compared in each row to mark today's cell.
     */
    private int currentYear;
    private int currentMonth;
    /**
     * Reassigned for each bound month row; the lists that outlive a bind are the ones stored in
     * dayItemsByMonth.
     */
    private List<SearchState> dayItems = new ArrayList<>();
    /**
     * Keyed by year * 100 + month, which matches SearchState.getCount().
     */
    private Map<Integer, List<SearchState>> dayItemsByMonth = new HashMap<>();
    /**
     * Uses the same month key as dayItemsByMonth; bindDayAdapters pairs adapters with grids by
     * that key.
     */
    private Map<Integer, BaseQuickAdapter> dayAdapters = new HashMap<>();
    private Map<Integer, RecyclerView> dayRecyclerViews = new HashMap<>();


    @Override
    protected String getTitleString() {
        return getString(R.string.title_search_history_by_time);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_chat_record_time_activity_layout);
        recordList = findViewById(R.id.record_month_list);
        monthTitle = findViewById(R.id.current_month);
        userId = getIntent().getLongExtra("USER_ID", 0);
        isGroupChat = getIntent().getIntExtra("ROOM_TYPE",
                ChatType.PRIVATE_CHAT.getValue()) == ChatType.GROUP_CHAT.getValue();
        // Loads asynchronously, so the month list is built only after the start value arrives.
        loadEarliestTime();
    }

    private void onDayClicked(View view) {
        // The tag is the ChatEvent that the day adapter set on cells holding a message. Its
        // message id goes into SearchSession, while its uuid and timestamp position the opened
        // chat; userId is passed as the group id or the peer id according to the room type.
        SearchSession.getInstance().setChatId(((ChatEvent) view.getTag()).getMessageId());
        if (isGroupChat) {
            Intent chatIntent = new Intent(this, GroupChatActivity.class);
            chatIntent.putExtra("INTENT_KEY_GROUPID", userId);
            chatIntent.putExtra("INTENT_KEY_MESSAGE_UUID", ((ChatEvent) view.getTag()).getUuid());
            chatIntent.putExtra("MESSAGE_CURSOR", ((ChatEvent) view.getTag()).getTimestamp());
            chatIntent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE", true);
            gotoActivity(chatIntent);
        } else {
            Intent intent = new Intent(this, PersonalChatActivity.class);
            intent.putExtra("INTENT_KEY_USERID", userId);
            intent.putExtra("INTENT_KEY_MESSAGE_UUID", ((ChatEvent) view.getTag()).getUuid());
            intent.putExtra("MESSAGE_CURSOR", ((ChatEvent) view.getTag()).getTimestamp());
            intent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE", true);
            gotoActivity(intent);
        }
    }

    /**
     * Must run before buildMonthList, which reads monthKeys and monthDays. It issues one store
     * query per covered day.
     */
    final void setupMonths(long startTime) {
        monthKeys = new ArrayList<>();
        monthDays = new ArrayMap<>();
        computeMonths(startTime);
    }


    /**
     * rank has the form yyyy年M月, so appending the day number gives a string that the pattern
     * yyyy年M月d parses into that day's millis. Only the first returned event of each day is kept.
     * monthDays must already hold an entry for rank; computeMonths puts one in just before the
     * call.
     */
    private void loadMonthMessages(String rank, int days) {
        for (int i = 1; i <= days; i++) {
            long millis = TimeUtils.string2Millis(rank + i, new SimpleDateFormat("yyyy年M月d", Locale.getDefault()));
            List<? extends ChatEvent> events;
            if (isGroupChat) {
                events = PageFacade.getInstance().countPagesPerDay(userId, millis, 1);
            } else {
                events = MessageRepository.getInstance().listForDay(userId, millis, 1);
            }
            if (events.isEmpty()) {
                //储存月份没有记录的那一天
                monthDays.get(rank).put(i, null);
            } else {
                //储存月份有记录的那一天
                monthDays.get(rank).put(i, events.get(0));
            }
        }
    }


    private void computeMonths(long startTime) {
        Calendar currentCalendar = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        currentCalendar.setTime(TimeUtils.getNowDate());
        // A negative start time leaves the start calendar at now, which gives a single month.
        if (startTime >= 0) {
            startCalendar.setTimeInMillis(startTime);
        }
        int intervalYear = (currentCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR)) * 12;
        int intervalMonth = currentCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);
        // Counts the months inclusive of both ends. From month 10 of year Y-1 to month 3 of year
        // Y: 12 + (3 - 10) + 1 = 6 months.
        int monthSize = Math.abs(intervalYear)+intervalMonth+1;
        String currentTime = TimeUtils.millis2String(TimeUtils.getNowMills(), new SimpleDateFormat("yyyy-MM", Locale.getDefault())); //当前年月
        String[] split = currentTime.split("-");
        currentYear = Integer.parseInt(split[0]);
        currentMonth = Integer.parseInt(split[1]);
        // Counts down from the oldest month so that keys are added in ascending order; i is the
        // number of months back from now.
        for (int i = monthSize - 1; i >= 0; i--) {
            //重新定义year和month
            int year;
            int month;
            // Wraps into earlier years. With current month 3, i = 5 gives month 10 of the previous
            // year, i = 3 gives month 12 of the previous year, and i = 15 gives month 12 of two
            // years back.
            if (currentMonth - i <= 0) {
                year = currentYear - 1 - ((i - currentMonth) / 12);
                month = 12 - ((i - currentMonth) % 12);
            } else {
                year = currentYear;
                month = currentMonth - i;
            }
            String rank = year + "年" + month + "月";

            monthKeys.add(rank);
            monthDays.put(rank, new ArrayMap<Integer, ChatEvent>());
            //判断当前年月时，应要画多少天
            int days;
            // The current month stops at today's day of month, so future days get neither a cell
            // nor a query.
            if (i == 0) {
                days = TimeUtils.getValueByCalendarField(TimeUtils.getNowMills(), Calendar.DAY_OF_MONTH);
            } else {
                days = daysInMonth(year, month);
            }
            //保存那个月有记录的那一天
            loadMonthMessages(rank, days);
        }
    }

    //为每个月的日期设置点击监听，并把适配器绑定到对应的RecyclerView
    private void bindDayAdapters() {
        // Reinstalls the click listener on every month's adapter each time it runs, not only on
        // the newly bound month.
        for (Map.Entry<Integer, BaseQuickAdapter> entry : dayAdapters.entrySet()) {
            entry.getValue().setOnItemClickListener((adapter, view, position) -> {
                // A cell's count is its month key. In the clicked month, only cells with the same
                // label become selected; every other month is cleared. All adapters then reload,
                // so only one day in the whole list shows as selected.
                SearchState searchState = (SearchState) adapter.getItem(position);
                for (Map.Entry<Integer, List<SearchState>> entry1 : dayItemsByMonth.entrySet()) {
                    if (searchState.getCount() == entry1.getKey()) {
                        for (int i = 0; i < dayItemsByMonth.get(entry1.getKey()).size(); i++) {
                            if (searchState.getLabel().equals(dayItemsByMonth.get(entry1.getKey()).get(i).getLabel())) {
                                dayItemsByMonth.get(entry1.getKey()).get(i).setSelected(true);
                            } else {
                                dayItemsByMonth.get(entry1.getKey()).get(i).setSelected(false);
                            }
                        }
                    } else {
                        for (int i = 0; i < dayItemsByMonth.get(entry1.getKey()).size(); i++) {
                            dayItemsByMonth.get(entry1.getKey()).get(i).setSelected(false);
                        }
                    }
                }
                for (Map.Entry<Integer, BaseQuickAdapter> entry1 : dayAdapters.entrySet()) {
                    entry1.getValue().setNewData(dayItemsByMonth.get(entry1.getKey()));
                    entry1.getValue().notifyDataSetChanged();
                }
                // Opens the chat using the event stored in the tapped cell's tag.
                onDayClicked(view);
            });
        }
        // Attaches each month's adapter to the grid recorded under the same month key.
        for (Map.Entry<Integer, RecyclerView> entry : dayRecyclerViews.entrySet()) {
            for (Map.Entry<Integer, BaseQuickAdapter> entry2 : dayAdapters.entrySet()) {
                if (entry.getKey().equals(entry2.getKey())) {
                    entry.getValue().setAdapter(entry2.getValue());
                }
            }
        }
    }


    /**
     * Day cells look up events in the monthDays parameter, while day counts come from the field of
     * the same name; monthKeys supplies the rows. Clearing the three maps first drops adapters,
     * items and grids from any earlier build.
     */
    final void buildMonthList(Map<String, Map<Integer, ChatEvent>> monthDays) {
        dayAdapters.clear();
        dayItemsByMonth.clear();
        dayRecyclerViews.clear();
        recordList.setLayoutManager(new LinearLayoutManager(getContext()));
        recordList.setItemViewCacheSize(31);
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.search_chat_record_time_item_layout, monthKeys) {
            @Override
            protected void convert(BaseViewHolder holder, String item) {
                RecyclerView calendar = holder.getView(R.id.record_calendar);
                calendar.setLayoutManager(new GridLayoutManager(getContext(), 7));
                //从"yyyy年M月"中解析年和月
                int year = Integer.parseInt(item.split("年")[0]);
                int month = Integer.parseInt(item.split("年")[1].replace("月", ""));

                // Same key stored in each SearchState count; month 9 of year Y gives Y * 100 + 9.
                int monthKey = year * 100 + month;
                //map存储列表里的recyclerView，目的为了改变哪一天被选中
                dayRecyclerViews.values().remove(calendar);
                dayRecyclerViews.put(monthKey, calendar);
                //修改中文月份/英文月份
                switch (LanguageUtil.getAppLanguage()) {
                    case ENGLISH:
                    case UNKNOW:
                        holder.setText(R.id.month_title, year + " " + com.melnorix.talkmessage.utils.TimeUtils.getMonthAbbr(month));
                        break;
                    case CHINESE_ZH:
                    case CHINESE_ZH_HANT:
                    case JAPANESE:
                        holder.setText(R.id.month_title, item);
                        break;
                    default:
                        holder.setText(R.id.month_title, year + " " + com.melnorix.talkmessage.utils.TimeUtils.getMonthAbbr(month));
                        break;
                }
                //查看月份和当前月份是否相同，是则返回true
                final boolean isCurrentMonth = month == currentMonth && year == currentYear;
                dayItems = new ArrayList<>();


                //查看每个月份（像2020年9月）有多少天
                int days = SearchChatRecordByTimeActivity.this.monthDays.get(item).size();
                //列表第一个月跳过开头没有记录的日子
                int day = 0;
                // Only the first row, the oldest month, skips leading days without messages. day
                // counts those days, so if days 1 to 4 are empty, day = 4 and the grid starts at
                // 5.
                if (holder.getLayoutPosition() == 0) {
                    for (int i = 1; i <= days; i++) {
                        if (SearchChatRecordByTimeActivity.this.monthDays.get(item).get(i) == null){
                            day++;
                        } else {
                            break;
                        }
                    }
                }
                // When the whole month is empty, one day is kept back so the grid still shows the
                // last day.
                if (days == day) {
                    day = day - 1;
                }

                //获取第day天是星期几，作为前面空白格的数量
                int dayOfWeek = dayOfWeek(year, month, day) % 7;
                // Blank cells come first. Calendar numbers Sunday as 1 through Saturday as 7, and
                // a day of 0 rolls back to the last day of the previous month. The weekday mod 7
                // is therefore the number of empty columns before the first shown day in a
                // Sunday-first grid. For a 30-day month whose 1st is a Wednesday, day 0 is a
                // Tuesday (3), which gives 3 blanks followed by labels 1 to 30.
                for (int i = 0 - dayOfWeek; i < days - day; i++) {
                    SearchState days1 = new SearchState();
                    // count carries the month key, which bindDayAdapters compares with the
                    // dayItemsByMonth keys.
                    days1.setCount(monthKey);
                    days1.setSelected(false);
                    if (i < 0) {
                        days1.setLabel("");
                        dayItems.add(days1);
                    } else {
                        days1.setLabel((day + i + 1) + "");
                        dayItems.add(days1);
                    }
                }
                // 控制当前时间被选中
                for (int i = 0; i < dayItems.size(); i++) {
                    if (isCurrentMonth && TextUtils.equals(dayItems.get(i).getLabel(), TimeUtils.getValueByCalendarField(TimeUtils.getNowMills(), Calendar.DAY_OF_MONTH) + "")) {
                        dayItems.get(i).setSelected(true);
                    } else {
                        dayItems.get(i).setSelected(false);
                    }
                }
                //map存储项目列表里的空白日子
                dayItemsByMonth.put(monthKey, dayItems);
                //适配每一个月的日子
                BaseQuickAdapter adapter = new BaseQuickAdapter<SearchState, BaseViewHolder>(R.layout.search_chat_record_time_day_item_layout, dayItemsByMonth.get(monthKey)) {
                    @Override
                    protected void convert(BaseViewHolder baseViewHolder, SearchState eventKey) {
                        baseViewHolder.setText(R.id.items, eventKey.getLabel());
                        // Labels are parsed back to day numbers to look up events. Blank cells and
                        // days without an event are disabled. A day with an event carries it as
                        // the view tag that onDayClicked reads.
                        if (!TextUtils.isEmpty(eventKey.getLabel()) && monthDays.get(item) != null) {
                            if (monthDays.get(item).get(Integer.parseInt(eventKey.getLabel())) != null) {
                                baseViewHolder.setTextColorRes(R.id.items, R.color.off_white);
                                baseViewHolder.itemView.setClickable(true);
                                eventKey.setEnabled(true);
                                baseViewHolder.itemView.setTag(monthDays.get(item).get(Integer.parseInt(eventKey.getLabel())));
                            } else {
                                baseViewHolder.itemView.setClickable(false);
                                eventKey.setEnabled(false);
                            }
                        } else {
                            baseViewHolder.itemView.setClickable(false);
                            eventKey.setEnabled(false);
                        }
                        //当月的点 判断是否为今天
                        if (isCurrentMonth && TextUtils.equals(eventKey.getLabel(), TimeUtils.getValueByCalendarField(TimeUtils.getNowMills(), Calendar.DAY_OF_MONTH) + "")) {
                            baseViewHolder.setVisible(R.id.search_chat_day_dot, true);
                        } else {
                            baseViewHolder.setVisible(R.id.search_chat_day_dot, false);
                        }
                        if (eventKey.isEnabled()) {
                            baseViewHolder.setTextColorRes(R.id.items, R.color.off_white);
                        } else {
                            baseViewHolder.setBackgroundResource(R.id.items, R.color.transparent);
                            baseViewHolder.setTextColorRes(R.id.items, R.color.black7);
                        }
                        // Selection styling is applied last, so it overrides the enabled or
                        // disabled colors set above.
                        if (eventKey.isSelected()) {
                            baseViewHolder.setBackgroundResource(R.id.items, R.drawable.green_background);
                            baseViewHolder.setTextColorRes(R.id.items, R.color.off_white);
                        }

                    }
                };

                // Putting the adapter under the month key replaces any adapter from an earlier
                // bind of the same month.
                dayAdapters.put(monthKey, adapter);
                // Click listeners and adapter wiring are refreshed each time a month row is bound.
                bindDayAdapters();
            }

        };
        recordList.setAdapter(adapter);
        // Posted so the scroll runs after the adapter is attached; the last row is the current
        // month, so the list opens at the bottom.
        MainThread.postRunnable(() -> {
            recordList.getLayoutManager().scrollToPosition(recordList.getAdapter().getItemCount()-1);//屏幕最下面是现在
        });
    }

    private void loadEarliestTime() {
        // Shows the loading dialog, then reads the start value on a background thread: from
        // getLatestVersion for groups or findLatestId for private chats. The value is passed to a
        // RecordLoadTask posted for this activity.
        LoadingUtils.showLoading(this.getContext());
        IoController.getInstance().runOnBackground(() -> {
            long startTime;
            if (isGroupChat) {
                startTime = PageFacade.getInstance().getLatestVersion(userId);
            } else {
                startTime = MessageRepository.getInstance().findLatestId(userId);
            }
            MainThread.postActivityTask(new RecordLoadTask(this, this.getContext(), startTime));
            LoadingUtils.dismiss();
        });
    }

    /*** @return 返回星期几 */
    private int dayOfWeek(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Months are zero-based in Calendar, hence month - 1. A day of 0 is accepted and resolves
        // to the previous month's last day.
        calendar.set(year, month - 1, day);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /** 计算每个月有多少天 */
    private int daysInMonth(int year, int month) {
        // Applies the Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400. A
        // year divisible by 100 but not by 400 gets 28 days in February, and a month outside 1 to
        // 12 returns 0.
        boolean leap = year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                return leap ? 29 : 28;
            default:
                return 0;
        }
    }


}
