/*
 * Shows a group's activity statistics in two modes: a member ranking (GroupActiveRankFragment)
 * filtered by an activity metric and a time range, and a chart (MemberActiveFragment) filtered by
 * a trend range. Tapping a filter tab opens filterPanel and fills optionLayout with option rows.
 * Picking a row writes its label onto the tab, resets the tab styling, updates the matching state
 * field, asks the visible fragment to reload, and closes the panel. activityMetric and timeRange
 * remember the last pick on each dimension, so changing one keeps the other. onCreate must read
 * the group id before building the views, because the ranking fragment is created with it.
 */
package com.melnorix.talkmessage.group.groupinfo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.group.duration.Duration;
import app.model.bonus.BonusDuration;
import app.model.bonus.BonusMetric;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;

public class GroupActiveStatisticsActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {

    /**
     * Segmented toggle between the ranking (userTab) and the chart (chartTab); switchTab restyles
     * both on every switch.
     */
    private TextView userTab;
    private TextView chartTab;

    private long groupId;

    /**
     * Holds the activity and time filter tabs; setChartVisible shows it only in ranking mode.
     */
    private LinearLayout tableLayout;
    /**
     * Each tab's label doubles as its current selection: onClick passes it on as the text to
     * highlight, and getTimeRange/getActivityMetric parse it back.
     */
    private TextView trendTab;
    private TextView activityTab;
    private TextView timeTab;

    /**
     * These indicators sit under the activity and time tabs and are visible only while that tab's
     * option list is open.
     */
    private View activityIndicator;
    private View timeIndicator;
    /**
     * filterPanel is the overlay that holds optionLayout; a tap on filterCloseArea hides it
     * without changing any filter.
     */
    private LinearLayout filterPanel;
    private LinearLayout optionLayout;
    private View filterCloseArea;

    /**
     * Both fragments are created once in initView and swapped by replace, so each instance and its
     * state persist across mode switches.
     */
    private GroupActiveRankFragment userFragment;
    private MemberActiveFragment chartFragment;

    /**
     * These fields feed changeFilter and loadData. getTimeRange and getActivityMetric derive
     * their answer from the tab labels instead.
     */
    private BonusMetric activityMetric = BonusMetric.ACTIVE_VALUE;
    private Duration timeRange = Duration.SEVEN_DAYS;
    /**
     * Chart range, a separate BonusDuration type from timeRange; it starts at seven days and is
     * sent with groupId on each chart reload.
     */
    private BonusDuration trendRange = BonusDuration.SEVEN_DAYS;

