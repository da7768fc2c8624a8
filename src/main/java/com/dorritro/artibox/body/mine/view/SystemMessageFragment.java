/*
 * Shows the logged-in user's system messages in a recycler list and clears the unread state after
 * loading. loadData fetches the list, then chains an update-state request. On the main thread,
 * onMessagesLoaded resets the protocol mode and the launcher badge when that request answers 200,
 * then fills or extends the adapter. messageEntity carries the fetched list from the background
 * step to the main-thread step. The adapter is created in onCreate and bound in onActivityCreated.
 */
package com.dorritro.artibox.body.mine.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.body.adapter.SystemMessageListAdapter;
import com.dorritro.artibox.body.base.BaseRecycleViewFragment;
import com.dorritro.artibox.body.mine.entity.BaseEntity;
import com.dorritro.artibox.body.mine.entity.MessageEntity;
import com.dorritro.artibox.body.mine.entity.RequestMessageEntity;
import com.dorritro.artibox.login.LoginManager;
import com.dorritro.artibox.network.ApiService;
import com.dorritro.artibox.network.RetrofitClient;

import io.reactivex.ObservableSource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.util.Objects;

public class SystemMessageFragment extends BaseRecycleViewFragment {

    private SystemMessageListAdapter messageListAdapter;
    private MessageEntity messageEntity;


	@Override
	public void onItemClick(View view, Object object, int position) {
		super.onItemClick(view, object, position);
	}

	@Override
	protected void handleMessage2(Message msg) {
		super.handleMessage2(msg);
	}

    /**
     * Runs inside flatMap. It keeps the fetched list only when the list has data, so an empty
     * response leaves the earlier messageEntity in place. The update request it returns replaces
     * the list result downstream.
     */
    private ObservableSource<BaseEntity> requestMessages(RequestMessageEntity requestMessageEntity, MessageEntity messageEntity) throws Exception {
        if (messageEntity != null && messageEntity.getData() != null) {
            this.messageEntity = messageEntity;
        }
        return RetrofitClient.createHeaderRxService(ApiService.class).updateMessageState(requestMessageEntity);
    }

    private void onMessagesLoaded(BaseEntity baseEntity) throws Exception {
        // A 200 status clears the launcher badge count to zero. The list below is updated whether
        // or not this succeeds.
        if (baseEntity.getStatuscode() == 200) {
            MainApplication.getInstance().setProtocolMode(0);
            Context context = getContext();
            Objects.requireNonNull(context);
            ShortcutBadger.applyCount(context.getApplicationContext(), 0);
        }
        // With page size 32 and no kept data, nothing below runs, not even stopLoading.
        if ((messageEntity != null && messageEntity.getData() != null) || messageListAdapter.getPageSize() != 32) {
            // Page size 32 appends the new messages to the end of the list
            if (messageListAdapter.getPageSize() == 32) {
                messageListAdapter.addItemsAt(messageEntity.getData(), messageListAdapter.getItemCount());
                messageListAdapter.setPageSize(32);
                beginRefresh();
            } else {
                // Reached only when the page size is not 32. Without data, the list is hidden and
                // both indicators are ended.
                if (messageEntity == null || messageEntity.getData() == null) {
                    setDataVisible(false);
                    completeRefresh();
                    stopLoading();
                    return;
                }
                setDataVisible(messageEntity.getData().size() == 0 ? false : true);
                messageListAdapter.clearItems();
                messageListAdapter.notifyDataSetChanged();
                messageListAdapter.addItems(messageEntity.getData());
                completeRefresh();
            }
            stopLoading();
        }
    }

    @Override
	protected void loadData() {
		final RequestMessageEntity requestMessageEntity = new RequestMessageEntity();
		RequestMessageEntity.DataBean messageData = new RequestMessageEntity.DataBean();
		messageData.setUsersId(LoginManager.getInstance().getLoginEntity().getData().getId());
		messageData.setToken(LoginManager.getInstance().getLoginEntity().getData().getToken());
		requestMessageEntity.setData(messageData);
		// Both the list request and the dependent update request run on new threads. Only the
		// final result and any error are observed on the main thread, where views may be touched.
		RetrofitClient.createHeaderRxService(ApiService.class).listMessages(requestMessageEntity)
				.subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread())
				.flatMap(messageEntity -> requestMessages(requestMessageEntity, messageEntity))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(baseEntity -> onMessagesLoaded(baseEntity), throwable -> {
					// A failure in either request still ends the refresh and loading indicators.
					throwable.printStackTrace();
					completeRefresh();
					stopLoading();
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindAdapter(messageListAdapter);
		onLoadComplete();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageListAdapter = new SystemMessageListAdapter(getContext());
	}

}
