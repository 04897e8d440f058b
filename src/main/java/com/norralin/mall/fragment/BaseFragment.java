/*
 * Base for fragments that rebuild themselves on a broadcast and take their input as one
 * Serializable argument. A subclass names a broadcast action in getRefreshType. onCreate registers
 * a receiver for that action on the activity and onDestroy unregisters it. Any sendRefresh with
 * that action calls refresh(), which removes the fragment and adds the same instance back to the
 * same container. Arguments pass only through setSerializable and getSerializable, because
 * setArguments throws.
 */
package com.norralin.mall.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;

import com.norralin.mall.model.Action;
import com.norralin.mall.view.activity.GenericActivity;
import com.wowpower.tools.view.fragment.GenericFragment;

import java.io.Serializable;

public abstract class BaseFragment extends GenericFragment {

    private BroadcastReceiver refreshReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null type registers no receiver, so refresh broadcasts never rebuild this fragment.
        String refreshType = getRefreshType();
        if (refreshType != null) {
            refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    refresh();
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(refreshType);
            getActivity().registerReceiver(refreshReceiver, intentFilter);
        }
    }

    protected abstract String getRefreshType();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering keeps a later onDestroy from unregistering the
        // receiver a second time.
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    public void sendRefresh(String refreshType) {
        // Every registered receiver for this action reacts, including those of other fragments
        // that return the same refresh type.
        Intent intent = new Intent(refreshType);
        getActivity().sendBroadcast(intent);
    }

    public void setSerializable(Serializable serializable) {
        // Existing arguments are kept and only the "SERIALIZABLE" key is replaced.
        // super.setArguments is called directly because this class's override throws.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("SERIALIZABLE", serializable);
        super.setArguments(bundle);
    }

    public Serializable getSerializable() {
        Bundle bundle = getArguments();
        // Returns null when no arguments were ever set.
        return bundle != null ? bundle.getSerializable("SERIALIZABLE") : null;
    }

    @Override
    public void setArguments(Bundle args) {
        throw new UnsupportedOperationException("use setSerializable(serializable) instead.");
    }

    /** Set by refresh() until the re-add runs: a second refresh meanwhile would add the fragment twice. */
    private boolean refreshing = false;

    @Override
    public void refresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        // The id and tag are read before the removal so the re-add uses the same container and
        // tag. ft is begun here but committed only in the posted runnable.
        final int id = getId();
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        final String tag = getTag();

        // commitAllowingStateLoss does not throw after the activity has saved its state, but then
        // this change is not kept in that saved state.
        getFragmentManager().beginTransaction()
                .remove(this)
                .commitAllowingStateLoss();


        // Re-add the fragment in the same container once the removal has run
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                ft.add(id, BaseFragment.this, tag).commitAllowingStateLoss();
            }
        });
    }

    public void startFragment(Action action, String title) {
        Intent intent = new Intent();
        // AppraiseListFragment reads this ACTION extra back in onCreateLoader.
        intent.putExtra("android.intent.extra.TITLE_NAME", title);
        intent.putExtra("android.intent.extra.ACTION", action);
        intent.setClass(getActivity(), GenericActivity.class);
        startActivity(intent);
    }

    /**
     * Resolves the string resource and hands it to the title overload.
     */
    public void startFragment(Action action, int res) {
        startFragment(action, getString(res));
    }
}