    @Override
    protected String getTitleString() {
        return getString(R.string.active_statistics);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_active_statistics);
        // Must run before initView, which hands groupId to GroupActiveRankFragment.newInstance; in
        // the reverse order the fragment would get 0.
        readGroupId();
        initView();
    }

    /**
     * Selects which fragment switchTabFragment puts in the R.id.fragment container.
     */
    enum TabMode {
        USER,
        CHART
    }

    /**
     * Builds one option row. Its text is red when it equals activity (the tab's current label),
     * otherwise green. Its left margin is an eighth of the screen width minus 2dp; for a
     * 1080px-wide screen where dpToPx(2) gives 6px, that is 135 − 6 = 129px.
     */
    private void addActivityOption(final LinearLayout optionLayout, String optionStr, final FilterCategory category,
                                   final StatisticsOption option, final String activity) {


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(CommonFunc.getScreenWidth() / 8 - UiUtils.dpToPx(2.0f), 0, 0, UiUtils.dpToPx(19.0f));
        TextView optionView = new TextView(GroupActiveStatisticsActivity.this);
        optionView.setTextSize(15.0f);
        if (activity.equals(optionStr))
            optionView.setTextColor(UiUtils.getAppColor(R.color.realRed));
        else
            optionView.setTextColor(UiUtils.getAppColor(R.color.green));
        optionView.setText(optionStr);

        // The tab label is updated first. The switch then picks the fragment call by option, not
        // by label text.
        optionView.setOnClickListener(v -> {
            applyOptionSelection(optionStr, category);
            // A metric choice keeps the stored timeRange and a time choice keeps the stored
            // activityMetric. For example, choosing ACTIVE_DAYS and later ThirtyDay ends in
            // changeFilter(ACTIVE_DAYS, THIRTY_DAYS).
            switch (option) {
                case Activity:
                    userFragment.changeFilter(BonusMetric.ACTIVE_VALUE, timeRange);
                    activityMetric = BonusMetric.ACTIVE_VALUE;
                    break;
                case ActivityDay:
                    userFragment.changeFilter(BonusMetric.ACTIVE_DAYS, timeRange);
                    activityMetric = BonusMetric.ACTIVE_DAYS;
                    break;
                case ActivityScreening:
                    userFragment.changeFilter(BonusMetric.ROUNDS, timeRange);
                    activityMetric = BonusMetric.ROUNDS;
                    break;
                case BigWinner:
                    userFragment.changeFilter(BonusMetric.WINS, timeRange);
                    activityMetric = BonusMetric.WINS;
                    break;
                case SevenDay:
                    userFragment.changeFilter(activityMetric, Duration.SEVEN_DAYS);
                    timeRange = Duration.SEVEN_DAYS;
                    break;
                case FourteenDay:
                    userFragment.changeFilter(activityMetric, Duration.FOURTEEN_DAYS);
                    timeRange = Duration.FOURTEEN_DAYS;
                    break;
                case ThirtyDay:
                    userFragment.changeFilter(activityMetric, Duration.THIRTY_DAYS);
                    timeRange = Duration.THIRTY_DAYS;
                    break;
                case ThreeMonthDay:
                    userFragment.changeFilter(activityMetric, Duration.THREE_MONTHS);
                    timeRange = Duration.THREE_MONTHS;
                    break;
                case SixMonthDay:
                    userFragment.changeFilter(activityMetric, Duration.SIX_MONTHS);
                    timeRange = Duration.SIX_MONTHS;
                    break;
            }
            // The panel closes after every pick, including a re-pick of the option already
            // selected.
            filterPanel.setVisibility(View.GONE);
        });
        optionLayout.addView(optionView, params);
    }

    /**
     * Decides which tab label applyOptionSelection overwrites and which tab updateTabSelection
     * highlights.
     */
    enum FilterCategory {
        ActivityType,
        Time,
        Trend
    }

    /**
     * The day options are shared with the trend list, where addTrendOption acts only on the first
     * three.
     */
    enum StatisticsOption {
        Activity, ActivityDay, ActivityScreening, BigWinner,  // 活跃类型
        SevenDay, FourteenDay, ThirtyDay, ThreeMonthDay, SixMonthDay          // 时间
    }

    /**
     * Any view other than the activity tab is treated as the time tab; onClick calls this only for
     * those two ids.
     */
    private void showActivityOptions(View v, String activity) {

        if (v.getId() == R.id.activity_tab_view) {
            updateTabSelection(FilterCategory.ActivityType);

            // Clearing first keeps reopened lists from stacking duplicate rows.
            optionLayout.removeAllViews();
            addActivityOption(optionLayout, getString(R.string.active_value), FilterCategory.ActivityType, StatisticsOption.Activity, activity);

            addActivityOption(optionLayout, getString(R.string.active_days), FilterCategory.ActivityType, StatisticsOption.ActivityDay, activity);
            addActivityOption(optionLayout, getString(R.string.cast_count), FilterCategory.ActivityType, StatisticsOption.ActivityScreening, activity);
            addActivityOption(optionLayout, getString(R.string.win_count), FilterCategory.ActivityType, StatisticsOption.BigWinner, activity);
        } else {
            updateTabSelection(FilterCategory.Time);

            optionLayout.removeAllViews();
            addActivityOption(optionLayout, getString(R.string.seven_days), FilterCategory.Time, StatisticsOption.SevenDay, activity);
            addActivityOption(optionLayout, getString(R.string.fourteen_days), FilterCategory.Time, StatisticsOption.FourteenDay, activity);
            addActivityOption(optionLayout, getString(R.string.thirty_days), FilterCategory.Time, StatisticsOption.ThirtyDay, activity);
            addActivityOption(optionLayout, getString(R.string.three_months), FilterCategory.Time, StatisticsOption.ThreeMonthDay, activity);
            addActivityOption(optionLayout, getString(R.string.six_months), FilterCategory.Time, StatisticsOption.SixMonthDay, activity);

        }

    }

    /**
     * Sets optionLayout visible itself and hides both indicators, because the Trend branch of
     * updateTabSelection changes only the tab colours and icons.
     */
    private void showTrendOptions(String time) {
        updateTabSelection(FilterCategory.Trend);

        optionLayout.setVisibility(View.VISIBLE);
        activityIndicator.setVisibility(View.GONE);
        timeIndicator.setVisibility(View.GONE);

        optionLayout.removeAllViews();
        addTrendOption(optionLayout, getString(R.string.seven_days), FilterCategory.Trend, StatisticsOption.SevenDay, time);
        addTrendOption(optionLayout, getString(R.string.fourteen_days), FilterCategory.Trend, StatisticsOption.FourteenDay, time);
        addTrendOption(optionLayout, getString(R.string.thirty_days), FilterCategory.Trend, StatisticsOption.ThirtyDay, time);
    }

    /**
     * Same row-building scheme as addActivityOption, but with a fixed 19dp left indent. A click
     * stores trendRange and reloads the chart with groupId. Any option outside the three day
     * ranges only updates the label and closes the panel.
     */
    private void addTrendOption(LinearLayout optionLayout, String optionName, FilterCategory category, StatisticsOption statisticsOption, String time) {


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(UiUtils.dpToPx(19.0f), 0, 0, UiUtils.dpToPx(19.0f));

        TextView optionView = new TextView(GroupActiveStatisticsActivity.this);
        optionView.setTextSize(15.0f);

        if (time.equals(optionName)) {
            optionView.setTextColor(UiUtils.getAppColor(R.color.realRed));
        } else {
            optionView.setTextColor(UiUtils.getAppColor(R.color.green));
        }

        optionView.setText(optionName);
        optionView.setOnClickListener(v -> {
            applyOptionSelection(optionName, category);
            switch (statisticsOption) {
                case SevenDay:
                    trendRange = BonusDuration.SEVEN_DAYS;
                    chartFragment.loadData(trendRange, groupId);
                    break;
                case FourteenDay:
                    trendRange = BonusDuration.FOURTEEN_DAYS;
                    chartFragment.loadData(trendRange, groupId);
                    break;
                case ThirtyDay:
                    trendRange = BonusDuration.THIRTY_DAYS;
                    chartFragment.loadData(trendRange, groupId);
                    break;
                default:
                    break;
            }
            filterPanel.setVisibility(View.GONE);
        });
        optionLayout.addView(optionView, params);
    }


    /**
     * Shows a red up arrow on the open tab and a down arrow on the others, as the tab's right
     * compound drawable.
     */
    private void setTabIcon(TextView tabView, boolean isPressed) {
        Drawable iconDrawable;

        if (isPressed)
            iconDrawable = getResources().getDrawable(R.drawable.img_up_red);
        else
            iconDrawable = getResources().getDrawable(R.drawable.img_down);

        iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());

        //这一步必须要做,否则不会显示.
        tabView.setCompoundDrawables(null, null, iconDrawable, null);
    }

    private void readGroupId() {
        // Falls back to 0 when the launching intent carries no group id.
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0L);
    }

    /**
     * Looks up every view, routes all tab clicks and the close area to onClick, and creates both
     * fragments.
     */
    private void initView() {

        tableLayout = findViewById(R.id.table_layout);
        trendTab = findViewById(R.id.activity_trend_tab_view);
        activityTab = findViewById(R.id.activity_tab_view);
        timeTab = findViewById(R.id.activity_time_tab_view);
        activityIndicator = findViewById(R.id.activity_indicator_view);
        timeIndicator = findViewById(R.id.activity_time_indicator_view);
        userTab = findViewById(R.id.activity_count_tab_view);
        chartTab = findViewById(R.id.activity_count_tab_view_2);
        filterPanel = findViewById(R.id.activity_filter_layout);
        optionLayout = findViewById(R.id.option_layout);
        filterCloseArea = findViewById(R.id.tran_area);

        userTab.setOnClickListener(GroupActiveStatisticsActivity.this);
        chartTab.setOnClickListener(GroupActiveStatisticsActivity.this);
        activityTab.setOnClickListener(GroupActiveStatisticsActivity.this);
        timeTab.setOnClickListener(GroupActiveStatisticsActivity.this);
        trendTab.setOnClickListener(GroupActiveStatisticsActivity.this);
        filterCloseArea.setOnClickListener(GroupActiveStatisticsActivity.this);

        // chartFragment takes no group id; groupId is passed on every loadData call instead.
        userFragment = GroupActiveRankFragment.newInstance(groupId);
        chartFragment = MemberActiveFragment.newInstance();

        // The ranking fragment is shown first, which matches the ranking styling the toggle starts
        // with.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, userFragment);
        transaction.commit();
    }

    /**
     * replace leaves only one of the two fragments attached to the container at a time.
     */
    private void switchTabFragment(GroupActiveStatisticsActivity.TabMode tabMode) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (tabMode == GroupActiveStatisticsActivity.TabMode.USER)
            transaction.replace(R.id.fragment, userFragment);
        else {
            transaction.replace(R.id.fragment, chartFragment);
        }
        transaction.commit();
    }

    /**
     * The chosen tab turns red with an up arrow and the other two turn green with down arrows.
     * Only the ActivityType and Time branches also open optionLayout and swap the indicators.
     */
    private void updateTabSelection(GroupActiveStatisticsActivity.FilterCategory type) {
        if (type == FilterCategory.ActivityType) {
            optionLayout.setVisibility(View.VISIBLE);
            activityIndicator.setVisibility(View.VISIBLE);
            timeIndicator.setVisibility(View.GONE);

            activityTab.setTextColor(UiUtils.getAppColor(R.color.realRed));
            timeTab.setTextColor(UiUtils.getAppColor(R.color.green));
            trendTab.setTextColor(UiUtils.getAppColor(R.color.green));

            setTabIcon(activityTab, true);
            setTabIcon(timeTab, false);
            setTabIcon(trendTab, false);
        } else if (type == FilterCategory.Time) {
            optionLayout.setVisibility(View.VISIBLE);
            activityIndicator.setVisibility(View.GONE);
            timeIndicator.setVisibility(View.VISIBLE);

            timeTab.setTextColor(UiUtils.getAppColor(R.color.realRed));
            activityTab.setTextColor(UiUtils.getAppColor(R.color.green));
            trendTab.setTextColor(UiUtils.getAppColor(R.color.green));

            setTabIcon(activityTab, false);
            setTabIcon(timeTab, true);
            setTabIcon(trendTab, false);
        } else {
            trendTab.setTextColor(UiUtils.getAppColor(R.color.realRed));
            timeTab.setTextColor(UiUtils.getAppColor(R.color.green));
            activityTab.setTextColor(UiUtils.getAppColor(R.color.green));

            setTabIcon(activityTab, false);
            setTabIcon(timeTab, false);
            setTabIcon(trendTab, true);
        }
    }

    /**
     * Selecting the ranking fills userTab red with white text and turns chartTab white with red
     * text; the chart case is the mirror image. Ids other than the two toggle tabs are ignored.
     */
    private void switchTab(int viewId) {
        switch (viewId) {
            case R.id.activity_count_tab_view:

                chartTab.setTextColor(UiUtils.getAppColor(R.color.realRed));
                chartTab.setBackground(getResources().getDrawable(R.drawable.shape_round_rectangle_right_white));

                userTab.setTextColor(UiUtils.getAppColor(R.color.realWhite));
                userTab.setBackground(getResources().getDrawable(R.drawable.shape_round_rectangle_left_red));

                setChartVisible(false);
                break;
            case R.id.activity_count_tab_view_2:

                chartTab.setTextColor(UiUtils.getAppColor(R.color.realWhite));
                chartTab.setBackground(getResources().getDrawable(R.drawable.shape_round_rectangle_right_red));

                userTab.setTextColor(UiUtils.getAppColor(R.color.realRed));
                userTab.setBackground(getResources().getDrawable(R.drawable.shape_round_rectangle_left_white));

                setChartVisible(true);
                break;
        }
    }

    /**
     * Ranking mode shows the activity/time filters and hides the trend tab; chart mode does the
     * opposite, so only one filter set is reachable per mode.
     */
    private void setChartVisible(boolean visible) {
        if (visible) {
            tableLayout.setVisibility(View.GONE);
            trendTab.setVisibility(View.VISIBLE);
        } else {
            tableLayout.setVisibility(View.VISIBLE);
            trendTab.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Filter tabs pass their current label so the matching option row is drawn red.
        switch (v.getId()) {
            case R.id.activity_tab_view:
                showActivityFilter(v, activityTab.getText().toString());
                break;
            case R.id.activity_time_tab_view:
                showActivityFilter(v, timeTab.getText().toString());
                break;
            case R.id.activity_count_tab_view:
                switchTabFragment(GroupActiveStatisticsActivity.TabMode.USER);
                switchTab(v.getId());
                break;
            case R.id.activity_count_tab_view_2:
                switchTabFragment(GroupActiveStatisticsActivity.TabMode.CHART);
                // The chart reloads with the last chosen trendRange every time it is switched to,
                // not only the first time.
                chartFragment.loadData(trendRange, groupId);
                switchTab(v.getId());
                break;
            case R.id.activity_trend_tab_view:
                showTrendFilter(v, trendTab.getText().toString());
                break;
            case R.id.tran_area:
                filterPanel.setVisibility(View.GONE);
                break;
        }
    }

    private void showTrendFilter(View v, String time){
        filterPanel.setVisibility(View.VISIBLE);
        showTrendOptions(time);
    }

    private void showActivityFilter(View v, String activity){
        filterPanel.setVisibility(View.VISIBLE);
        showActivityOptions(v, activity);
    }

    /**
     * Writes the chosen label onto the tab for its category, then returns all three tabs to green
     * with down arrows and hides both indicators. optionLayout itself is left as is; callers hide
     * the whole panel.
     */
    private void applyOptionSelection(String value, FilterCategory type) {
        if (type == FilterCategory.ActivityType) {
            activityTab.setText(value);
        } else if (type == FilterCategory.Time) {
            timeTab.setText(value);
        } else {
            trendTab.setText(value);
        }
        activityTab.setTextColor(UiUtils.getAppColor(R.color.green));
        timeTab.setTextColor(UiUtils.getAppColor(R.color.green));
        trendTab.setTextColor(UiUtils.getAppColor(R.color.green));

        setTabIcon(activityTab, false);
        setTabIcon(timeTab, false);
        setTabIcon(trendTab, false);

        activityIndicator.setVisibility(View.GONE);
        timeIndicator.setVisibility(View.GONE);
    }

    /**
     * Compares the time tab's label with each range string in turn; any label that matches none of
     * the first four, including the six-month string, yields SIX_MONTHS.
     */
    public Duration getTimeRange() {

        if (timeTab.getText().toString().equals(getString(R.string.seven_days)))
            return Duration.SEVEN_DAYS;
        else if (timeTab.getText().toString().equals(getString(R.string.fourteen_days)))
            return Duration.FOURTEEN_DAYS;
        else if (timeTab.getText().toString().equals(getString(R.string.thirty_days)))
            return Duration.THIRTY_DAYS;
        else if (timeTab.getText().toString().equals(getString(R.string.three_months)))
            return Duration.THREE_MONTHS;
        else
            return Duration.SIX_MONTHS;
    }

    /**
     * Same label lookup for the metric; any label that matches none of the first three yields
     * WINS.
     */
    public BonusMetric getActivityMetric() {
        if (activityTab.getText().toString().equals(getString(R.string.active_value))) {
            return BonusMetric.ACTIVE_VALUE;
        } else if (activityTab.getText().toString().equals(getString(R.string.active_days))) {
            return BonusMetric.ACTIVE_DAYS;
        } else if (activityTab.getText().toString().equals(getString(R.string.cast_count))) {
            return BonusMetric.ROUNDS;
        } else {
            return BonusMetric.WINS;
        }
    }

    /**
     * True while the option overlay is open, whether it shows the activity, time or trend list.
     */
    public boolean isFilterVisible() {
        return filterPanel.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }
}
