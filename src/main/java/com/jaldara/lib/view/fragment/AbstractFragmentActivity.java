package com.jaldara.lib.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;

import com.jaldara.lib.view.annotation.ViewInjectable;
import com.jaldara.lib.view.annotation.parser.impl.AnnotationViewParser;

/**
 * An activity that shows one AbstractLevelFragment at a time in the container getRootContentId().
 * onCreate sets the layout getViewLayoutId(), fills the @ViewInject fields and calls
 * initFragment(), where the subclass puts its fragments into states (keyed by root id) and shows
 * the first one with add() or replace(). Fragments that leave the screen are hidden and keep their
 * views while they stay in states; a fragment no longer in states is removed. The back key returns
 * to the current fragment's previous level, and at the root calls finishActivity().
 */
public abstract class AbstractFragmentActivity extends FragmentActivity implements ViewInjectable {

	protected SparseArray<AbstractLevelFragment> states = new SparseArray<AbstractLevelFragment>();

	protected AbstractLevelFragment currentFragment;

	/** Id of the container the fragments are shown in; 0 for none. */
	public abstract int getRootContentId();

	public abstract int getViewLayoutId();

	/** Puts the fragments into states and shows the first one. */
	protected abstract void initFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments are built again by initFragment, so the saved ones are not restored.
		super.onCreate(null);
		setContentView(getViewLayoutId());
		new AnnotationViewParser().parse(this);
		initFragment();
	}

	/** Keeps the fragment under its root id. */
	public void putFragment(AbstractLevelFragment fragment) {
		if (fragment.fragmentActivity == null) {
			fragment.setFragmentActivity(this);
		}
		states.put(fragment.getRootId(), fragment);
	}

	/** Shows the fragment in the container; it is put into states first. */
	public void add(AbstractLevelFragment fragment) {
		show(fragment);
	}

	/** Shows the fragment kept under rootId; showing the current one again refreshes it. */
	public void replace(int rootId) {
		AbstractLevelFragment fragment = states.get(rootId);
		if (fragment != null) {
			replace(fragment);
		}
	}

	/** Shows the fragment in place of the current one; showing the current one refreshes it. */
	public void replace(AbstractLevelFragment fragment) {
		if (fragment == null) {
			return;
		}
		if (fragment == currentFragment && fragment.isAdded()) {
			fragment.onRefresh();
			return;
		}
		show(fragment);
	}

	private void show(AbstractLevelFragment fragment) {
		putFragment(fragment);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		AbstractLevelFragment old = currentFragment;
		if (old != null && old != fragment && old.isAdded()) {
			if (states.indexOfValue(old) < 0) {
				transaction.remove(old);
			} else {
				transaction.hide(old);
			}
		}
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(getRootContentId(), fragment);
		}
		currentFragment = fragment;
		transaction.commitAllowingStateLoss();
		manager.executePendingTransactions();
		// Before the activity has started the fragment has no view yet; build it now, so the
		// caller can use the fragment's views right away.
		fragment.prepareView();
		onChange(fragment.getRootId());
	}

	/** Called after the fragment with this root id became the current one. */
	public void onChange(int rootId) {
	}

	@Override
	public void onBackPressed() {
		if (currentFragment != null && currentFragment.getPrevious() != null) {
			currentFragment.back();
		} else {
			finishActivity();
		}
	}

	/**
	 * Called when back is pressed at the root level. The activity stays open: the subclass
	 * decides whether and when to finish (for example only on a second press).
	 */
	protected void finishActivity() {
	}

	@Override
	public View findView(int id) {
		return findViewById(id);
	}

	@Override
	public Context getContext() {
		return this;
	}
}
