package com.zego.videoconference.business.activity.region;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.zego.videoconference.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Adapter for the country picker with sticky letter headers. Each row's header comes from the
 * first character of its group key, and the "hot" group gets no header.
 */
public class CountryListAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter {

    private ArrayList<CountryGroup.Country> items = new ArrayList<>();
    private boolean showHeader = true;

    public CountryListAdapter() {
        // Row ids come from getItemId, which returns the item's hashCode. Items should keep the
        // same hashCode while they are in the list, or RecyclerView will match rows wrongly.
        setHasStableIds(true);
    }

    /**
     * Adds the specified object at the end of the array.
     *
     * @param object The object to add at the end of the array.
     */

    public void add(CountryGroup.Country object) {
        items.add(object);
        notifyDataSetChanged();
    }

    /**
     * Inserts the specified object at the specified index.
     *
     * @param index  The index to add the object at, can not be negative or &gt; than the item count.
     * @param object The object to add into the array.
     */
    public void add(int index, CountryGroup.Country object) {

        items.add(index, object);
        notifyDataSetChanged();
    }

    /**
     * Adds the specified Collection at the end of the array.
     *
     * @param collection The Collection to add at the end of the array.
     */
    public void addAll(Collection<? extends CountryGroup.Country> collection) {
        if (collection != null) {
            items.addAll(collection);
            notifyDataSetChanged();

        }
    }

    public void replaceAll(Collection<? extends CountryGroup.Country> collection) {
        items.clear();
        if (collection != null) {
            items.addAll(collection);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the specified items at the end of the array.
     *
     * @param items The items to add at the end of the array.
     */
    public void addAll(CountryGroup.Country... items) {
        addAll(Arrays.asList(items));
    }

    /**
     * Removes all of the elements from this collection.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the specified object from the array.
     *
     * @param object The object to remove.
     */
    public void remove(String object) {
        items.remove(object);
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list by itself. The new value only applies when rows are rebound, so
     * callers set it before replaceAll, whose notifyDataSetChanged redraws the headers.
     */
    public void setShowHeader(boolean show){
        showHeader = show;
    }

    public CountryGroup.Country getItem(int index) {
        return items.get(index);
    }

    /**
     * Return stable Id for a data in a position
     *
     * @param position of a data
     * @return stable position id of a data
     */
    @Override
    public long getItemId(int position) {
        // The int hashCode is widened to long. Two items with equal hash codes share an id.
        return getItem(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view_item layout must contain region_text, because this lookup runs on every bind.
        TextView countryName = holder.itemView.findViewById(R.id.region_text);
        CountryGroup.Country item = getItem(position);
        // Name, two spaces, then "+" and the code. For example, "France" with code 33 shows
        // "France  +33".
        countryName.setText(item.getCountryName() + "  +" + item.getPhoneCode());
    }

    /**
     * Returns an id for the header at current position. Views that represent this header will have this
     * id. Headers should have their own id space. It means that if header alphabet "A" has id "A".hashCode
     * it should not return any other header with this id. This same rule should be applied for footer.
     *
     * @param position index of an header
     * @return id of an header
     */
    @Override
    public long getHeaderId(int position) {
        // The sticky-headers library treats a negative header id as "no header for this row", so
        // turning headers off hides all of them.
        if (!showHeader) {
            return -1;
        }
        // A null group throws here, and an empty group key throws at charAt below. Every row must
        // carry a non-empty group.
        if (getItem(position).getGroup().equals("hot")) {
            return -1;
        }
        // The char is widened to long, e.g. group "A" gives 65. Consecutive rows whose keys start
        // with the same character share one header.
        return getItem(position).getGroup().charAt(0);
    }

    /**
     * Creates the view holder for a header
     *
     * @param parent is a parent of a header
     * @return view holder for a header
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(@NonNull ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Binds data from a data to a view holder
     *
     * @param viewHolder is a view holder which will represent a header
     * @param position   is a position of a data
     */
    @Override
    public void onBindHeaderViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The view_header root must be a TextView, or this cast throws.
        TextView header = (TextView) viewHolder.itemView;
        if (getItem(position).getGroup().equals("hot")) {
            header.setText(String.valueOf(getItem(position).getGroup()));
        } else {
            header.setText(String.valueOf(getItem(position).getGroup().charAt(0)));
        }
    }
}
