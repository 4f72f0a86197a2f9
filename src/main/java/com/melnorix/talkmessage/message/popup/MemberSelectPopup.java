/*
 * Shows a floating grid of menu items, each an icon plus a title, placed next to an anchor view,
 * and reports which item was tapped. The constructor inflates the layout and builds the
 * PopupWindow at once, so the content view and RecyclerView exist before any other call. A caller
 * sets a click listener and passes items through setMembers, which swaps in the builder's list and
 * rebuilds the adapter and grid. It then calls showAbove or showBelow; both measure the content to
 * place the window in screen pixels and store the anchor and the computed offsets.
 */
package com.melnorix.talkmessage.message.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.chat.messagemenu.MessageMenuBuilder;
import com.melnorix.talkmessage.chat.messagemenu.MessageMenuItem;

import java.util.ArrayList;
import java.util.List;

public class MemberSelectPopup {

    private PopupWindow popupWindow;
    /**
     * Inflated once in createPopupWindow and measured again each time a show method works out
     * placement.
     */
    View contentView;
    private RecyclerView recyclerView;
    /**
     * Item list shared by the adapter and the click handler. setMembers replaces the reference, so
     * a new adapter must be built afterwards, which setupRecyclerView does.
     */
    private List<MessageMenuItem> members=new ArrayList<>();
    private BaseQuickAdapter adapter;
    View anchorView;
    public OnMemberClickListener listener;
    Context anchorContextView;
    /**
     * Set to false by the dismiss listener whenever the window closes, including after an outside
     * touch.
     */
    public boolean isShowing;
    /**
     * Last screen coordinates passed to showAtLocation, kept alongside offsetY.
     */
    int offsetX;
    int offsetY;


    public MemberSelectPopup(Context context){
        this.anchorContextView=context;
         popupWindow = createPopupWindow();

    }


    public void dismiss(){
        if (popupWindow!=null){
            popupWindow.dismiss();
        }
    }

    /**
     * Returns the content's natural height in pixels from a fresh measure, or 0 while there is no
     * content view.
     */
    public float getContentViewHeight(){
        if (contentView!=null){
            return measureViewHeight(contentView);
        }

        return 0;
    }

    /**
     * Passing UNSPECIFIED as the whole spec works because that mode's constant is 0, which means
     * size 0 with no limit, so the view reports the size it wants.
     */
    public int measureViewHeight(View view) {
        // 测量视图
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 获取视图高度
        int viewHeight = view.getMeasuredHeight();

        return viewHeight;
    }



    PopupWindow createPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) anchorContextView.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PopupWindow popupWindow = new PopupWindow(anchorContextView);
        contentView = inflater.inflate(R.layout.text_select_member_view, null);
        recyclerView = contentView.findViewById(R.id.rvItemMemberList);

        // 设置 PopupWindow 的属性
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setContentView(contentView);
        
        // 设置 PopupWindow 的高度和宽度
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both dimensions wrap the content, so the window's size follows the measured grid.
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置 PopupWindow 消失监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for every dismissal, whether from dismiss, dismissPopup or an outside
                // touch.
                isShowing=false;
            }
        });

        return popupWindow;
    }

    /**
     * Returns the width set on the window, which after createPopupWindow is the WRAP_CONTENT
     * constant (-2) rather than a pixel width.
     */
    public float getPopupWidth() {
       if (popupWindow!=null){
           return popupWindow.getWidth();
       }
        return 0;
    }



    public BaseQuickAdapter createAdapter() {
        // The adapter holds the members list as it is at call time, so it has to be recreated
        // whenever members is replaced.
        return new BaseQuickAdapter<MessageMenuItem, BaseViewHolder>(R.layout.text_select_member_item, members) {
            @Override
            protected void convert(BaseViewHolder holder, MessageMenuItem item) {
                TextView tvName = holder.findView(R.id.tvItemMemberTag);
                ImageView ivHeader = holder.findView(R.id.ivItem);
                tvName.setText(item.getTitle());
                // The icon is loaded from the item's drawable resource id through the popup's
                // context.
                ivHeader.setImageDrawable(anchorContextView.getResources().getDrawable(item.getIconRes()));

            }
        };
    }

    /**
     * Same effect as dismiss; does nothing when there is no window.
     */
    public void dismissPopup() {
        if (popupWindow!=null){
            popupWindow.dismiss();
        }
    }

    public interface OnMemberClickListener {
        /**
         * Receives the item's id, the item itself and its adapter position.
         */
        void onItemClick(int id ,MessageMenuItem item,int i);
    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    public void setMembers(MessageMenuBuilder builder) {
        // The builder's list becomes the shared list, and the grid is rebuilt right away so the
        // next show displays these items.
        this.members = builder.getItems();
        setupRecyclerView();

    }

    public void showAbove(View anchor) {
        if (popupWindow!=null){
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            anchorView=anchor;
             // Starts at the anchor's screen x and shifts left by half the difference between the
             // popup's measured width and anchor width.
             measureViewHeight(contentView);
             offsetX = location[0]-
                    ((contentView.getMeasuredWidth() - anchorView.getMeasuredWidth()) / 2);
             // Places the popup 50 pixels above the anchor: the anchor's screen y plus its y
             // within its parent, minus the popup height.
             offsetY = location[1]+(int) anchor.getY()- (int) getContentViewHeight()-50 ;

                // When the anchor's screen y is less than the popup height plus 50, there is no
                // room above, so the window flips to 50 pixels below the anchor's bottom edge.
                // Example: screen y 120 and popup height 200 give 120 < 250, so it shows below.
                if (location[1]<(getContentViewHeight())+50){
                    offsetY =location[1]+(int) anchor.getY()+anchor.getHeight()+50;
                }

              popupWindow.showAtLocation(anchor,Gravity.NO_GRAVITY, offsetX, offsetY);

        }
    }

    /**
     * Uses the same vertical rule as showAbove: above with a 50-pixel gap, flipping below only
     * when room runs short. Horizontally, the popup's left edge lines up with the anchor's screen
     * x instead of being centred.
     */
    public void showBelow(View anchor) {
        if (popupWindow!=null){
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            anchorView=anchor;
             offsetX = location[0];
             offsetY = location[1]+(int) anchor.getY()- (int) getContentViewHeight()-50 ;

                if (location[1]<(getContentViewHeight())+50){
                    offsetY =location[1]+(int) anchor.getY()+anchor.getHeight()+50;
                }

              popupWindow.showAtLocation(anchor,Gravity.NO_GRAVITY, offsetX, offsetY);

        }
    }

    public void setupRecyclerView() {
        adapter = createAdapter();
        adapter.setOnItemClickListener((clickedAdapter, view, position) ->{
            // The position indexes the same list the adapter was built from. A listener has to be
            // set before the first tap, because the handler calls it directly.
            MessageMenuItem model = members.get(position);
            listener.onItemClick(model.getId(), model, position);
        });

        // Gives at most four columns: 3 items give 3 columns in one row, and 7 items give 4
        // columns over two rows. An empty list gives 0, which GridLayoutManager rejects with an
        // exception, so setMembers needs at least one item.
        int spanCount=members.size()<4?members.size():4;


        // 设置 RecyclerView 的布局管理器为网格布局
        recyclerView.setLayoutManager(new GridLayoutManager(anchorContextView, spanCount));
        // 设置 RecyclerView 的适配器
        recyclerView.setAdapter(adapter);

        // Caches as many off-screen item views as there are items, so cells that scroll away can
        // come back without being rebound.
        recyclerView.setItemViewCacheSize(members.size());

    }


}
