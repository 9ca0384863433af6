/*
 * Binds scan history entries to list rows. Each row parses the entry's JSON scan data with Gson,
 * turns semicolons into line breaks, strips field labels according to the category in extra, and
 * picks a matching icon. The adapter keeps its own copy of the list; animateTo reconciles that
 * copy with a new list through removal, addition and move passes, each sending the matching
 * RecyclerView notification. Tapping a row passes its HistoryModel to the click listener.
 */
package org.renvavel.barcodescanner.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.renvavel.barcodescanner.R;
import org.renvavel.barcodescanner.listeners.HistroyItemClickListener;
import org.renvavel.barcodescanner.model.HistoryModel;
import org.renvavel.barcodescanner.model.ScanDataModel;

public class ScanHistoryAdapter
        extends RecyclerView.Adapter<ScanHistoryAdapter.MyViewHolder> {
    /**
     * Receives the tapped row's HistoryModel from the click handler set in onBindViewHolder.
     */
    private HistroyItemClickListener histroyItemClickListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView dateTimeTv;
        RelativeLayout scanItemDataRl;
        public ImageView icon;
        public TextView scanData;
        public TextView idTv;
        public TextView dataTypeTv;
        public ImageView favouriteImg;

        public MyViewHolder(View view) {
            super(view);
            dateTimeTv = view.findViewById(R.id.dateTimeTv);
            scanItemDataRl = view.findViewById(R.id.scanItemDataRl);
            icon = view.findViewById(R.id.icon);
            scanData = view.findViewById(R.id.scanDatatv);
            idTv = view.findViewById(R.id.idTv);
            dataTypeTv = view.findViewById(R.id.dataTypeTv);
            favouriteImg = view.findViewById(R.id.favouriteImg);
        }
    }

    private List<HistoryModel> historyList = new ArrayList<>();
    HistoryAdapterListener historyAdapterListener;

    public ScanHistoryAdapter(HistroyItemClickListener histroyItemClickListener, List<HistoryModel> historyList) {
        this.histroyItemClickListener = histroyItemClickListener;
        // Copies the list so the passes in animateTo and the remove methods change only the
        // adapter's own list, not the caller's.
        this.historyList = new ArrayList<>(historyList);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scan_history_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final HistoryModel item = historyList.get(position);
        // Favourite is stored as the string "1"; null or any other value hides the star.
        if (item.getFavourite() != null && item.getFavourite().equals("1")) {
            holder.favouriteImg.setVisibility(View.VISIBLE);
        } else {
            holder.favouriteImg.setVisibility(View.GONE);
        }
        // Set on every bind because holders are recycled; the lambda captures the item bound at
        // this position.
        holder.itemView.setOnClickListener(v -> histroyItemClickListener.onHistorySelected(item));
        String scandata = item.getScanData();
        Gson gson = new Gson();
        ScanDataModel scanDataModel = gson.fromJson(scandata, ScanDataModel.class);
        // Semicolon-separated fields become lines, e.g. "a;b" becomes "a\nb".
        String output = scanDataModel.getText().replace(";", "\n");

        // Contact labels are removed after the line split, e.g. "ORG:Acme;TEL:123" shows as
        // "Acme\n123".
        if (item.getExtra().equals("Contact")) {
            output = output.replace("ORG:", "");
            output = output.replace("TEL:", "");
            output = output.replace("URL:", "");
            output = output.replace("EMAIL:", "");
            output = output.replace("ADR:", "");
            output = output.replace("NOTE:", "Note - ");
            holder.icon.setImageResource(R.drawable.ic_contact_icon);
        } else if (item.getExtra().equals("Weblink")) {
            holder.icon.setImageResource(R.drawable.ic_insert_link);
        } else if (item.getExtra().equals("Email")) {
            holder.icon.setImageResource(R.drawable.email_icon);
        } else if (item.getExtra().equals("Phone")) {
            holder.icon.setImageResource(R.drawable.phone_number_icon);
        } else if (item.getExtra().equals("Event")) {
            // calendar event //
            output = output.replace("\r\nSUMMARY:", "");
            output = output.replace("DTSTART", "");
            output = output.replace("DATE:", "");
            output = output.replace("LOCATION:", "");
            output = output.replace("DESCRIPTION:", "");
            output = output.replace("END:", "");
            output = output.replace("ADR:", "");
            output = output.replace("NOTE:", "Note - ");
            // Runs after the CRLF-prefixed form was removed, to catch SUMMARY labels that had no
            // line break before them.
            output = output.replace("SUMMARY:", "");
            holder.icon.setImageResource(R.drawable.calender_event);
        } else if (item.getExtra().equals("Geo")) {
            holder.icon.setImageResource(R.drawable.location_icon);
        } else if (item.getExtra().equals("SMS")) {
            // Every colon becomes a line break, e.g. "SMSTO:123:hi" becomes "SMSTO\n123\nhi".
            output = output.replace(":", "\n");
            holder.icon.setImageResource(R.drawable.sms_grey_icon);
        } else if (item.getExtra().equals("WIFI")) {
            // Example "WIFI:S:Home;T:WPA;P:pw" becomes "WIFI:S:Home\nT:WPA\nP:pw" after the split,
            // then "Home\nWPA\npw".
            output = output.replace("WIFI:S:", "");
            output = output.replace("T:", "");
            output = output.replace("P:", "");
            holder.icon.setImageResource(R.drawable.wifi_grey_icon);
        } else if (item.getExtra().equals("Text")) {
            holder.icon.setImageResource(R.drawable.ic_text_fields);
        } else if (item.getExtra().equals("Product")) {
            holder.icon.setImageResource(R.drawable.barcode_sample);
        } else {
            // Any category not matched above gets the same barcode icon as Product.
            holder.icon.setImageResource(R.drawable.barcode_sample);
        }
        try {
            if (scanDataModel.getText() != null) {
                holder.scanData.setText(output);
                // An empty category is labelled Product, matching the icon chosen in the final
                // else branch.
                if (item.getExtra().equals("")) {
                    holder.dataTypeTv.setText("Product");
                } else {
                    holder.dataTypeTv.setText(item.getExtra());
                }
                holder.idTv.setText(item.getId().toString());
                holder.dateTimeTv.setText(item.getDate());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The range change rebinds rows from position onward so their shown data follows the shifted
     * positions.
     */
    public void removeAt(int position) {
        historyList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, historyList.size());
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    /**
     * Order matters. With current [A,B,C] and new [C,A,D]: removals give [A,C], additions insert D
     * at 2 for [A,C,D], and moves shift A from 0 to 1 for [C,A,D].
     */
    public void animateTo(List<HistoryModel> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<HistoryModel> newModels) {
        // Walks backwards so removing index i does not shift indices still to be visited; contains
        // relies on HistoryModel equality.
        for (int i = historyList.size() - 1; i >= 0; i--) {
            final HistoryModel model = historyList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<HistoryModel> newModels) {
        // After removals every earlier item of newModels is already present, so index i is within
        // bounds for the insert.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final HistoryModel model = newModels.get(i);
            if (!historyList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<HistoryModel> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final HistoryModel model = newModels.get(toPosition);
            // indexOf returns -1 for a model that is absent, which the check below skips.
            final int fromPosition = historyList.indexOf(model);
            // Only items not already at their target index are moved.
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Notifies just the single removal, with no range change as in removeAt.
     */
    public HistoryModel removeItem(int position) {
        final HistoryModel model = historyList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, HistoryModel model) {
        historyList.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Remove then insert yields the final order; notifyItemMoved lets the list animate the row
     * instead of rebinding everything.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final HistoryModel model = historyList.remove(fromPosition);
        historyList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    public interface HistoryAdapterListener {
        void onHistorySelected(HistoryModel historyModel);
    }
}
