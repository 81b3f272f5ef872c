/*
 * Fills one page of the function menu grid from a list of HomeUrlTagBean entries. An entry of type
 * 5 shows a fixed add icon with the label Add. Other entries show their title and either a letter
 * icon built from the title's initials or a logo from a server path. Taps reach the
 * OnItemClickListener that ListenerAdapter installs and FunctionMenuAdapter sets.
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
import com.nl.bigweb.bean.HomeUrlTagBean;
import com.nl.bigweb.util.PinyinHelper;

import java.util.List;

/**
 * 功能菜单说明视图适配器
 */

public class FunctionMenuGridAdapter extends ListenerAdapter {
    private Context context;
    /**
     * Must not be null, because getItemCount calls size on it; there is no setter, so it cannot be
     * swapped after construction.
     */
    private List<HomeUrlTagBean> items;

    public FunctionMenuGridAdapter(Context context, List<HomeUrlTagBean> items){
        this.context = context;
        this.items = items;
    }

    public FunctionMenuGridViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.function_menu_recyclervioer_item, parent, false);
        return new FunctionMenuGridViewHolder(view);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // The type check comes first, so a type 5 entry never has its image path or title read.
        if(items.get(position).getType() == 5){
            Glide.with(context).load(R.drawable.ic_add).placeholder(R.drawable.ic_add).into(((FunctionMenuGridViewHolder)holder).imageView);
            ((FunctionMenuGridViewHolder)holder).titleView.setText("Add");
        }else{
            // getImgUrl must not be null. An empty string selects the letter icon, which is also
            // used as the placeholder.
            if(items.get(position).getImgUrl().equals("")){
                Glide.with(context).load(PinyinHelper.getLetterIcon(PinyinHelper.toInitials(items.get(position).getTitle()))).placeholder(PinyinHelper.getLetterIcon(PinyinHelper.toInitials(items.get(position).getTitle()))).into(((FunctionMenuGridViewHolder)holder).imageView);
            }else{
                // The relative path is joined to a fixed server prefix, with a grey logo shown
                // while it loads.
                Glide.with(context).load("https://api.portal.example/Portal" + items.get(position).getImgUrl()).placeholder(R.drawable.ic_weblogo_grey).into(((FunctionMenuGridViewHolder)holder).imageView);
            }
            ((FunctionMenuGridViewHolder)holder).titleView.setText(items.get(position).getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class FunctionMenuGridViewHolder extends BaseViewHolder{

        public ImageView imageView;
        public TextView titleView;

        public FunctionMenuGridViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_iv);
            titleView = itemView.findViewById(R.id.title_tv);
        }
    }
}
