/*
 * A footer tab bar that inflates two tab layouts into itself and keeps exactly one selected. In
 * each tab, child 0 is an icon and child 1 is a label. setCurIndex resets the old tab to its
 * normal icon and grey text, marks the new tab with its checked icon and green text, and then
 * notifies the listener. Rows of iconsArr line up with the order in which tabs are added to
 * tabViews.
 */
package net.tordavan.app.hyw.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.tordavan.app.hyw.R;

public class DpMainFooterView extends LinearLayout {
    private LinearLayout tab_1;
    private LinearLayout tab_3;
    /**
     * Row i belongs to tab i; column 0 is the normal icon and column 1 the checked one.
     */
    public static final int[][] iconsArr = {
            {R.drawable.dp_tab_1_n, R.drawable.dp_tab_1_c},
            {R.drawable.dp_tab_3_n, R.drawable.dp_tab_3_c} };
    private ArrayList<LinearLayout> tabViews = new ArrayList<LinearLayout>();
    private int curIndex = 0;
    private onTabChangeListener onTabChangeListener;

    public DpMainFooterView(Context context) {
        super(context);
        init(context);
    }

    public DpMainFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dp_main_footer, this);
        tab_1 = (LinearLayout) findViewById(R.id.tab_1);
        tab_3 = (LinearLayout) findViewById(R.id.tab_3);
        tabViews.add(tab_1);
        tabViews.add(tab_3);
        for(int i=0;i<tabViews.size();i++){
            // The loop index is copied into a final local so each click listener keeps its own tab
            // index.
            final int index = i;
            View tabView = tabViews.get(i);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                   // Clicking the tab that is already selected is ignored, so the listener is not
                   // notified again.
                   if(index!=curIndex)
                       setCurIndex(index);
                }
            });
        }
        // With curIndex 0, both the old and the new tab are tab 0; the checked styling is applied
        // last, so tab 0 ends up selected. No listener can be set yet during construction, so no
        // callback fires.
        setCurIndex(curIndex);
    }

    public onTabChangeListener getOnTabChangeListener() {
        return onTabChangeListener;
    }

    public void setOnTabChangeListener(onTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }

    public int getCurIndex() {
        return curIndex;
    }

    /**
     * i must be 0 or 1, since tabViews.get throws for any other index. The old tab is reset before
     * the new one is styled, so when i equals curIndex the checked look wins.
     */
    public void setCurIndex(int i ) {
        ((ImageView)tabViews.get(curIndex).getChildAt(0)).setBackgroundResource(iconsArr[curIndex][0]);
        ((ImageView)tabViews.get(i).getChildAt(0)).setBackgroundResource(iconsArr[i][1]);
        ((TextView)tabViews.get(curIndex).getChildAt(1)).setTextColor(Color.parseColor("#929292"));
        ((TextView)tabViews.get(i).getChildAt(1)).setTextColor(getResources().getColor(R.color.dp_green));
        // The listener runs before curIndex is updated, so calling getCurIndex inside the callback
        // still returns the previous tab.
        if(onTabChangeListener!=null){
            onTabChangeListener.onTabChange(i);
        }
        this.curIndex = i;
    }

    public interface onTabChangeListener{
        public void onTabChange(int index);
    }

}
