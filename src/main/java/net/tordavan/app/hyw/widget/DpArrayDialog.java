/*
 * A bottom-anchored, full-width dialog lists strings and hands the tapped one to a subclass. Each
 * constructor calls init, which sizes the window, inflates the layout and binds an adapter over
 * the same stringList the click handler reads, so a row position indexes that list directly.
 * setSelectId highlights and scrolls to a row; onItemClick reports the choice through getTitle and
 * then dismisses unless setIs_dismiss(false) was called.
 */
package net.tordavan.app.hyw.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.R;

public abstract class DpArrayDialog extends Dialog implements AdapterView.OnItemClickListener {

    /**
     * Starts empty; only the three-argument constructor replaces it, and the adapter keeps
     * whichever list is here when init runs.
     */
    private List<String> stringList = new ArrayList<>();
    private Context context;
    private MyAdapter arrayAdapter;
    private ListView listView;
    /**
     * When true, a tap dismisses the dialog right after the getTitle callback.
     */
    boolean is_dismiss = true;

    public DpArrayDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DpArrayDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public DpArrayDialog(@NonNull Context context, List<String> stringList, @StyleRes int themeResId) {
        super(context, themeResId);
        this.stringList = stringList;
        init(context);
    }


    private void init(Context context){
        this.context = context;
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        setCanceledOnTouchOutside(true);
        View view = View.inflate(context, R.layout.dp_dialog_array, null);
        setContentView(view);
        listView = (ListView)view.findViewById(R.id.array_list);
        arrayAdapter = new MyAdapter<>(context, R.layout.musiclist_item, R.id.title, stringList);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Subclass callback receiving the tapped string and its position in stringList.
     */
    public abstract void getTitle(String string, int id);

    //设置选择的值
    public void setSelectId(String id){
        int Id = 0;
        try {
            // For example "3" makes row 3 green and scrolls to it, while text such as "abc"
            // returns without changing anything.
            Id = Integer.parseInt(id);
        } catch (NumberFormatException ex) {
            return;
        }
        arrayAdapter.setSelectId(Id);
        listView.setSelection(Id);
        listView.smoothScrollToPosition(Id);
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        getTitle(stringList.get(position),position);
        if (is_dismiss) {
            dismiss();
        }
    }

    public void setIs_dismiss(boolean b) {
        is_dismiss = b;
    }

    private class MyAdapter<T> extends ArrayAdapter {
        /**
         * -1 matches no position, so every row starts gray.
         */
        int selectId = -1;

        public MyAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List objects) {
            super(context, resource, textViewResourceId, objects);
        }

        public void setSelectId(int id){
            selectId = id;
            // Calls through the outer field, which holds this same adapter, so the list redraws
            // with the new colours.
            arrayAdapter.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public View getView( final int position,  View convertView, @NonNull ViewGroup parent) {
            String text = (String) getItem(position);
            View view;
            if(convertView ==null){
                view = LayoutInflater.from(getContext()).inflate(R.layout.musiclist_item, parent, false);
            }
            else{
                view = convertView;
            }
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(text);
            // Both branches set a colour because a recycled convertView still carries the colour
            // of the row it last showed.
            if(position == selectId){
                title.setTextColor(context.getResources().getColor(R.color.dp_green));
            }else {
                title.setTextColor(context.getResources().getColor(R.color.dp_gray));
            }
            return view;
        }
    }

}
