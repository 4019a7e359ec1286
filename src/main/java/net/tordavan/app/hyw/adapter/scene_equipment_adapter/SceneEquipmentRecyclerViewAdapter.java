/*
 * Abstract RecyclerView adapter that lists a scene's equipment rows, choosing one holder class per
 * equipment type. getItemViewType maps each bean's type string to a view type from 0 to 10.
 * onCreateViewHolder inflates the matching layout and forwards each holder's selection callback to
 * the adapter's OnItemClickLinster together with that holder's itemView. onBindViewHolder binds
 * each row through its holder's initView and passes titles to setTip. Subclasses supply setTip and
 * getRGBPosition. The list is held by reference, so selection and toggle changes that the holders
 * write into the beans can be read back from the caller's list.
 */
package net.tordavan.app.hyw.adapter.scene_equipment_adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.common.ViewHolder;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.utils.LogUtils;

public abstract class SceneEquipmentRecyclerViewAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<DpEquipment> list;
    private LayoutInflater mInflater;
    private String id;
    private String valuse;
    private OnItemClickLinster linster = null;
    private int select_postion=-1;

    /**
     * getItemCount reads the list size live, so changes to the list made by the caller must be
     * followed by a notify call.
     */
    public SceneEquipmentRecyclerViewAdapter(Context context, List<DpEquipment> list) {
        this.context = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }
    public SceneEquipmentRecyclerViewAdapter(Context context, List<DpEquipment> list, String id, String valuse) {
        this.context = context;
        this.list = list;
        this.id = id;
        this.valuse = valuse;
        this.mInflater = LayoutInflater.from(context);
    }
    public void setOnItemClickLinster(OnItemClickLinster linster) {
        this.linster = linster;
    }

    private int getPosition(ViewHolder holder) {

        return holder.getPosition();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // getItemViewType only returns 0 to 10, and each of those values has a case below, so
        // holder is assigned for every type that method produces.
        RecyclerView.ViewHolder holder = null;

        switch (type) {
            case 0:
                holder = new DpSceneRGBHolder(mInflater.inflate(R.layout.scene_holder_rgb, parent, false));
                // A final copy is needed because the anonymous listener captures it. The callback
                // forwards the holder's itemView and the reported position to linster. Unlike
                // onClick, this path does not check linster, so it must be set before any row's
                // selection can be clicked.
                final RecyclerView.ViewHolder finalHolder = holder;
                ((DpSceneRGBHolder) holder).setLinster(new DpSceneRGBHolder.OnItemCheckLinster() {
                    @Override
                    public void onItemCheck(int postion) {
                        linster.onItemClick(finalHolder.itemView,postion);
                    }
                });
                break;
            case 1:
                holder = new DpSceneInMotoHolder(mInflater.inflate(R.layout.scene_holder_inmoto, parent, false));
                final RecyclerView.ViewHolder finalHolder1 = holder;
                ((DpSceneInMotoHolder) holder).setLinster(new DpSceneInMotoHolder.OnItemCheckLinster() {
                    @Override
                    public void onItemCheck(int postion) {
                        linster.onItemClick(finalHolder1.itemView,postion);
                    }
                });
                break;
            case 2:
                holder = new DpSceneDimmingHolder(mInflater.inflate(R.layout.scene_holder_diming, parent, false));
                final RecyclerView.ViewHolder finalHolder2 = holder;
                ((DpSceneDimmingHolder) holder).setLinster(new DpSceneDimmingHolder.OnItemCheckLinster() {
                    @Override
                    public void onItemCheck(int postion) {
                        linster.onItemClick(finalHolder2.itemView,postion);
                    }
                });
                break;
            case 3:
                holder = new DpSceneOutMotoHolder(mInflater.inflate(R.layout.scene_holder_outmoto, parent, false));
                final RecyclerView.ViewHolder finalHolder3 = holder;
                ((DpSceneOutMotoHolder) holder).setLinster(new DpSceneOutMotoHolder.OnItemCheckLinster() {
                    @Override
                    public void onItemCheck(int postion) {
                        linster.onItemClick(finalHolder3.itemView,postion);
                    }
                });
                break;
            case 4:
                holder = new DpSceneDoorHolder(mInflater.inflate(R.layout.scene_holder_door, parent, false));
                final RecyclerView.ViewHolder finalHolder4 = holder;
                ((DpSceneDoorHolder) holder).setLinster(new DpSceneDoorHolder.OnItemCheckLinster() {
                    @Override
                    public void onItemCheck(int postion) {
                        linster.onItemClick(finalHolder4.itemView,postion);
                    }
                });
                break;
            case 5:
                holder = new DpScenePlayHolder(mInflater.inflate(R.layout.scene_holder_player, parent, false));
                final RecyclerView.ViewHolder finalHolder5 = holder;
                ((DpScenePlayHolder) holder).setLinster(new DpScenePlayHolder.OnItemCheckLinster() {
                    @Override
                    public void onItemCheck(int postion) {
                        linster.onItemClick(finalHolder5.itemView,postion);
                    }
                });
                break;
            case 6:
                holder = new DpSceneLiangBaHolder(mInflater.inflate(R.layout.scene_holder_liangba, parent, false));
                final RecyclerView.ViewHolder finalHolder6 = holder;
                ((DpSceneLiangBaHolder) holder).setLinster(new DpSceneLiangBaHolder.OnItemCheckLinster() {
                    @Override
                    public void onItemCheck(int postion) {
                        linster.onItemClick(finalHolder6.itemView,postion);
                    }
                });
                break;
            case 7:
                holder = new DpSceneSwitchHolder(mInflater.inflate(R.layout.scene_holder_switch, parent, false));
                final RecyclerView.ViewHolder finalHolder7 = holder;
                ((DpSceneSwitchHolder) holder).setLinster(new DpSceneSwitchHolder.OnItemCheckLinster() {
                    @Override
                    public void onItemCheck(int postion) {
                        linster.onItemClick(finalHolder7.itemView,postion);
                    }
                });
                break;
            case 8:
                // Lock motors reuse the in-motor layout but get their own holder class.
                holder = new DpSceneLockMotoHolder(mInflater.inflate(R.layout.scene_holder_inmoto, parent, false));
                final RecyclerView.ViewHolder finalHolder8 = holder;
                ((DpSceneLockMotoHolder) holder).setLinster(new DpSceneLockMotoHolder.OnItemCheckLinster() {
                    @Override
                    public void onItemCheck(int postion) {
                        linster.onItemClick(finalHolder8.itemView,postion);
                    }
                });
                break;
            case 9:
                holder = new DpSceneIRHolder(mInflater.inflate(R.layout.scene_holder_ir, parent, false));
                final RecyclerView.ViewHolder finalHolder9 = holder;
                ((DpSceneIRHolder) holder).setLinster(new DpSceneIRHolder.OnItemCheckLinster() {
                    @Override
                    public void onItemCheck(int postion) {
                        linster.onItemClick(finalHolder9.itemView,postion);
                    }
                });
                break;
            case 10:
                holder = new DpSceneDideHolder(mInflater.inflate(R.layout.scene_holder_dide, parent, false));
                final RecyclerView.ViewHolder finalHolder10 = holder;
                ((DpSceneDideHolder) holder).setLinster(new DpSceneDideHolder.OnItemCheckLinster() {
                    @Override
                    public void onItemCheck(int postion) {
                        linster.onItemClick(finalHolder10.itemView,postion);
                    }
                });
                break;
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LogUtils.i("lll","onBindViewHolder=="+select_postion+"=="+list.get(position).getTitle());
        // isCheck is always true here, so setTip runs on every bind and each holder draws the
        // bean's own stored selection rather than clearing it.
        boolean isCheck = true;
        // Stores the position as an Integer tag; the adapter's onClick reads it back with an int
        // cast.
        viewHolder.itemView.setTag(position);
        if(isCheck) {
            // Rows bind as they scroll into view, so setTip receives titles in bind order, not in
            // list order.
            setTip(list.get(position).getTitle());
        }
        // Every type is checked separately rather than with else-if; each branch casts the holder
        // and hands it the bean at this position.
        if (viewHolder instanceof DpSceneRGBHolder) {
            DpSceneRGBHolder rGBHolder = (DpSceneRGBHolder) viewHolder;
            rGBHolder.initView(list.get(position), context,isCheck);
            // The RGB holder's color callback is routed to the abstract getRGBPosition, so the
            // subclass decides what a chosen color position means.
            rGBHolder.setColor(new DpSceneRGBHolder.OnColorLinster() {
                @Override
                public void setRGBPosition(int p) {
                    getRGBPosition(p);
                }
            });
        }
        if (viewHolder instanceof DpSceneInMotoHolder) {
            DpSceneInMotoHolder rGBHolder = (DpSceneInMotoHolder) viewHolder;
            rGBHolder.initView(list.get(position), context,isCheck);
        }
        if (viewHolder instanceof DpSceneLockMotoHolder) {
            DpSceneLockMotoHolder rGBHolder = (DpSceneLockMotoHolder) viewHolder;
            rGBHolder.initView(list.get(position), context,isCheck);
        }
        if (viewHolder instanceof DpSceneDimmingHolder) {
            DpSceneDimmingHolder rGBHolder = (DpSceneDimmingHolder) viewHolder;
            rGBHolder.initView(list.get(position), context,isCheck);
        }
        if (viewHolder instanceof DpSceneOutMotoHolder) {
            DpSceneOutMotoHolder rGBHolder = (DpSceneOutMotoHolder) viewHolder;
            rGBHolder.initView(list.get(position), context,isCheck);
        }
        if (viewHolder instanceof DpSceneDoorHolder) {
            DpSceneDoorHolder rGBHolder = (DpSceneDoorHolder) viewHolder;
            rGBHolder.initView(list.get(position), context,isCheck);
        }
        if (viewHolder instanceof DpScenePlayHolder) {
            DpScenePlayHolder rGBHolder = (DpScenePlayHolder) viewHolder;
            rGBHolder.initView(list.get(position), context,isCheck);
            // A final copy lets the anonymous listener capture it; because isCheck is true, every
            // title the player holder reports is passed to setTip.
            final boolean select=isCheck;
            rGBHolder.setMusicTitleLinster(new DpScenePlayHolder.MusicTitleLinster() {
                @Override
                public void getTitle(String music_title) {
                    Log.i("ttt","select="+select);
                    if(select) {
                        setTip(music_title);
                    }
                }
            });
        }
        if (viewHolder instanceof DpSceneIRHolder) {
            DpSceneIRHolder rGBHolder = (DpSceneIRHolder) viewHolder;
            rGBHolder.initView(list.get(position), context,isCheck);
            // Same pattern as the player row: titles reported by the IR holder reach setTip
            // because select is always true.
            final boolean select=isCheck;
            rGBHolder.setMusicTitleLinster(new DpSceneIRHolder.MusicTitleLinster() {
                @Override
                public void getTitle(String music_title) {
                    Log.i("ttt","select="+select);
                    if(select) {
                        setTip(music_title);
                    }
                }
            });
        }
        if (viewHolder instanceof DpSceneLiangBaHolder) {
            DpSceneLiangBaHolder rGBHolder = (DpSceneLiangBaHolder) viewHolder;
            rGBHolder.initView(list.get(position), context,isCheck);
        }
        if (viewHolder instanceof DpSceneSwitchHolder) {
            DpSceneSwitchHolder rGBHolder = (DpSceneSwitchHolder) viewHolder;
            rGBHolder.initView(list.get(position), context,isCheck);
        }
        if (viewHolder instanceof DpSceneDideHolder) {
            DpSceneDideHolder rGBHolder = (DpSceneDideHolder) viewHolder;
            rGBHolder.initView(list.get(position), context,isCheck);
        }
    }

    abstract public void getRGBPosition(int position) ;

    /**
     * Posting defers notifyItemChanged until the current message, such as a layout or bind pass,
     * has finished. new Handler() binds to the calling thread's Looper, so this must run on a
     * thread that has one, such as the main thread. With 5 rows it refreshes item 4.
     */
    private void specialUpdate() {
        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The index is computed when the Runnable runs, not when it is posted, so it
                // reflects the list size at that moment.
                notifyItemChanged(getItemCount()-1);
            }
        };

        handler.post(r);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    abstract public void setTip(String title);

    @Override
    public int getItemViewType(int position) {
        // Every branch below overwrites this initial 0.
        int viewtype = 0;
        // type must be non-null, because equals is called on it directly.
        String type = list.get(position).getType();
        if (type.equals("rgb")) {
            viewtype = 0;
        } else if (type.equals("inmoto")) {
            viewtype = 1;
        } else if (type.equals("dimming")) {
            viewtype = 2;
        } else if (type.equals("outmoto")) {
            viewtype = 3;
        } else if (type.equals("yuemas")||type.equals("derwen")) {
            viewtype = 4;
        } else if (type.equals("player")) {
            viewtype = 5;
        } else if (type.equals("liangba")) {
            viewtype = 6;
        } else if (type.equals("lockmoto")) {
            viewtype = 8;
        } else if (type.equals("ir")) {
            viewtype = 9;
        }else if (type.equals("dide")||type.equals("dide-rgb")||type.equals("dide-wy")) {
            viewtype = 10;
        } else {
            // Any unmatched type string, including unknown ones, falls back to view type 7, the
            // switch holder.
            viewtype = 7;
        }

        return viewtype;
    }

    /**
     * Stored only; in the code here it is read just by the log line in onBindViewHolder.
     */
    public void setSelect_postion(int postion) {
        this.select_postion = postion;
    }

    @Override
    public void onClick(View v) {
        if (linster != null) {
            // The tag must be the Integer position set in onBindViewHolder; the cast unboxes it,
            // so any other tag value fails here.
            linster.onItemClick(v, (int) v.getTag());
        }
    }

    /**
     * Receives the clicked row's view and its adapter position, both from this onClick and from
     * the holder callbacks wired in onCreateViewHolder.
     */
    public interface OnItemClickLinster {
        public void onItemClick(View view, int postion);
    }

    /**
     * Has the same shape as the abstract getRGBPosition, taking a single row or color position.
     */
    public interface OnColorLinster {
        public void getRGBPosition(int postion);
    }
}
