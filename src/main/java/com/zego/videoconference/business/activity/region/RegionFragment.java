/*
 * Shows a full-width dialog for picking a country or region from a list grouped by letter, with
 * sticky group headers, a quick letter side bar and a search box. createView wires the list,
 * adapter, header decoration and side bar, then requests the full country list. updateListDatas
 * parses that list into a flat country list and a map from each letter to the position of its
 * first country, and onLetterChanged uses that map to scroll. Each edit of the search box requests
 * a filtered list that replaces the adapter contents, with headers and the side bar hidden while
 * the query is non-empty. Tapping a country name stores it in selectedItem and closes the dialog,
 * and callers read it through getSelectedItem.
 */
package com.zego.videoconference.business.activity.region;

import android.graphics.Point;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.zego.videoconference.R;
import com.zego.videoconference.custom.OnRecyclerViewItemTouchListener;
import com.zego.videoconference.custom.SimpleTextWatcher;
import com.zego.videoconference.utils.ZegoViewUtil;
import com.zego.videoconference.widget.ZegoAppBarLayout;
import com.zego.videoconference.widget.dialog.ZegoBaseDialogFragment;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.utils.ZegoAndroidUtils;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RegionFragment extends ZegoBaseDialogFragment implements OnQuickSideBarTouchListener {

    private ZegoAppBarLayout appBarLayout;
    private QuickSideBarView sideBarView;
    private RecyclerView listRecyclerview;
    private CountryListAdapter countryListAdapter;
    private EditText searchEt;
    /**
     * Stays null until a country name is tapped, so closing the dialog any other way leaves
     * getSelectedItem returning null.
     */
    private CountryGroup.Country selectedItem;
    private static final String TAG = "RegionFragment";

    /**
     * Side bar letter -> position of the letter's first country in the list
     */
    HashMap<String, Integer> letters = new HashMap<>();

    /**
     * Device width captured in createView and returned by getDialogSize; it is 0 until createView
     * has run.
     */
    private int width;

    public static RegionFragment newInstance() {
        return new RegionFragment();
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        width = ZegoAndroidUtils.getDeviceCurrentSize(getContext()).x;
        View view = layoutInflater.inflate(R.layout.activity_select_region, null);
        appBarLayout = view.findViewById(R.id.zego_appbar_layout);
        searchEt = view.findViewById(R.id.region_search);
        appBarLayout.setCenterText(getContext().getString(R.string.select_region));
        appBarLayout.setBackPressedDrawable(R.drawable.schedule_meeting_top_bar_close_btn);
        // The close button dismisses without touching selectedItem, so the caller sees no
        // selection.
        appBarLayout.setBackPressedCallback(v -> dismiss());
        listRecyclerview = view.findViewById(R.id.region_list_recyclerview);
        sideBarView = view.findViewById(R.id.region_quicksidebarview);
        sideBarView.setOnQuickSideBarTouchListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listRecyclerview.setLayoutManager(layoutManager);
        countryListAdapter = new CountryListAdapter();
        listRecyclerview.setAdapter(countryListAdapter);
        // The decoration asks the adapter's getHeaderId for each row, and consecutive rows with
        // the same id share one sticky header.
        StickyRecyclerHeadersDecoration decor = new StickyRecyclerHeadersDecoration(countryListAdapter);
        listRecyclerview.addItemDecoration(decor);
        listRecyclerview.addOnItemTouchListener(new OnRecyclerViewItemTouchListener(listRecyclerview) {
            @Override
            public void onItemChildClick(RecyclerView.ViewHolder vh, View view) {
                // NO_POSITION comes back when the row is being removed or adapter changes are
                // still pending, so a tap then is ignored rather than indexing the list.
                int position = vh.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Only taps on the country name view select a country; taps elsewhere in the row
                // are ignored.
                if (view.getId() == R.id.region_text) {
                    selectedItem = countryListAdapter.getItem(position);
                    dismiss();
                }
            }

            /**
             *  RecyclerView touch down, hide input keyboard
             */

            @Override
            public void onRecyclerViewDown() {
                super.onRecyclerViewDown();
                // Hides the soft keyboard as soon as the list is touched, so scrolling during a
                // search uncovers the rows.
                ZegoViewUtil.hideInputWindow(listRecyclerview);
            }

        });
        // The callback passes the JSON on without checking errorCode; a payload that fails to
        // parse is caught and logged inside updateListDatas, and the list then stays empty.
        ZegoEntryManager.getInstance().getAllCountries(((errorCode, message, jsonData) -> {
            updateListDatas(jsonData);
        }));
        searchEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each text change starts a new search, and its result replaces the whole list
                // when the callback runs.
                ZegoEntryManager.getInstance().searchCountryConfig(s.toString(), ((errorCode, message, jsonData) -> {
                    List<CountryGroup.Country> countryList = new ArrayList<>();
                    try {
                        // The JSON is an array of groups, each with a key and a data list; groups
                        // with null data are skipped, and every country is tagged with its group
                        // key so the adapter can derive its header from it.
                        List<CountryGroup> countryGroup = Arrays.asList(ZegoSdkManager.gson.fromJson
                                (jsonData, CountryGroup[].class));
                        for (CountryGroup group : countryGroup) {
                            if (group.getData() == null) {
                                continue;
                            }
                            for (CountryGroup.Country country : group.getData()) {
                                country.setGroup(group.getKey());
                            }
                            countryList.addAll(group.getData());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        StackTraceElement[] stackTraceElement = e.getStackTrace();
                        for (StackTraceElement stackTraceElement1 : stackTraceElement) {
                            Logger.i(TAG, "afterTextChanged,error: " + stackTraceElement1.toString());
                        }
                    }
                    // The header flag is set before replaceAll, so the rebind that
                    // notifyDataSetChanged triggers already uses the new setting; an empty query
                    // brings the headers and side bar back.
                    if (ZegoJavaUtil.isStringEmpty(s.toString())) {
                        countryListAdapter.setShowHeader(true);
                        sideBarView.setVisibility(View.VISIBLE);
                    } else {
                        countryListAdapter.setShowHeader(false);
                        sideBarView.setVisibility(View.GONE);
                    }
                    countryListAdapter.replaceAll(countryList);
                }));
            }
        });
        return view;
    }

    public CountryGroup.Country getSelectedItem(){
        return selectedItem;
    }

    /**
     * Fills the side bar letters and the country list from the json data
     *
     * @param jsonData
     */
    private void updateListDatas(String jsonData) {
        // position counts the countries appended so far, so it is each group's first index in the
        // flat list; for groups hot(3), A(5), B(2) the map gets A→3 and B→8.
        List<String> letterList = new ArrayList<>();
        List<CountryGroup.Country> countryList = new ArrayList<>();
        try {
            List<CountryGroup> countryGroup = Arrays.asList(ZegoSdkManager.gson.fromJson
                    (jsonData, CountryGroup[].class));
            int position = 0;
            for (int i = 0; i < countryGroup.size(); i++) {
                CountryGroup group = countryGroup.get(i);
                if (group.getData() != null) {
                    for (CountryGroup.Country country : group.getData()) {
                        country.setGroup(group.getKey());
                    }
                }
                // The "hot" group takes list rows but gets no side-bar letter, and a repeated key
                // keeps the position of its first group.
                if (!group.getKey().equals("hot") && !letterList.contains(group.getKey())) {
                    letters.put(group.getKey(), position);
                    letterList.add(group.getKey());
                }
                if (group.getData() != null) {
                    position += group.getData().size();
                    countryList.addAll(group.getData());
                }
            }
            // The positions in the letters map match the adapter only because addAll appends to a
            // list that starts out empty.
            sideBarView.setLetters(letterList);
            countryListAdapter.addAll(countryList);
        } catch (Exception e) {
            e.printStackTrace();
            StackTraceElement[] stackTraceElement = e.getStackTrace();
            for (StackTraceElement stackTraceElement1 : stackTraceElement) {
                Logger.i(TAG, "updateListDatas,error: " + stackTraceElement1.toString());
            }
        }
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        // A letter with no group in the map does nothing; otherwise the list scrolls so that the
        // group's first country sits at the very top, with offset 0.
        if (letters.containsKey(letter)) {
            Integer scrollPositon = letters.get(letter);
            if (scrollPositon != -1) {
                LinearLayoutManager manager = (LinearLayoutManager) listRecyclerview.getLayoutManager();
                manager.scrollToPositionWithOffset(scrollPositon, 0);
            }
        }
    }

    /**
     * Touch state changes on the side bar are ignored.
     */
    @Override
    public void onLetterTouching(boolean touching) {
    }

    /**
     * The width is the device width measured in createView, and the height fills the parent.
     */
    @Override
    protected Point getDialogSize() {
        return new Point(width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected int getDialogStyle() {
        return R.style.FullDialogFragmentStyle;
    }
}
