/*
 * Abstract RecyclerView adapter for the list of linkable equipment. It chooses a holder for each
 * row from the equipment type and binds that row's DpEquipment. getItemViewType maps type strings
 * to view types 0 to 8. onCreateViewHolder builds the matching holder and forwards its selection
 * taps to the OnItemClickLinster. onBindViewHolder decides which row counts as chosen before
 * calling the holder's initView. The chosen row comes from the equipment_no passed in as id until
 * setSelect_postion supplies a position. The subclass receives the chosen row's title, or a
 * player's music title, through setTip.
 */
package net.tordavan.app.hyw.adapter.link_equipment_adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.utils.LogUtils;

public abstract class LinkEquipmentRecyclerViewAdapter extends RecyclerView.Adapter
        implements View.OnClickListener {
    /**
     * Raised when a "yuemas" or "derwen" row is bound after a position has been chosen. It is
     * handed to the DpDoorHolder bound in the same call and then cleared.
     */
    private boolean selected = false;
    private Context context;
    private List<DpEquipment> list;
    private LayoutInflater mInflater;
    private OnItemClickLinster linster = null;
    /**
     * -1 until setSelect_postion is called. While it is -1, the chosen row is found by
     * equipment_no instead of by position.
     */
    private int select_postion = -1;
    /**
     * equipment_no of the initially chosen row and the remote value to give it. Both stay null
     * with the two-argument constructor.
     */
    private String id,valuse;
    /**
     * Ensures valuse overwrites the chosen row's remote only once, so changes the user makes to
     * that row survive later binds while scrolling.
     */
    private boolean remoteApplied = false;


    /**
     * id stays null here, so String.equals finds no matching row and, until a position is set, no
     * row is bound as chosen.
     */
    public LinkEquipmentRecyclerViewAdapter(Context context, List<DpEquipment> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    public LinkEquipmentRecyclerViewAdapter(Context context, List<DpEquipment> list
            , String id, String valuse) {
        this.context = context;
        this.list = list;
        this.id=id;
        this.valuse=valuse;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickLinster(OnItemClickLinster linster) {
        this.linster = linster;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        RecyclerView.ViewHolder holder = null;
        switch (i) {
            case 0:
                holder = new DpRGBHolder(mInflater.inflate(R.layout.holder_rgb, parent, false));
                // The holder is copied into a final local so the anonymous listener can capture
                // it.
                final RecyclerView.ViewHolder finalHolder = holder;
                ((DpRGBHolder) holder).setLinster(new DpRGBHolder.OnItemCheckLinster() {
                    @Override
                    public void onItemCheck(int postion) {
                        linster.onItemClick(finalHolder.itemView, postion);
                    }
                });
                break;
            case 1:
                holder = new DpInMotoHolder(mInflater.inflate(R.layout.holder_inmoto, parent, false));

                final RecyclerView.ViewHolder finalHolder1 = holder;
                ((DpInMotoHolder) holder).setLinster(new DpInMotoHolder.OnItemCheckLinster() {
                    @Override
                    public void onItemCheck(int postion) {
                        linster.onItemClick(finalHolder1.itemView, postion);
                    }
                });

                break;
            case 2:
                holder = new DpDimmingHolder(mInflater.inflate(R.layout.holder_diming, parent, false));
                final RecyclerView.ViewHolder finalHolder2 = holder;
                ((DpDimmingHolder) holder).setLinster(new DpDimmingHolder.OnItemCheckLinster() {
                    @Override
                    public void onItemCheck(int postion) {
                        linster.onItemClick(finalHolder2.itemView, postion);
                    }
                });

                break;
            case 3:
                holder = new DpOutMotoHolder(mInflater.inflate(R.layout.holder_outmoto, parent, false));
                final RecyclerView.ViewHolder finalHolder3 = holder;
                ((DpOutMotoHolder) holder).setLinster(new DpOutMotoHolder.OnItemCheckLinster() {
                    @Override
                    public void onItemCheck(int postion) {
                        linster.onItemClick(finalHolder3.itemView, postion);
                    }
                });

                break;
            case 4:
                holder = new DpDoorHolder(mInflater.inflate(R.layout.holder_door, parent, false));
                final RecyclerView.ViewHolder finalHolder4 = holder;
                ((DpDoorHolder) holder).setLinster(new DpDoorHolder.OnItemCheckLinster() {
                    @Override
                    public void onItemCheck(int postion) {
                        linster.onItemClick(finalHolder4.itemView, postion);
                    }
                });

                break;

            case 5:
                holder = new DpPlayHolder(mInflater.inflate(R.layout.holder_player, parent, false));

                final RecyclerView.ViewHolder finalHolder5 = holder;
                ((DpPlayHolder) holder).setLinster(new DpPlayHolder.OnItemCheckLinster() {
                    @Override
                    public void onItemCheck(int postion) {
                        linster.onItemClick(finalHolder5.itemView, postion);
                    }
                });
                break;

            case 6:
                holder = new DpLiangBaHolder(mInflater.inflate(R.layout.holder_liangba, parent, false));

                final RecyclerView.ViewHolder finalHolder6 = holder;
                ((DpLiangBaHolder) holder).setLinster(new DpLiangBaHolder.OnItemCheckLinster() {
                    @Override
                    public void onItemCheck(int postion) {
                        linster.onItemClick(finalHolder6.itemView, postion);
                    }

                });
                break;
            case 7:
                holder = new DpSwitchHolder(mInflater.inflate(R.layout.holder_switch, parent, false));

                final RecyclerView.ViewHolder finalHolder7 = holder;
                ((DpSwitchHolder) holder).setLinster(new DpSwitchHolder.OnItemCheckLinster() {
                    @Override
                    public void onItemCheck(int postion) {
                        linster.onItemClick(finalHolder7.itemView, postion);
                    }

                });

                break;

            case 8:
                // The lockmoto row reuses the inmoto layout with its own holder class.
                holder = new DpLockMotoHolder(mInflater.inflate(R.layout.holder_inmoto, parent, false));

                final RecyclerView.ViewHolder finalHolder8 = holder;
                ((DpLockMotoHolder) holder).setLinster(new DpLockMotoHolder.OnItemCheckLinster() {
                    @Override
                    public void onItemCheck(int postion) {
                        linster.onItemClick(finalHolder8.itemView, postion);
                    }
                });

                break;
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {

        LogUtils.i("lll","onBindViewHolder=="+select_postion+"=="+list.get(i).getTitle());
        boolean b;
        // -1 means no position has been chosen yet. The row is then picked by equipment_no, and
        // its remote is set to valuse on its first bind only.
        if (select_postion == -1) {
            if (list.get(i).getEquipment_no().equals(id)) {
                list.get(i).setSelect(true);
                if (!remoteApplied) {
                    list.get(i).setRemote(valuse);
                    remoteApplied = true;
                }
                b = true;
            } else {
                b = false;
            }
        } else {
            if (select_postion == i) {
                b = true;
            } else {
                b = false;
            }

            // These types map to view type 4, the DpDoorHolder, so the flag raised here is
            // consumed and cleared further down in this same call.
            if ("yuemas".equals(list.get(i).getType()) || "derwen".equals(list.get(i).getType())) {
                selected = true;
            }
        }

        // This position tag is read back by onClick.
        viewHolder.itemView.setTag(i);

        // The chosen row's title goes to the subclass each time that row is bound, which can
        // happen many times while scrolling.
        if (b) {
            setTip(list.get(i).getTitle());
        }

        if (viewHolder instanceof DpRGBHolder) {
            DpRGBHolder holder = (DpRGBHolder) viewHolder;
            holder.initView(list.get(i), context, b);
        }

        if (viewHolder instanceof DpInMotoHolder) {
            DpInMotoHolder holder = (DpInMotoHolder) viewHolder;
            holder.initView(list.get(i), context, b);
        }

        if (viewHolder instanceof DpLockMotoHolder) {
            DpLockMotoHolder holder = (DpLockMotoHolder) viewHolder;
            holder.initView(list.get(i), context, b);
        }

        if (viewHolder instanceof DpDimmingHolder) {
            DpDimmingHolder holder = (DpDimmingHolder) viewHolder;
            holder.initView(list.get(i), context, b);
        }

        if (viewHolder instanceof DpOutMotoHolder) {
            DpOutMotoHolder holder = (DpOutMotoHolder) viewHolder;
            holder.initView(list.get(i), context, b);
        }

        if (viewHolder instanceof DpDoorHolder) {
            DpDoorHolder holder = (DpDoorHolder) viewHolder;
            holder.setSelected(selected);
            holder.initView(list.get(i), context, b);
            selected = false;
        }

        if (viewHolder instanceof DpPlayHolder) {
            final DpPlayHolder holder = (DpPlayHolder) viewHolder;
            holder.initView(list.get(i), context, b);
            // The chosen state is copied into a final local for the anonymous listener. A music
            // title reaches setTip only if this row was chosen when it was last bound.
            final boolean select = b;
            holder.setMusicTitleLinster(new DpPlayHolder.MusicTitleLinster() {
                @Override
                public void getTitle(String music_title) {
                    Log.i("ttt","select="+select);
                    if (select) {
                        setTip(music_title);
                    }
                }
            });
        }

        if (viewHolder instanceof DpLiangBaHolder) {
            final DpLiangBaHolder holder = (DpLiangBaHolder) viewHolder;
            holder.initView(list.get(i), context, b);
        }

        if (viewHolder instanceof DpSwitchHolder) {
            final DpSwitchHolder holder = (DpSwitchHolder) viewHolder;
            holder.initView(list.get(i), context, b);
        }

    }


    private void specialUpdate() {
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                // refresh only the last item
                notifyItemChanged(getItemCount() - 1);
            }
        };
        handler.post(r);
    }

    public abstract void setTip(String title);

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Unlisted types fall through to 7. For example, "dide" gives 0, "lockmoto" gives 8, and a
     * type such as "fan" gives 7 and gets a DpSwitchHolder.
     */
    @Override
    public int getItemViewType(int position) {
        String type = list.get(position).getType();
        return type.equals("rgb") || type.equals("dide") ?
                0 : type.equals("inmoto") ? 1 :
                type.equals("dimming") ? 2 :
                        type.equals("outmoto") ? 3 :
                                type.equals("yuemas") || type.equals("derwen") ? 4 :
                                        type.equals("player") ? 5 :
                                                type.equals("liangba") ? 6 :
                                                        type.equals("lockmoto") ? 8 : 7;
    }

    /**
     * This does not notify the RecyclerView, so rows show the new choice only when they are next
     * bound.
     */
    public void setSelect_postion(int postion) {
        this.select_postion = postion;
    }

    @Override
    public void onClick(View v) {
        if (linster != null) {
            linster.onItemClick(v, (int) v.getTag());
        }
    }

    public interface OnItemClickLinster {
        void onItemClick(View view, int postion);
    }

}
