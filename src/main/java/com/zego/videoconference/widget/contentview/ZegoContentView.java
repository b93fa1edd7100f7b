/*
 * Builds a reusable form view from a fixed layout: a subtitle, a clickable description, a
 * container of edit rows, an optional custom content area, a submit area and an optional terms
 * notice with a checkbox. Settings come from styled XML attributes read once while constructing,
 * or from setters afterwards; rows can also come from ContentItem children declared in XML or from
 * direct newContentItem calls. Rows are addressed by their 1-based position in the row container
 * and mapped back to their item objects through itemMap. Whenever rows or the empty-check flag
 * change, updateContentItemViews rebuilds the text watchers and resets the submit button's enabled
 * state.
 */
package com.zego.videoconference.widget.contentview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.business.activity.wallet.SimpleWebViewActivity;
import com.zego.videoconference.custom.NoUnderLineSpan;
import com.zego.videoconference.custom.ZegoLinkMovementMethod;
import com.zego.videoconference.custom.ZegoTextWatcher;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.utils.ZegoAndroidUtils;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内容显示区域
 * 输入框
 */
public class ZegoContentView extends ConstraintLayout {

    /**
     * SOURCE retention means these annotations only guide lint at compile time; the values travel
     * as plain ints in EditItemData.
     */
    @IntDef({TYPE_CLEAR, TYPE_PHONE, TYPE_PWD, TYPE_EMAIL, TYPE_ACCOUNT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemType {
    }

    /**
     * 清除编辑框输入内容
     */
    public static final int TYPE_CLEAR = 0;
    /**
     * 电话号码类型
     */
    public static final int TYPE_PHONE = 1;
    /**
     * 密码类型
     */
    public static final int TYPE_PWD = 2;
    /**
     * 邮箱类型
     */
    public static final int TYPE_EMAIL = 3;

    /**
     * 帐号类型
     */
    public static final int TYPE_ACCOUNT = 4;
    /**
     * One entry per row created, in creation order, whether the row came from attributes, XML
     * children or newContentItem; getItemCount reports this size.
     */
    protected List<EditItemData> editItemDataList = new ArrayList<>();
    /**
     * Keyed by each row's root view, so a child taken from the row container by position can be
     * turned back into its item.
     */
    protected Map<View, ContentBaseItem> itemMap;

    private View.OnClickListener descClickListener;
    private CheckBox checkBox;
    /**
     * Kept in fields so the previous watchers can be removed before new ones are attached;
     * otherwise every rebuild would stack another watcher on the same EditText.
     */
    private TextWatcher watcher1;
    private TextWatcher watcher2;
    private TextWatcher watcher3;

    /**
     * Defaults to 0, which is SERVICE_HIDE, when the attribute is not set.
     */
    @ServiceType
    private int service;
    /**
     * When true and there is no custom content, the submit button starts disabled and watchers are
     * attached to the rows.
     */
    private boolean checkEmpty;
    /**
     * Layout resource id for the custom area; 0 means none, and then the custom area is made
     * invisible.
     */
    private int customContent;

    private LayoutInflater layoutInflater;

    private TextView subTitle;
    private View describeParent;
    private TextView describe;
    private Button submit;
    private ViewGroup submitContainer;
    private FrameLayout customLayout;
    private ViewGroup contentItemContainer;
    private View serviceLayout;
    private TextView mServiceTextView;

    private String subTitleText;
    private String describeText;
    private String submitText;

    /**
     * Notice modes matching the int read from the needServiceCheck attribute; only SERVICE_CHECK
     * shows the checkbox.
     */
    public static final int SERVICE_HIDE = 0;
    public static final int SERVICE_CHECK = 1;
    public static final int SERVICE_BIND_NOCHECK = 2;
    public static final int SERVICE_REGISTER_NOCHECK = 3;

    @IntDef({SERVICE_HIDE, SERVICE_CHECK, SERVICE_BIND_NOCHECK, SERVICE_REGISTER_NOCHECK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ServiceType {
    }

    /**
     * Every constructor ends in the three-argument one, so initView runs once per instance.
     */
    public ZegoContentView(Context context) {
        this(context, null);
    }

    public ZegoContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZegoContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs, defStyleAttr);
    }

    /**
     * Order matters: views are looked up first, attribute values are collected, then
     * initViewDataInner applies texts and the notice mode, then rows 1 to 3 are created and
     * watchers are built last.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        layoutInflater = LayoutInflater.from(getContext());
        View rootView = layoutInflater.inflate(R.layout.zego_content_view, this, true);
        subTitle = rootView.findViewById(R.id.modify_data_subtitle);
        describeParent = rootView.findViewById(R.id.modify_data_describe_parent);
        describe = rootView.findViewById(R.id.modify_data_describe);
        // Forwards the click to the listener set at that moment, then reports the click to the
        // analytics auto-track helper either way.
        describe.setOnClickListener(v -> {
            if (descClickListener != null) {
                descClickListener.onClick(describe);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        itemMap = new HashMap<>();
        contentItemContainer = rootView.findViewById(R.id.content_item_container);
        submitContainer = rootView.findViewById(R.id.submit_container);
        customLayout = rootView.findViewById(R.id.modify_data_custom);
        submit = rootView.findViewById(R.id.modify_data_submit);
        serviceLayout = rootView.findViewById(R.id.modify_data_service);

        checkBox = rootView.findViewById(R.id.login_register_checkbox);
        mServiceTextView = rootView.findViewById(R.id.login_register_service_item);
        mServiceTextView.setMovementMethod(new ZegoLinkMovementMethod());

        // Looping over getIndexCount visits only attributes present in XML, so anything unset
        // keeps its field default (null text, false, 0).
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZegoContentView);
        final int indexCount = typedArray.getIndexCount();
        EditItemData editItemData1 = new EditItemData();
        EditItemData editItemData2 = new EditItemData();
        EditItemData editItemData3 = new EditItemData();
        for (int i = 0; i < indexCount; i++) {

            int attr = typedArray.getIndex(i);

            if (attr == R.styleable.ZegoContentView_subTitle) {
                subTitleText = typedArray.getString(attr);
            } else if (attr == R.styleable.ZegoContentView_describe) {
                describeText = typedArray.getString(attr);
            } else if (attr == R.styleable.ZegoContentView_describeVisible) {
                describeParent.setVisibility(typedArray.getBoolean(attr, true) ? View.VISIBLE : View.GONE);
            } else if (attr == R.styleable.ZegoContentView_checkEmpty) {
                checkEmpty = typedArray.getBoolean(attr, false);
            } else if (attr == R.styleable.ZegoContentView_submit) {
                submitText = typedArray.getString(attr);
            } else if (attr == R.styleable.ZegoContentView_customContent) {
                customContent = typedArray.getResourceId(attr, 0);
            } else if (attr == R.styleable.ZegoContentView_needServiceCheck) {
                service = typedArray.getInt(attr, SERVICE_HIDE);
            } else if (attr == R.styleable.ZegoContentView_text1) {
                editItemData1.setText(typedArray.getString(attr));
            } else if (attr == R.styleable.ZegoContentView_textMaxLength1) {
                // -1 is the fallback handed to getInt for the row's maximum text length.
                editItemData1.setTextMaxLength(typedArray.getInt(attr, -1));
            } else if (attr == R.styleable.ZegoContentView_textType1) {
                editItemData1.setTextType(typedArray.getInt(attr, TYPE_CLEAR));
            } else if (attr == R.styleable.ZegoContentView_textVisible1) {
                editItemData1.setTextVisible(typedArray.getBoolean(attr, false));
            } else if (attr == R.styleable.ZegoContentView_textHint1) {
                editItemData1.setTextHint(typedArray.getString(attr));
            } else if (attr == R.styleable.ZegoContentView_text2) {
                editItemData2.setText(typedArray.getString(attr));
            } else if (attr == R.styleable.ZegoContentView_textMaxLength2) {
                editItemData2.setTextMaxLength(typedArray.getInt(attr, -1));
            } else if (attr == R.styleable.ZegoContentView_textType2) {
                editItemData2.setTextType(typedArray.getInt(attr, TYPE_CLEAR));
            } else if (attr == R.styleable.ZegoContentView_textVisible2) {
                editItemData2.setTextVisible(typedArray.getBoolean(attr, false));
            } else if (attr == R.styleable.ZegoContentView_textHint2) {
                editItemData2.setTextHint(typedArray.getString(attr));
            } else if (attr == R.styleable.ZegoContentView_text3) {
                editItemData3.setText(typedArray.getString(attr));
            } else if (attr == R.styleable.ZegoContentView_textMaxLength3) {
                editItemData3.setTextMaxLength(typedArray.getInt(attr, -1));
            } else if (attr == R.styleable.ZegoContentView_textType3) {
                editItemData3.setTextType(typedArray.getInt(attr, TYPE_CLEAR));
            } else if (attr == R.styleable.ZegoContentView_textVisible3) {
                editItemData3.setTextVisible(typedArray.getBoolean(attr, false));
            } else if (attr == R.styleable.ZegoContentView_textHint3) {
                editItemData3.setTextHint(typedArray.getString(attr));
            }
        }
        // Must come after the last read; the styled array cannot be used once recycled.
        typedArray.recycle();
        initViewDataInner();

        // Rows are created in order 1, 2, 3, and only when their visible flag is true; with only
        // rows 1 and 3 visible, the third attribute set becomes index 2 because indexes follow
        // container position.
        if (editItemData1.getTextVisible()) {
            newContentItem(editItemData1);
        }

        if (editItemData2.getTextVisible()) {
            newContentItem(editItemData2);
        }
        if (editItemData3.getTextVisible()) {
            newContentItem(editItemData3);
        }

        updateContentItemViews();
    }

    private void initViewDataInner() {
        subTitle.setText(subTitleText);
        describe.setText(describeText);
        submit.setText(submitText);
        // The listener field is read at click time, so setSubmitClickListener works even when
        // called after construction.
        submit.setOnClickListener(v -> {
            if (submitClickListener != null) {
                submitClickListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        initServiceWidget();
    }

    /**
     * Sets visibility and notice text per mode, then replaces each URLSpan in the text with a
     * ServiceLinkSpan that opens an in-app web page; a value outside the four modes leaves
     * visibility and text unchanged.
     */
    private void initServiceWidget() {
        if (service == SERVICE_HIDE) {
            serviceLayout.setVisibility(GONE);
            checkBox.setVisibility(GONE);
            mServiceTextView.setVisibility(GONE);
        } else if (service == SERVICE_CHECK) {
            serviceLayout.setVisibility(VISIBLE);
            checkBox.setVisibility(VISIBLE);
            mServiceTextView.setVisibility(VISIBLE);
            mServiceTextView.setText(R.string.privacy_service_item_check);
        } else if (service == SERVICE_BIND_NOCHECK) {
            serviceLayout.setVisibility(VISIBLE);
            checkBox.setVisibility(GONE);
            mServiceTextView.setVisibility(VISIBLE);
            mServiceTextView.setText(R.string.privacy_service_bind_nocheck);
        } else if (service == SERVICE_REGISTER_NOCHECK) {
            serviceLayout.setVisibility(VISIBLE);
            checkBox.setVisibility(GONE);
            mServiceTextView.setVisibility(VISIBLE);
            mServiceTextView.setText(R.string.privacy_service_register_nocheck_a);
        }
        // Runs for every mode, including SERVICE_HIDE, on whatever text the notice view holds at
        // this point.
        SpannableString styledText = (SpannableString) mServiceTextView.getText();
        // The spans are collected first so each can be removed and replaced at the same start and
        // end offsets.
        URLSpan[] spans = styledText.getSpans(0, styledText.length() - 1, URLSpan.class);

        for (URLSpan span : spans) {
            String link = span.getURL();
            int start = styledText.getSpanStart(span);
            int end = styledText.getSpanEnd(span);
            styledText.removeSpan(span);

            // Every span defaults to the privacy policy link and title; only a span whose URL
            // equals the terms address gets the service protocol link and terms title. Both links
            // are read from preferences now, so later preference changes take effect only on the
            // next call here.
            String clickLink = ZegoPreferenceManager.getInstance().getPrvacyPolicyLink();
            String title = getContext().getString(R.string.about_privacy);
            if (link.equals("https://www.abc.cn/terms")) {
                clickLink = ZegoPreferenceManager.getInstance().getServiceProtocolLink();
                title = getContext().getString(R.string.about_terms);
            }

            ServiceLinkSpan urlSpan = new ServiceLinkSpan(link);

            // Final copies so the click lambda captures this span's link and title rather than
            // later loop values.
            final String l = clickLink;
            final String t = title;
            urlSpan.setListener(v -> {
                // Opens the web page from this view's context, then applies a slide-in-right /
                // slide-out-left transition on the application's current activity.
                SimpleWebViewActivity.Companion.launch((AppCompatActivity) getContext(), l, t);
                VideoConferenceApplication.getAppApplication().getCurrentActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge from joining the link
            // range.
            styledText.setSpan(urlSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Overrides updateDrawState without calling the parent, so only the opaque black text color
     * set here is applied to the link drawing.
     */
    private static class ServiceLinkSpan extends NoUnderLineSpan {
        public ServiceLinkSpan(String link) {
            super(link);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(0xFF000000);
        }
    }

    /**
     * Re-applies the mode and rewraps the links; watchers are not rebuilt, so whether they hold
     * the checkbox still follows the mode seen at the last updateContentItemViews.
     */
    public void setServiceWidgetType(@ServiceType int type) {
        this.service = type;
        initServiceWidget();
    }

    /**
     * True when the notice layout is GONE, or when it is VISIBLE and the checkbox is checked; an
     * INVISIBLE layout gives false.
     */
    public boolean isServiceWidgetChecked() {
        return serviceLayout.getVisibility() == GONE
                || serviceLayout.getVisibility() == VISIBLE && checkBox.isChecked();
    }

    public TextView getDescribeTextView() {
        return describe;
    }

    /**
     * Stores the text too, keeping the field in step with what the view shows.
     */
    public void setDescribeText(String text) {
        describeText = text;
        describe.setText(describeText);
    }

    public void setSubTitleText(String text) {
        subTitleText = text;
        subTitle.setText(subTitleText);
    }

    public TextView getSubmitButton() {
        return submit;
    }

    public void setSubmitText(String text) {
        submitText = text;
        submit.setText(submitText);
    }

    /**
     * Rebuilds watchers and the submit state immediately, so this can be toggled at runtime.
     */
    public void setCheckEmpty(boolean isEmpty) {
        checkEmpty = isEmpty;
        updateContentItemViews();
    }

    /**
     * index 从 1开始，first=1，second=2，third=3
     */
    public String getItemText(int index) {
        // Returns null when there is no row at the index, for example index 0 or beyond the last
        // row.
        EditText editText = getItemEditText(index);
        if (editText == null) {
            return null;
        }
        return editText.getText().toString();
    }

    /**
     * index 从 1开始，first=1，second=2，third=3
     */
    public String getItemPrefixText(int index) {
        EditText editText = getItemEditText(index);
        if (editText == null) {
            return null;
        }

        // Looks for the prefix only among the EditText's direct parent, whereas getItemPrefix
        // searches the whole row root.
        TextView prefix = ((ViewGroup) editText.getParent()).findViewById(R.id.region_prefix);
        if (prefix != null) {
            return prefix.getText().toString();
        }
        return null;
    }

    public void setItemText(int index, String text) {
        EditText editText = getItemEditText(index);
        if (editText != null) {
            editText.setText(text);
            // Moves the cursor to the end only when the new text has content; for empty text the
            // selection is left alone.
            if (ZegoJavaUtil.strHasContent(editText.getText().toString())) {
                editText.setSelection(editText.getText().length());
            }
        }
    }

    public void setItemPrefixText(int index, String text) {
        TextView text1 = getItemPrefix(index);
        if (text1 != null) {
            text1.setText(text);
        }
    }

    /**
     * Rows that do not exist are skipped by setItemText's null check, so this works with one, two
     * or three rows.
     */
    public void clearItemTexts() {
        setItemText(1, "");
        setItemText(2, "");
        setItemText(3, "");
    }

    // first=1，second=2，third=3
    public EditText getItemEditText(int index) {
        ContentBaseItem contentItem = getItem(index);
        if (contentItem != null) {
            return contentItem.getItemEditText();
        }
        return null;
    }

    private ContentBaseItem getItem(int index) {
        // getChildAt returns null for an index out of range, and a null or unmapped child gives a
        // null item, which callers treat as no row.
        View view = contentItemContainer.getChildAt(index - 1);
        return itemMap.get(view);
    }

    // first=1，second=2，third=3
    public TextView getItemPrefix(int index) {
        ContentBaseItem contentItem = getItem(index);
        if (contentItem != null && contentItem.getItemRootView() != null) {
            return contentItem.getItemRootView().findViewById(R.id.region_prefix);
        }
        return null;
    }

    public int getItemCount() {
        return editItemDataList.size();
    }

    /**
     * With custom content, the custom layout is shown, inflated only if still empty so repeated
     * calls add no duplicates, and submit is enabled. Without it, the area is INVISIBLE and, when
     * checkEmpty is set, old watchers are removed and new ones built from the row count.
     */
    private void updateContentItemViews() {
        if (customContent == 0) {
            customLayout.setVisibility(INVISIBLE);
            if (checkEmpty) {
                EditText editText1 = getItemEditText(1);
                if (editText1 != null) {
                    editText1.removeTextChangedListener(watcher1);
                }
                EditText editText2 = getItemEditText(2);
                if (editText2 != null) {
                    editText2.removeTextChangedListener(watcher2);
                }
                EditText editText3 = getItemEditText(3);
                if (editText3 != null) {
                    editText3.removeTextChangedListener(watcher3);
                }

                // Three or more rows: each row's watcher gets the other two EditTexts plus submit,
                // and the checkbox too in SERVICE_CHECK mode; for example row 1's watcher holds
                // rows 2 and 3. Rows past the third get no watcher.
                if (editItemDataList.size() > 2) {
                    if (service == SERVICE_CHECK) {
                        watcher1 = new ZegoTextWatcher(editText2, editText3, checkBox, submit);
                        watcher2 = new ZegoTextWatcher(editText1, editText3, checkBox, submit);
                        watcher3 = new ZegoTextWatcher(editText1, editText2, checkBox, submit);
                    } else {
                        watcher1 = new ZegoTextWatcher(editText2, editText3, submit);
                        watcher2 = new ZegoTextWatcher(editText1, editText3, submit);
                        watcher3 = new ZegoTextWatcher(editText1, editText2, submit);
                    }
                    if (editText1 != null) {
                        editText1.addTextChangedListener(watcher1);
                    }
                    if (editText2 != null) {
                        editText2.addTextChangedListener(watcher2);
                    }

                    if (editText3 != null) {
                        editText3.addTextChangedListener(watcher3);
                    }
                } else if (editItemDataList.size() > 1) {
                    if (service == SERVICE_CHECK) {
                        watcher1 = new ZegoTextWatcher(editText2, checkBox, submit);
                        watcher2 = new ZegoTextWatcher(editText1, checkBox, submit);
                    } else {
                        watcher1 = new ZegoTextWatcher(editText2, submit);
                        watcher2 = new ZegoTextWatcher(editText1, submit);
                    }
                    if (editText1 != null) {
                        editText1.addTextChangedListener(watcher1);
                    }
                    if (editText2 != null) {
                        editText2.addTextChangedListener(watcher2);
                    }

                } else {
                    if (service == SERVICE_CHECK) {
                        watcher1 = new ZegoTextWatcher(checkBox, submit);
                    } else {
                        watcher1 = new ZegoTextWatcher(submit);
                    }
                    if (editText1 != null) {
                        editText1.addTextChangedListener(watcher1);
                    }
                }
                // Submit is disabled after every rebuild, whatever the rows already contain.
                submit.setEnabled(false);
            } else {
                // Without the empty check, submit is always enabled and no watchers are attached.
                submit.setEnabled(true);
            }
        } else {
            customLayout.setVisibility(VISIBLE);
            if (customLayout.getChildCount() == 0) {
                LayoutInflater.from(getContext()).inflate(customContent, customLayout, true);
            }
            submit.setEnabled(true);
        }
    }

    private OnClickListener submitClickListener;

    /**
     * Can be set at any time; the submit click lambda reads this field on each click.
     */
    public void setSubmitClickListener(OnClickListener listener) {
        this.submitClickListener = listener;
    }


    public void setDescClickListener(OnClickListener listener) {
        this.descClickListener = listener;
    }

    /**
     * Child views declared in XML pass through here: ContentItem children become edit rows,
     * Buttons go to the submit container ignoring index and params, and everything else is added
     * normally.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof ContentItem) {
            addViewFromContentItem((ContentItem) child);
        } else if (child instanceof Button) {
            addSubmitButton(child);
        } else {
            super.addView(child, index, params);
        }
    }

    private void addSubmitButton(View child) {
        submitContainer.addView(child);
    }

    /**
     * Copies text, hint, type and visibility only, so the row keeps EditItemData's default maximum
     * length; unlike attribute rows, the row is created whatever its visible flag says.
     */
    private void addViewFromContentItem(ContentItem contentItem) {
        EditItemData editItemData = new EditItemData();
        editItemData.setText(contentItem.getText());
        editItemData.setTextHint(contentItem.getTextHint());
        editItemData.setTextType(contentItem.getType());
        editItemData.setTextVisible(contentItem.getTextVisible());

        newContentItem(editItemData);
    }

    /**
     * Appends the data, picks a context (phone and password rows use the plain context, every
     * other type is themed with the account edit-text style), builds the row against the
     * container, maps its root view and rebuilds watchers.
     */
    public void newContentItem(EditItemData editItemData) {
        editItemDataList.add(editItemData);
        Context context = getContext();
        switch (editItemData.getTextType()) {
            case TYPE_PHONE:
            case TYPE_PWD:
                break;
            default:
                context = new ContextThemeWrapper(getContext(), R.style.zego_edittext_account);
        }
        ContentBaseItem item = ContentBaseItem.Companion.makeItem(context, editItemData, contentItemContainer);
        itemMap.put(item.getItemRootView(), item);
        updateContentItemViews();
    }

    /**
     * Builds a full-width button 44dp high with a 15dp top margin and adds it straight to the
     * submit container; it is not wired to the submit listener, so the caller must attach its own
     * click handling.
     */
    public Button newSubmitButton(String text) {
        Button button = new Button(getContext(), null, 0, R.style.zego_button_dark);
        button.setText(text);
        button.setEnabled(true);
        button.setClickable(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ZegoAndroidUtils.dp2px(getContext(), 44));
        params.topMargin = ZegoAndroidUtils.dp2px(getContext(), 15);
        submitContainer.addView(button, params);
        return button;
    }
}
