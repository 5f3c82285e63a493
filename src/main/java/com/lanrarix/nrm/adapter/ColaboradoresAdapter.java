/*
 * Lists collaborators with image, name and specialty, with text search through getFilter and a
 * fast-scroll index by first letter. addAll appends each batch both to the displayed list and to
 * mOriginalModels, the full set that the filter always searches, so clearing the query restores
 * every item. getSections builds the positions that getPositionForSection reads, so it must run
 * first and again after the list changes.
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.model.Colaborador;
import com.lanrarix.nrm.util.FunctionsUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ColaboradoresAdapter extends BaseAdapter<Colaborador, ColaboradoresAdapter.ViewHolder> implements SectionIndexer {

    private Filter mFilter;
    private ArrayList<Integer> mSectionPositions;
    /**
     * Full unfiltered set; the displayed list is only a filtered copy of it.
     */
    private final ArrayList<Colaborador> mOriginalModels;

    public ColaboradoresAdapter(Context context) {
        super(context);
        mOriginalModels = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.colaboradores_item_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Colaborador colaborador = mList.get(position);
        holder.image.setImageURI(colaborador.getImage());
        holder.title.setText(colaborador.getTitle());
        holder.especialidad.setText(colaborador.getEspecialidad());
        holder.itemView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public Object[] getSections() {
        List<String> sections = new ArrayList<>(26);
        mSectionPositions = new ArrayList<>(26);
        // Each title's first character, after FunctionsUtil.removeAcentos and upper-casing, is a
        // key, and only its first index is recorded. Example: titles "ana", "Alba", "beto" give
        // sections A and B at positions 0 and 2. Sections follow list order, and a title yielding
        // an empty string throws StringIndexOutOfBoundsException.
        for (int i = 0, size = mList.size(); i < size; i++) {
            String key = String.valueOf(FunctionsUtil.removeAcentos(mList.get(i).getTitle()).charAt(0)).toUpperCase();
            if (!sections.contains(key)) {
                sections.add(key);
                mSectionPositions.add(i);
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Reads the positions built by the last getSections call; an index beyond them throws.
        return mSectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    // A null or empty query restores the full set.
                    if (constraint != null && constraint.length() > 0) {
                        ArrayList<Colaborador> filteredList = new ArrayList<>();
                        // Match is a case-insensitive substring test on name or specialty, so
                        // "gui" matches a specialty "Guitarra".
                        constraint = constraint.toString().toLowerCase();
                        for (Colaborador colaborador : mOriginalModels) {
                            if (colaborador.getTitle().toLowerCase().contains(constraint) ||
                                    colaborador.getEspecialidad().toLowerCase().contains(constraint))
                                filteredList.add(colaborador);
                        }
                        results.values = filteredList;
                        results.count = filteredList.size();
                    } else {
                        results.values = mOriginalModels;
                        results.count = mOriginalModels.size();
                    }
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Replaces the displayed list's contents in place; mOriginalModels is
                    // untouched, so later filters still search everything.
                    mList.clear();
                    mList.addAll((Collection<? extends Colaborador>) results.values);
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }

    @Override
    public void addAll(ArrayList<Colaborador> agendaList) {
        // Appends rather than replaces, so reloading needs clear first or items are duplicated in
        // both lists.
        mOriginalModels.addAll(agendaList);
        mList.addAll(agendaList);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        mList.clear();
        mOriginalModels.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {
        public SimpleDraweeView image;
        public TextView title;
        public TextView especialidad;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.colaborador_image);
            title = itemView.findViewById(R.id.colaborador_title);
            especialidad = itemView.findViewById(R.id.colaborador_especialidad);
        }
    }
}
