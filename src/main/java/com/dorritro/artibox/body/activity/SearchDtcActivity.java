/*
 * Search screen for trouble codes. The text field accepts only text shaped like a code, and each
 * change queries the database by prefix and refreshes the results. initView installs
 * DtcCodeInputFilter and SearchTextWatcher and binds a DtcAdapter that starts empty. The watcher
 * replaces the adapter's contents with each query result. Each row shows a code's ID string and
 * its description.
 */
package com.dorritro.artibox.body.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.diagnosis.data.ObdDataDatabase;
import com.dorritro.artibox.util.Logger;
import com.dorritro.obdsdk.io.DtcEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SearchDtcActivity extends BaseActivity {
    private final static String TAG = SearchDtcActivity.class.getSimpleName();

    @RuntimeFieldValue(R.id.et_search_content)
    private EditText searchEdit;
    @RuntimeFieldValue(R.id.lv_history_search_dtc)
    private ListView resultList;
    private DtcAdapter adapter;


    @Override
    public void initView(Bundle savedInstanceState) {
        // The filter rejects an edit before the text changes, so the watcher only sees text that
        // matches the code pattern.
        searchEdit.setFilters(new InputFilter[]{new DtcCodeInputFilter()});
        searchEdit.addTextChangedListener(new SearchTextWatcher());
        adapter = new DtcAdapter();
        resultList.setAdapter(adapter);
    }


    public void onBack(View v){
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_dtc;
    }

    /**
     * Allows an edit only if the resulting text is empty or one of P/C/U/B (either case) followed by at
     * most four hex digits. Returning null keeps the edit and "" rejects it.
     */
    static class DtcCodeInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The check runs on the text as it would be after the edit. For example, "P01" + "3"
            // passes, "P01" + "G" fails, and a leading digit fails. An empty result passes so the
            // field can be cleared.
            String sourceStr = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            Pattern pattern = Pattern.compile("([PCUBpcub][0-9a-fA-F]{0,4})?");
            if (pattern.matcher(sourceStr).matches()){
                return null;
            }
            return "";
        }
    }

    class SearchTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Runs on every change, including when the field is cleared to empty. The database
            // query runs synchronously on the UI thread.
            Logger.log(TAG, "content ===:"+ charSequence);
            ObdDataDatabase db = ObdDataDatabase.getInstance(SearchDtcActivity.this);
            List<DtcEntity> dtcs = db.findDtcsByPrefix(charSequence.toString());
            adapter.setDtcList(dtcs);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    class DtcAdapter extends BaseAdapter {
        /**
         * The adapter keeps its own list, created in the initializer below, so it is never null
         * even before the first search.
         */
        private List<DtcEntity> dtcList;

        {
            dtcList = new ArrayList<>();
        }

        /**
         * Copies the given elements into the adapter's own list rather than keeping the caller's
         * list, then redraws the rows.
         */
        public void setDtcList(List<DtcEntity> dtcList) {
            this.dtcList.clear();
            this.dtcList.addAll(dtcList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dtcList.size();
        }

        @Override
        public Object getItem(int position) {
            return dtcList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The row view and its two TextViews are looked up once and cached in a ViewHolder
            // tag; recycled rows reuse them.
            if (convertView==null){
                convertView = View.inflate(SearchDtcActivity.this,
                        R.layout.item_search_dtc_list, null);
                holder = new ViewHolder();
                holder.dtcIdView = (TextView) convertView.findViewById(R.id.tv_dtc_pid);
                holder.dtcDesView = (TextView) convertView.findViewById(R.id.tv_dtc_des);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            DtcEntity target = dtcList.get(position);
            holder.dtcIdView.setText(target.getDtcIdStr());
            holder.dtcDesView.setText(target.getDtcDes());
            return convertView;
        }

        class ViewHolder{
            TextView dtcIdView;
            TextView dtcDesView;
        }
    }
}
