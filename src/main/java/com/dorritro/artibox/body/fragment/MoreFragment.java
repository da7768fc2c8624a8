/*
 * Menu tab with a six-item grid of links and a system message button. initData builds the menu
 * list, initViewValues wraps it in an adapter, and onItemClick maps each grid position to a web
 * page, a screen or the login prompt. ButterKnife binding happens in init before the base class
 * setup and is undone in onDestroyView. On each resume, the message button is shown only when a
 * login entity exists, and in protocol modes above 0 it also gets a badge.
 */
package com.dorritro.artibox.body.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.login.LoginManager;
import com.dorritro.artibox.body.activity.DeviceShowActivity;
import com.dorritro.artibox.body.activity.FeedbackActivity;
import com.dorritro.artibox.body.adapter.MoreMenuAdapter;
import com.dorritro.artibox.body.mine.view.LoginEmailActivity;
import com.dorritro.artibox.body.mine.view.PersonInfoActivity;
import com.dorritro.artibox.body.mine.view.SettingActivity;
import com.dorritro.artibox.body.mine.view.SystemMessageActivity;
import com.dorritro.artibox.body.mine.view.WebViewActivity;
import com.dorritro.artibox.comm.base.BaseFragment;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.util.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

public class MoreFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    @RuntimeFieldValue(R.id.gv_more)
    private GridView gridView;

    @RuntimeFieldValue(R.id.btn_more_sys_message)
    private ImageButton chatButton;

    private MoreMenuAdapter menuAdapter;

    /**
     * The order matters because onItemClick switches on the index into this list.
     */
    List<MenuItem> menuItems;
    Unbinder unbinder;
    @BindView(R.id.tv_bluetooth_not_connect)
    TextView tvBluetoothNotConnect;

    @Override
    public void init() {
        // Binding runs before super.init, so rootView must already exist at this point. The
        // unbinder is kept so onDestroyView can release it.
        unbinder = ButterKnife.bind(this,rootView);

        LoginManager.getInstance().getLoginEntity();

        super.init();
    }

    @Override
    protected void initData() {
        super.initData();
        // The list is rebuilt on each call. initViewValues reads it, so initData must run first or
        // the adapter receives null.
        menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(R.drawable.more_user_manual_selector, R.string.user_manual));
        menuItems.add(new MenuItem(R.drawable.more_order_sensor_selector, R.string.order_sensor));
        menuItems.add(new MenuItem(R.drawable.more_contact_us_selector, R.string.contact_us));
        menuItems.add(new MenuItem(R.drawable.more_update_sensor_selector, R.string.bluetooth_connection));
        menuItems.add(new MenuItem(R.drawable.more_setting_selector, R.string.setting));
        menuItems.add(new MenuItem(R.drawable.more_me_selector, R.string.me));
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        gridView.setOnItemClickListener(this);
        chatButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_tab;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_more_sys_message:
                startActivity(new Intent(getActivity(), SystemMessageActivity.class));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Pairs a drawable resource id with a string resource id for one grid cell.
     */
    public static class MenuItem {
        public MenuItem(int iconRes, int titleRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }

        int iconRes;
        int titleRes;

        public int getIconRes() {
            return iconRes;
        }

        public int getTitleRes() {
            return titleRes;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Returns early when the fragment is detached, because every branch needs the host
        // activity.
        if (getActivity() == null)
            return;
        switch (position) {
            case 0:
                Bundle userManualBundle = new Bundle();
                // Positions 0 and 1 open the same web view screen and pass the page address under
                // the url_value key.
                userManualBundle.putString("url_value", "http://203.0.113.10/usermanual/elements.html");
                ActivityNavigator.startActivityWithBundle(getActivity(), WebViewActivity.class, userManualBundle);
                break;
            case 1:
                Bundle orderIntentBundle = new Bundle();
                orderIntentBundle.putString("url_value", "http://203.0.113.10/website/product/productdetail/22.htm");
                ActivityNavigator.startActivityWithBundle(getActivity(), WebViewActivity.class, orderIntentBundle);
                break;
            case 2:
                ActivityNavigator.startActivity(getActivity(), FeedbackActivity.class);
                break;
            case 3:
                ActivityNavigator.startActivity(getActivity(), DeviceShowActivity.class);
                break;
            case 4:
                // Settings requires a stored login entity; without one the user is sent to email
                // login. The request is started from the activity with code 100, so the result
                // goes to the activity's onActivityResult, not to this fragment.
                if (LoginManager.getInstance().getLoginEntity() == null) {
                    ActivityNavigator.startActivity(getActivity(),LoginEmailActivity.class);
                    return;
                }
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivityForResult(settingIntent, 100);
                break;
            case 5:
                // The profile entry checks isLoggedIn, not the login entity check used for
                // settings.
                if (!LoginManager.getInstance().isLoggedIn()) {
                    ActivityNavigator.startActivity(getActivity(), LoginEmailActivity.class);
                } else {
                    Intent intent2 = new Intent(getContext(), PersonInfoActivity.class);
                    // SINGLE_TOP reuses the profile screen if it is already on top of the task
                    // instead of stacking a second copy.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSysMessageVisibility();

        // The badge view is created once and reused on later resumes.
        if (badgeView == null)
            badgeView = new QBadgeView(getActivity());

        // A badge is attached only when the protocol mode is above 0. Its text colour is set to
        // its own background colour, so the number 1 cannot be read and the badge appears only as
        // a marker.
        if (MainApplication.getInstance().getProtocolMode() > 0) {
            badgeView.bindTarget(chatButton); // 在目标View上绑定一个Badge
            badgeView.setBadgeTextSize(1.0f, true);
            badgeView.setGravityOffset(-3.5f, -3.5f, true); // 设置Badge偏移距离.基于定义的gravity
            badgeView.setBadgeNumber(1);
            badgeView.setBadgeTextColor(badgeView.getBadgeBackgroundColor());
        }
    }

    private QBadgeView badgeView;

    @Override
    protected void initViewValues() {
        super.initViewValues();
        menuAdapter = new MoreMenuAdapter(getContext(), menuItems);
        gridView.setAdapter(menuAdapter);
    }

    public void updateSysMessageVisibility() {
        if (LoginManager.getInstance().getLoginEntity() == null) {
            // INVISIBLE keeps the button's space in the layout, so surrounding views do not shift
            // when login state changes.
            chatButton.setVisibility(View.INVISIBLE);
        } else {
            chatButton.setVisibility(View.VISIBLE);
        }
    }


}
