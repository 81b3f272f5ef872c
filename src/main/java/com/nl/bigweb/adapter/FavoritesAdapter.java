/*
 * Shows saved favorites, each with a title and a state icon. Every FavoitesBean carries a state: 1
 * shows a web icon, 2 shows an empty check box and 3 shows a ticked one. A tap changes the state
 * in place on the bean and posts a FavoriteSelectionEvent that carries no item or state, so the
 * new values can only be read from the list. The list given to the constructor is kept by
 * reference, so the caller sees the changed states.
 */
package com.nl.bigweb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nl.bigweb.R;
import com.nl.bigweb.bean.FavoitesBean;
import com.nl.bigweb.event.FavoriteSelectionEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 收藏视图适配器
 */

public class FavoritesAdapter extends ListenerAdapter {

    private Context context;
    /**
     * Kept by reference and there is no setter, so the row count changes only when the caller's
     * list changes and a notify follows.
     */
    private ArrayList<FavoitesBean> favorites;


    public FavoritesAdapter(Context context,ArrayList<FavoitesBean> favorites){
        this.context = context;
        this.favorites=favorites;
    }

    public FavoritesViewHolder createHolder(final ViewGroup parent, final int viewType) {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.favoirtes_item, parent, false);
        return new FavoritesViewHolder(itemView);
    }


    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        ((FavoritesViewHolder)holder).titleView.setText(favorites.get(position).getTitle());

        // A state other than 1, 2 or 3 loads nothing, so a reused row keeps whichever icon it
        // showed last.
        if(favorites.get(position).getmState()==1) {
                Glide.with(context).load(R.drawable.ic_web).placeholder(R.drawable.ic_web).into(((FavoritesViewHolder)holder).selectView);
        }else if(favorites.get(position).getmState()==2){
                Glide.with(context).load(R.drawable.ic_check_no).placeholder(R.drawable.ic_check_no).into(((FavoritesViewHolder)holder).selectView);
        }else if(favorites.get(position).getmState()==3){
                Glide.with(context).load(R.drawable.ic_check).placeholder(R.drawable.ic_check).into(((FavoritesViewHolder)holder).selectView);
        }
        ((FavoritesViewHolder)holder).selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // state 1 is not selectable; 2 and 3 toggle between unchecked and checked
                if(favorites.get(position).getmState()!=1){
                    // The state is changed before the FavoriteSelectionEvent is created, so the new value
                    // is already in place when it is handed on.
                    if(favorites.get(position).getmState()==2){
                        favorites.get(position).setmState(3);
                        EventBus.getDefault().post(new FavoriteSelectionEvent());
                    }else if(favorites.get(position).getmState()==3){
                        favorites.get(position).setmState(2);
                        EventBus.getDefault().post(new FavoriteSelectionEvent());
                    }
                    // Redraws all rows so the new icon appears; a tap on a state-1 row skips this.
                    notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public int getItemCount() { return favorites.size(); }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class FavoritesViewHolder extends BaseViewHolder {
        TextView titleView;
        ImageView selectView;
        public FavoritesViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_tv);
            selectView = itemView.findViewById(R.id.select_iv);
        }
    }
}
