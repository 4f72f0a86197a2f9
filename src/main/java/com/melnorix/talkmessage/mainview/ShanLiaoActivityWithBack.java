/*
 * Abstract activity base that puts an image back button in the navigation bar and routes its taps
 * to onBackPressed. The button is rebuilt whenever a theme style is applied: both setThemeStyle
 * overloads call super first, then initNavigationBarBack, then the initSearchView hook. Subclasses
 * change the icon through getNavigationBarBackRes or the tap behaviour through onClickLeftButton.
 * They also get small helpers for background color and window brightness.
 */
package com.melnorix.talkmessage.mainview;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.widget.NavigationBarButton;

public abstract class ShanLiaoActivityWithBack extends ShanLiaoActivity
{

    private NavigationBarButton leftButton;




    protected NavigationBarButton getLeftButton() {
        return leftButton;
    }




    protected String getTitleString(){

        // Returns null when the bar or its title view is absent, and that null is then passed to
        // setShanliaoTitle during init.
        if(getNavigationBar()!=null&&getNavigationBar().getTitleView()!=null){

            return getNavigationBar().getTitleView().getText().toString();

        }

        return null;

    }



    protected void initNavigationBarBack() {


         // A new button replaces the previous one each time a theme is applied, so getLeftButton
         // returns the latest instance.
         leftButton = new NavigationBarButton(this,getNavigationBarBackRes());

        leftButton.setType(NavigationBarButton.Category.image);

        // setBackground exists from API 16 onward, so older devices keep the button's default
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            leftButton.setBackground(this.getResources().getDrawable(2131231117));

        }

        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onClickLeftButton(v);
            }
        });

        this.setLeftMenu(leftButton);

        // Re-sets the title to the text the bar already shows, after the left menu is installed.
        setShanliaoTitle(getTitleString());

        // Taps on the whole left menu area, not only on the button, also reach onClickLeftButton.
        getNavigationBar().getLeftMenuBar().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                onClickLeftButton(view);

            }

        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void  onClickLeftButton(View view){

        onBackPressed();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {

        super.onStart();

        // Resets the selected state on every start, and the null check covers a start before
        // initNavigationBarBack has run.
        if(leftButton != null){

            leftButton.setSelected(false);
        }


    }

    protected void setThemeStyle(){
        super.setThemeStyle();
        initNavigationBarBack();
        initSearchView();

    }

    protected  void initSearchView(){

    }


    protected  boolean isNeedSearch(){

        return false;
    }

    protected  void onClickSearchView(View v){


    }

    protected void setThemeStyle(int themeIndex) {
        super.setThemeStyle(themeIndex);

        initNavigationBarBack();
        initSearchView();
    }

    protected int getNavigationBarBackRes() {

        return 2131233208;
    }



    protected  void setUIBackgroundColor(View dayUI){

        dayUI.setBackgroundColor(SkinManager.getInstance().getSkinResources().getBorderColor());

    }






    protected void setWindowBrightness(float brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The value goes straight into the window's layout params, where the platform reads 0 to 1
        // as a fraction and a negative value as following the system setting.
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }



}
