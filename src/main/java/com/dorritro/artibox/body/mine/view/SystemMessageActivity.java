/*
 * Hosts the system message list: on creation it sets the layout, binds views, and commits a
 * transaction that puts a new SystemMessageFragment into the container view.
 */
package com.dorritro.artibox.body.mine.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.dorritro.artibox.R;

public class SystemMessageActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message);
		ButterKnife.bind(this);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.container, new SystemMessageFragment());
		fragmentTransaction.commit();
	}
}
