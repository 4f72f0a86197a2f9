/*
 * Shows a ListView with a vertical A–Z letter bar along its right edge and a round letter popup
 * centred over both. Touching or dragging on the bar maps the touch height to a letter, asks the
 * AlphabetPositionListener for that letter's list position and, when one exists, scrolls the list
 * there and shows the letter in the popup. A Handler hides the popup one second after the last
 * letter hit. The three child views are built in the constructor but only added in
 * setAdapterWithListener, so nothing shows and no touch reaches the bar until that has been
 * called.
 */
package com.melnorix.talkmessage.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnorix.talkmessage.R;

public class AlphabetListView extends FrameLayout {

    /**
     * Created in init with no Looper given, so it posts to the thread that built the view, and
     * hideRunnable runs there.
     */
    private Handler handler;
    private float density;

    private LinearLayout letterBar;
    private ListView listView;
    private TextView letterPopup;
    private AlphabetPositionListener positionListener;

    private HideLetterRunnable hideRunnable = new HideLetterRunnable();
    /**
     * Milliseconds the popup stays visible after the latest letter hit; each hit restarts the
     * wait.
     */
    private int hideDelay = 1000;

    public AlphabetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Returns the adapter position of the first row for a letter, or -1 when the letter has no
     * rows; -1 leaves both the list and the popup untouched.
     */
    public interface AlphabetPositionListener {
        int getPositionForLetter(String letter);
    }

    private void init(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
        this.handler = new Handler();

        listView = new ListView(context);

        listView.setDivider(new ColorDrawable(Color.parseColor("#dcdcdc")));
        listView.setDividerHeight(1);

        initLetterBar(context);

        letterPopup = new TextView(context);
        letterPopup.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        letterPopup.setTextColor(Color.WHITE);

        letterPopup.setBackgroundResource(R.drawable.chat_shape_oval_blur);
        letterPopup.setWidth(toPx(80));
        letterPopup.setHeight(toPx(80));
        letterPopup.setGravity(Gravity.CENTER);
        // Starts hidden; the touch handler shows it and hideRunnable hides it again.
        letterPopup.setVisibility(View.INVISIBLE);

        LayoutParams popupParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupParams.gravity = Gravity.CENTER;

        letterPopup.setLayoutParams(popupParams);

    }

    /**
     * Builds 26 equally weighted letter cells in a 30 dp column pinned to the end edge, so each
     * cell gets one twenty-sixth of the bar height.
     */
    private void initLetterBar(Context context) {
        letterBar = new LinearLayout(context);
        letterBar.setOrientation(LinearLayout.VERTICAL);

        LayoutParams params = new LayoutParams(toPx(30),
                LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END;
        params.rightMargin = toPx(0);
        params.topMargin = toPx(0);
        params.bottomMargin = toPx(0);

        letterBar.setLayoutParams(params);

        final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
                "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
                "W", "X", "Y", "Z" };

        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.weight = 1;
        tvParams.gravity = Gravity.CENTER_HORIZONTAL;

        for (int i = 0; i < 26; i++) {

            TextView tv = new TextView(context);

            tv.setTextColor(Color.parseColor("#00b1f8"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            tv.getPaint()
                    .setFakeBoldText(true);
            tv.setText(letters[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(tvParams);
            tv.setTag(i+1);

            letterBar.addView(tv);
        }

        letterBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        letterBar.setBackgroundResource(R.drawable.chat_house_letter_bar_pressed);
                        // The bar height is divided by 26 as an integer first: with a 530 px bar
                        // each slot is 530/26 = 20 px, so y = 525 gives 26 and is clamped to 25
                        // ("Z"), and the leftover pixels at the bottom all map to Z. The cast
                        // truncates toward zero, so a y between -20 and 0 already gives 0.
                        int position = (int) (event.getY() / (letterBar.getHeight() / 26));
                        int index = position;
                        if (index > 25)
                            index = 25;
                        else if (index < 0)
                            index = 0;

                        int pos = positionListener.getPositionForLetter(letters[index]);
                        if (pos != -1) {
                            letterPopup.setText(letters[index]);
                            letterPopup.setVisibility(View.VISIBLE);

                            // Removing before posting keeps a single pending hide, so the popup
                            // vanishes one hideDelay after the last hit rather than the first.
                            handler.removeCallbacks(hideRunnable);
                            handler.postDelayed(hideRunnable, hideDelay);
                            listView.setSelection(pos);
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Only the pressed background is cleared on release; the popup stays up
                        // until hideRunnable fires.
                        letterBar.setBackgroundResource(0);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Same mapping as ACTION_DOWN. With height 520, y=50 gives 50/20 = 2
                        // here and on ACTION_DOWN.
                        int position1 = (int) (event.getY() / (letterBar.getHeight() / 26));
                        int index1 = position1;
                        if (index1 > 25)
                            index1 = 25;
                        else if (index1 < 0)
                            index1 = 0;

                        int pos1 = positionListener.getPositionForLetter(letters[index1]);
                        if (pos1 != -1) {
                            letterPopup.setText(letters[index1]);
                            letterPopup.setVisibility(View.VISIBLE);

                            handler.removeCallbacks(hideRunnable);
                            handler.postDelayed(hideRunnable, hideDelay);
                            listView.setSelection(pos1);
                        }
                        break;
                }
                // Consuming every event, including ones the switch ignores, keeps the MOVE and UP
                // events of the gesture coming to this bar.
                return true;
            }
        });
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Rounds half away from zero: at density 2.625, 30 dp gives 78.75 + 0.5 = 79 px; at density
     * 1.5, -3 dp gives -4.5 - 0.5 = -5 px.
     */
    public int toPx(float dp) {
        return (int) (density * dp + (dp >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * Call this once. It adds the list, bar and popup as children, and a second call would add
     * views that already have a parent. Child order sets drawing order in the FrameLayout, so the
     * bar draws over the list's right side and the popup draws over both.
     */
    public void setAdapterWithListener(ListAdapter adapter, AlphabetPositionListener positionListener) {
        // The listener is required because the touch handler calls it on every letter hit.
        if (positionListener == null)
            throw new IllegalArgumentException("AlphabetPositionListener is required");

        this.listView.setAdapter(adapter);
        this.positionListener = positionListener;

        addView(listView);
        addView(letterBar);
        addView(letterPopup);
    }

    private final class HideLetterRunnable implements Runnable {
        @Override
        public void run() {
            letterPopup.setVisibility(INVISIBLE);
        }
    };
}
