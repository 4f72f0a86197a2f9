/*
 * Shows a fixed app-risk warning under a title. There is no way back into the app, because
 * pressing Back ends the whole process.
 */
package com.melnorix.talkmessage.splash;

import android.os.Bundle;
import android.os.Process;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;

/**
 * <p>软件重大危险提示页</p>
 */
public final class AppDangerHintActivity extends ShanLiaoActivity {

    /**
     * app风险提示语
     */
    private TextView hintView;
    
    /**
     * 初始化 app风险提示语 控件
     */
    private void initView() {
        hintView = (TextView) findViewById(R.id.app_danger_hint_content_view);
        hintView.setText(R.string.app_danger_hint_content);
    }
    
    /**
     * 设置标题
     */
    private void setupTitle() {
        getNavigationBar().setShanliaoTitle(getString(R.string.app_danger_hint));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitle();
        setContentView(R.layout.activity_app_danger_hint);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 初始化 app风险提示语 控件
        if (hintView == null) {
            // The text view is bound on the first resume, after onCreate has set the content view;
            // later resumes skip this because hintView is already set.
            initView();
        }
    }

    /**
     * Kills the process instead of finishing the activity, so no earlier screen is shown again.
     */
    @Override
    public void onBackPressed() {
        // 退出应用程序
        Process.killProcess(Process.myPid());
    }
}
