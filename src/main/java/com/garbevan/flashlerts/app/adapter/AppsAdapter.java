/*
 * Shows a list of ItemApplication entries as card_layout rows in a RecyclerView, each row with an
 * icon, a name, a package name and a checkbox. onCreateViewHolder inflates a row, and the holder
 * caches its four views. onBindViewHolder fills those views from the list entry at that position.
 * Ticking a checkbox writes the new state back into that same list entry and moves the shared
 * ViewAppsActivity.selected counter up or down by one.
 */
package com.garbevan.flashlerts.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevan.flashlerts.app.R;
import com.garbevan.flashlerts.app.ViewAppsActivity;
import com.garbevan.flashlerts.app.object.ItemApplication;

import java.util.ArrayList;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppsViewHolder> {
    /**
     * Starts empty, so an adapter built with only a context reports zero rows.
     */
    private ArrayList<ItemApplication> itemApplicationArrayList=new ArrayList<>();
    private Context context;
    public AppsAdapter(Context context){
        this.context=context;
    }
    /**
     * Keeps the given list object itself rather than a copy, so checkbox changes show up in the
     * caller's list.
     */
    public AppsAdapter(Context context,ArrayList<ItemApplication> itemApplications) {
        this.context = context;
        this.itemApplicationArrayList = itemApplications;

    }

    @Override
    public void onBindViewHolder(AppsViewHolder appsViewHolder, int position) {
        ItemApplication itemApplication = itemApplicationArrayList.get(position);
        appsViewHolder.imv_icon_app.setImageDrawable(itemApplication.getIconApp());
        appsViewHolder.tv_name_app.setText(itemApplication.getNameApp());
        appsViewHolder.tv_package_app.setText(itemApplication.getPackageApp());
        // The position is stored on the checkbox so the click listener reads the index of the row
        // the view is currently bound to, because views are reused for other positions.
        appsViewHolder.checkapp.setTag(position);
        // setChecked does not fire the click listener, so restoring the saved state while binding
        // leaves the selected counter untouched.
        appsViewHolder.checkapp.setChecked(itemApplicationArrayList.get(position).getStatusApps());
        appsViewHolder.checkapp.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                int index =  (Integer) cb.getTag();
                itemApplicationArrayList.get(index).setStatusApps(cb.isChecked());
                if(cb.isChecked()){
                    ViewAppsActivity.selected++;
                }else {
                    ViewAppsActivity.selected--;
                }
            }
        });
    }

    @Override
    public AppsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.card_layout, viewGroup, false);

        return new AppsViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        return itemApplicationArrayList.size();
    }


    static class AppsViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imv_icon_app;
        protected TextView tv_name_app;
        protected TextView tv_package_app;
        protected CheckBox checkapp;
        public AppsViewHolder(View v) {
            super(v);
            imv_icon_app =  (ImageView) v.findViewById(R.id.imv_icon);
            tv_name_app =  (TextView)  v.findViewById(R.id.tv_name);
            tv_package_app =  (TextView)  v.findViewById(R.id.tv_package);
            checkapp=(CheckBox)v.findViewById(R.id.checkbox_item_app);
        }
    }

}
