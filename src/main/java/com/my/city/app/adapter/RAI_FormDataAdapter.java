/*
 * Backs a list of form questions and builds each row from one of three sections of the
 * rai_formdata layout, chosen by the item's type: a yes/no radio pair, a month/year field, or a
 * free-text field. Edits flow back into the shared FormData list through the radio listeners and
 * the two TextWatcher classes, each tied to one row position. getView inflates a new row on every
 * call, and the radio listeners call notifyDataSetChanged, so every row is rebuilt after each
 * answer. focused_index and previousEdt carry which text field had focus across those rebuilds.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.my.city.app.R;
import com.my.city.app.beans.FormData;

import java.util.Calendar;
import java.util.List;

public class RAI_FormDataAdapter extends BaseAdapter {

    private List<FormData> mFormDatas;

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * The edit text touched most recently; the next touch clears its focus before focusing the new
     * one.
     */
    private EditText previousEdt = null;
    /**
     * Position of the row whose edit text should hold focus; each bind requests focus on the
     * matching row and clears it on the others, so a rebuilt list keeps the cursor in the field
     * last touched. It starts at 0, so the first row's field gets focus on the first pass if that
     * row has one.
     */
    public int focused_index = 0;

    int currentlyFocusedRow = -1;

    public RAI_FormDataAdapter(Context context, List<FormData> _mFormDatas) {
        mContext = context;
        mFormDatas = _mFormDatas;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mFormDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mFormDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FormData formData = mFormDatas.get(position);
        // A new row is inflated on every call and convertView is not reused, so each bind starts
        // from fresh views with no listeners left over from an earlier item.
        convertView = inflater.inflate(R.layout.rai_formdata, null);

        // Any exception during binding is dropped, and the row is returned with whatever was set
        // up before it.
        try {
            ViewHolder holder = new ViewHolder();
            // The row's root holds three sections in a fixed order: child 0 for the yes/no
            // question, child 1 for the month/year field and child 2 for the free-text field. All
            // three are hidden first, and only the one for this item is shown.
            holder.view1 = (LinearLayout) ((LinearLayout) convertView).getChildAt(0);
            holder.view2 = (LinearLayout) ((LinearLayout) convertView).getChildAt(1);
            holder.view3 = (LinearLayout) ((LinearLayout) convertView).getChildAt(2);

            holder.view1.setVisibility(View.GONE);
            holder.view2.setVisibility(View.GONE);
            holder.view3.setVisibility(View.GONE);

            // Type 1 gets the radio pair and type 2 the month/year field; any other type value
            // falls through to the free-text field.
            if (formData.getType() == 1) {

                setTypeOne(holder, formData, position);
            } else if (formData.getType() == 2) {

                setTypeTwo(holder, formData, position);

            } else {

                setTypeThree(holder, formData, position);

            }
        } catch (Exception e) {
        }

        return convertView;
    }

    private void setTypeOne(ViewHolder holder, FormData formData, int position) {

        holder.view1.setVisibility(View.VISIBLE);

        holder.txt_caption = (TextView) holder.view1.findViewById(R.id.txt_caption);
        holder.rb_yes = (RadioButton) holder.view1.findViewById(R.id.rb_yes);
        holder.rb_no = (RadioButton) holder.view1.findViewById(R.id.rb_no);
        holder.seprator = holder.view1.findViewById(R.id.seprator);

        holder.txt_caption.setText(formData.getCaption());

        // The position tag lets the listener code find which FormData item the tapped button
        // belongs to.
        holder.rb_yes.setTag(position);
        holder.rb_no.setTag(position);

        // The separator below a row is hidden only for the last item.
        if (position == (mFormDatas.size() - 1)) {
            holder.seprator.setVisibility(View.GONE);
        } else {
            holder.seprator.setVisibility(View.VISIBLE);
        }

        // Checking "yes" stores 1 on the item and checking "no" stores 0. Unchecking stores
        // nothing, and in every case notifyDataSetChanged rebuilds all rows from the list.
        holder.rb_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int pos = (int) buttonView.getTag();
                if (isChecked) {
                    mFormDatas.get(pos).setSelectedRadio(1);
                }

                notifyDataSetChanged();

            }
        });

        holder.rb_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int pos = (int) buttonView.getTag();
                if (isChecked) {
                    mFormDatas.get(pos).setSelectedRadio(0);
                }

                notifyDataSetChanged();
            }
        });

        // Only a stored value of 1 shows "yes"; any other stored value shows "no".
        if (formData.getSelectedRadio() == 1) {
            holder.rb_yes.setChecked(true);
        } else {
            holder.rb_no.setChecked(true);
        }
    }

    private void setTypeTwo(ViewHolder holder, FormData formData, int position) {

        holder.view2.setVisibility(View.VISIBLE);

        holder.txt_caption = (TextView) holder.view2.findViewById(R.id.txt_caption);
        holder.edt_caption = (EditText) holder.view2.findViewById(R.id.edt_caption);
        holder.txt_caption.setText(formData.getCaption());

        holder.seprator = holder.view2.findViewById(R.id.seprator);

        if (position == (mFormDatas.size() - 1)) {
            holder.seprator.setVisibility(View.GONE);
        } else {
            holder.seprator.setVisibility(View.VISIBLE);
        }


        holder.edt_caption.setTag(position);

        // A new watcher is made per bind and tied to this row's EditText, so it can rewrite the
        // text, and to this position, so it writes to the right item.
        holder.dateWatcher = new DateWatcher();
        holder.dateWatcher.setEditTextView(holder.edt_caption);
        holder.edt_caption.addTextChangedListener(holder.dateWatcher);
        holder.dateWatcher.setPosition(position);

        // The watcher is already active when the text is set below, so loading runs it once. An
        // empty stored value becomes the mask "--/----", which the watcher also writes back to the
        // item.
        holder.dateWatcher.setActive(true);

        if (mFormDatas.get(position).getCaptionvalue().length() > 0) {
            holder.edt_caption.setText(mFormDatas.get(position).getCaptionvalue(), TextView.BufferType.EDITABLE);
        } else {
            holder.edt_caption.setText("--/----", TextView.BufferType.EDITABLE);
            // Puts the cursor after the first dash; a digit typed there is cleaned by the watcher
            // into the first month slot.
            holder.edt_caption.setSelection(1);
        }

        holder.dateWatcher.setPosition(position);
        holder.dateWatcher.setActive(true);


        // On touch down, focus moves from the previously touched field to this one and
        // focused_index records this row, so a rebuild caused by another answer returns focus
        // here. Returning false lets the EditText still handle the touch itself.
        holder.edt_caption.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (previousEdt != null) {
                        previousEdt.clearFocus();
                    }

                    previousEdt = (EditText) v;

                    focused_index = (int) v.getTag();
                    holder.edt_caption.requestFocus();
                }

                return false;
            }
        });

        // Only the row matching focused_index requests focus; the others clear it.
        if (position == focused_index) {
            holder.edt_caption.requestFocus();
        } else {
            holder.edt_caption.clearFocus();
        }

    }

    private void setTypeThree(ViewHolder holder, FormData formData, int position) {

        holder.view3.setVisibility(View.VISIBLE);

        holder.txt_caption = (TextView) holder.view3.findViewById(R.id.txt_caption);
        holder.edt_caption = (EditText) holder.view3.findViewById(R.id.edt_caption);
        holder.txt_caption.setText(formData.getCaption());
        // The placeholder becomes the hint shown while the field is empty.
        holder.edt_caption.setHint(formData.getPlaceholder());

        holder.seprator = holder.view3.findViewById(R.id.seprator);


        holder.qtyWatcher = new QtyWatcher();
        holder.edt_caption.addTextChangedListener(holder.qtyWatcher);
        holder.edt_caption.setTag(position);

        // The watcher stays inactive while the stored value is loaded, so setting the text does
        // not write back. It gets its position and is switched on only afterwards.
        holder.qtyWatcher.setActive(false);

        if (position == (mFormDatas.size() - 1)) {
            holder.seprator.setVisibility(View.GONE);
        } else {
            holder.seprator.setVisibility(View.VISIBLE);
        }

        if (mFormDatas.get(position).getCaptionvalue().length() > 0) {
            holder.edt_caption.setText(mFormDatas.get(position).getCaptionvalue(),
                    TextView.BufferType.EDITABLE);
        } else {
            holder.edt_caption.setText("", TextView.BufferType.EDITABLE);
        }


        holder.qtyWatcher.setPosition(position);
        holder.qtyWatcher.setActive(true);

        // Same focus tracking as the month/year field.
        holder.edt_caption.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (previousEdt != null) {
                        previousEdt.clearFocus();
                    }

                    previousEdt = (EditText) v;

                    focused_index = (int) v.getTag();
                    holder.edt_caption.requestFocus();
                }

                return false;
            }
        });
        if (position == focused_index) {
            holder.edt_caption.requestFocus();
        } else {
            holder.edt_caption.clearFocus();
        }

    }

    /**
     * Keeps a month/year field in the form MM/YYYY. After each edit it strips non-digits, pads
     * missing digits with dashes, clamps complete values, rewrites the text and stores it on the
     * item at mPosition.
     */
    class DateWatcher implements TextWatcher {

        /**
         * The last text this watcher wrote; an edit equal to it is the echo of the watcher's own
         * setText and is ignored, which stops the rewrite from looping.
         */
        private String current = "";
        /**
         * Dash padding for the six digit slots: two for the month and four for the year.
         */
        private String ddmmyyyy = "------";
        private Calendar cal = Calendar.getInstance();
        private EditText editText;
        private int mPosition;
        private boolean mActive;

        void setPosition(int position) {
            mPosition = position;
        }

        void setActive(boolean active) {
            mActive = active;
        }

        void setEditTextView(EditText _editText) {
            editText = _editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mActive) {
                try {
                    if (!s.toString().equals(current)) {
                        // The filter keeps digits and '.'; a '.' that reaches Integer.parseInt
                        // below makes it throw, and the catch then clears the stored value.
                        String clean = s.toString().replaceAll("[^\\d.]", "");
                        String cleanC = current.replaceAll("[^\\d.]", "");

                        // sel is the cursor position in the formatted text: the digit count, plus
                        // one for the slash once at least two digits exist. For example, "12"
                        // gives cl 2 and sel 3, just after the slash, while "1" gives sel 1.
                        int cl = clean.length();
                        int sel = cl;
                        for (int i = 2; i <= cl && i < 4; i += 2) {
                            sel++;
                        }

                        // Digits unchanged (only the slash was edited): move the cursor back one
                        if (clean.equals(cleanC))
                            sel--;

                        // With fewer than six digits the value is padded with dashes, so "12"
                        // becomes "12----". Otherwise the month is capped at 12 and the year
                        // clamped to 1900..2100, so "132020" becomes "122020" and "129999" becomes
                        // "122100"; digits past the sixth are dropped.
                        if (clean.length() < 6) {
                            clean = clean + ddmmyyyy.substring(clean.length());
                        } else {
                            int mon = Integer.parseInt(clean.substring(0, 2));
                            int year = Integer.parseInt(clean.substring(2, 6));

                            if (mon > 12)
                                mon = 12;
                            cal.set(Calendar.MONTH, mon - 1);
                            if (year < 1900) {
                                year = 1900;
                            } else if (year > 2100) {
                                year = 2100;
                            }
                            cal.set(Calendar.YEAR, year);

                            clean = String.format("%02d%02d", mon, year);
                        }

                        // Inserts the slash after the month, so "12----" becomes "12/----".
                        clean = String.format("%s/%s", clean.substring(0, 2), clean.substring(2, 6));

                        // sel can be -1 when there are no digits and none changed, as with the
                        // initial mask; it is floored at 0 here and capped at the text length
                        // below.
                        sel = sel < 0 ? 0 : sel;
                        current = clean;
                        // Because current is set before setText, the re-entrant afterTextChanged
                        // sees equal text and returns.
                        editText.setText(current);
                        editText.setSelection(sel < current.length() ? sel : current.length());

                        if (mFormDatas.size() > 0) {
                            mFormDatas.get(mPosition).setCaptionvalue(current);
                        }
                    }
                } catch (Exception e) {
                    if (mFormDatas.size() > 0) {
                        mFormDatas.get(mPosition).setCaptionvalue("");
                    }

                }
            }
        }

    }

    /**
     * Copies the free-text field's contents unchanged to the item at mPosition whenever the text
     * changes while the watcher is active.
     */
    class QtyWatcher implements TextWatcher {

        private int mPosition;
        private boolean mActive;

        void setPosition(int position) {
            mPosition = position;
        }

        void setActive(boolean active) {
            mActive = active;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mActive) {
                try {

                    if (mFormDatas.size() > 0) {
                        mFormDatas.get(mPosition).setCaptionvalue(s.toString());
                    }
                } catch (Exception e) {
                    if (mFormDatas.size() > 0) {
                        mFormDatas.get(mPosition).setCaptionvalue("");
                    }
                }
            }
        }
    }

    /**
     * Created fresh in each getView and not stored as a view tag; only the fields of the section
     * being shown are filled.
     */
    private class ViewHolder {
        TextView txt_caption;

        EditText edt_caption;

        RadioButton rb_yes, rb_no;

        LinearLayout view1, view2, view3;

        View seprator;

        DateWatcher dateWatcher;
        QtyWatcher qtyWatcher;

    }

}
