/*
 * Shows a list of country calling codes and hands the one the user taps back to the caller. The
 * list comes from the preferences cache under "area_code_list" when it is there, and otherwise
 * from the queryAreaCodes request, whose result is then cached so later opens skip the network.
 * Both paths end in initAdapter. A tap finishes the screen with result code 2 and the chosen
 * entry.
 */
package com.dorritro.artibox.body.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorritro.artibox.R;
import com.dorritro.artibox.adapter.AreaCodeAdapter;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.body.mine.entity.AreaCodeEntity;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.network.ApiService;
import com.dorritro.artibox.network.RetrofitClient;
import com.dorritro.artibox.util.Logger;
import com.dorritro.artibox.util.PrefsUtils;
import com.dorritro.obdsdk.utils.ToastUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AreaCodeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = AreaCodeActivity.class.getSimpleName();

    @RuntimeFieldValue(R.id.lv_area_code)
    private ListView areaCodeListView;

    /**
     * Entries shown in the list; null until they are read from the cache or returned by the
     * request.
     */
    private ArrayList<AreaCodeEntity.DataBean> areaCodes;
    private AreaCodeAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_area_code;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // A cache miss returns null, which routes to the network load, while a cached list builds
        // the adapter at once. The item listener is set in both cases, but taps can only arrive
        // once the adapter holds rows.
        areaCodes = (ArrayList<AreaCodeEntity.DataBean>) PrefsUtils.getValue("area_code_list", null);
        if (areaCodes == null) {
            loadAreaCodes();
        } else {
            initAdapter();
        }
        areaCodeListView.setOnItemClickListener(this);
    }

    //加载国家区号
    private void loadAreaCodes() {
        RetrofitClient.createHeaderRxService(ApiService.class)
                .queryAreaCodes()
                .enqueue(new Callback<AreaCodeEntity>() {
                    @Override
                    public void onResponse(Call<AreaCodeEntity> call, Response<AreaCodeEntity> response) {
                        // The body's message is logged whenever a body exists, before success is
                        // checked.
                        if (response.body() != null) {
                            Logger.log(TAG, response.body().getMessage());
                        }
                        if (response.isSuccessful()) {

                            areaCodes = (ArrayList<AreaCodeEntity.DataBean>) response.body().getData();
                            // Caching the list here is what lets the next initView skip the
                            // request.
                            PrefsUtils.putValue("area_code_list", areaCodes);
                            initAdapter();
                        } else {
                            // A non-success HTTP status and a transport failure (onFailure below)
                            // show the same error text and leave the list empty, with no retry.
                            ToastUtils.showShort(AreaCodeActivity.this, getString(R.string.get_area_code_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<AreaCodeEntity> call, Throwable t) {
                        ToastUtils.showShort(AreaCodeActivity.this, getString(R.string.get_area_code_error));
                    }
                });
    }

    /**
     * Binds the current areaCodes to the list; called from initView or from the request callback
     * once data exists.
     */
    public void initAdapter() {
        this.adapter  = new AreaCodeAdapter(this, areaCodes);
        //设置适配器
        areaCodeListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item at the tapped position is returned under "result_area_code_key".
        // Result code 2 is the value FindPwdMobileActivity checks for before it reads that extra.
        AreaCodeEntity.DataBean dataBean = (AreaCodeEntity.DataBean) adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("result_area_code_key", dataBean);
        setResult(2, intent);
        finish();
    }
}
