/*
 * Reaches the platform PreferenceManager's non-public constructor and methods by reflection: each
 * manager call goes through getDeclaredMethod, setAccessible and invoke, and any failure is logged
 * and becomes a null result or a no-op. The manager is built in onCreate and the list in
 * onCreateView. bindPreferences joins the two, called from onActivityCreated or from
 * setPreferenceScreen once the list exists. Stop and destroy are forwarded to the manager so it
 * can run its own teardown.
 */
package android.support.v4.preference;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.debugtools.DebugLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A preference screen as a support-library fragment with QBU_BaseFragment's hooks (the platform
 * PreferenceFragment is a framework fragment). The preferences are inflated from XML into a
 * PreferenceManager of this fragment and shown in a ListView; a tap on one is offered first to
 * the activity's OnPreferenceStartFragmentCallback, then to the preference itself.
 */
public abstract class PreferenceFragment extends QBU_BaseFragment {

	private static final int FIRST_REQUEST_CODE = 100;

	private PreferenceManager mPreferenceManager;
	private ListView mList;

	public interface OnPreferenceStartFragmentCallback {
		boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before any view exists so a subclass can call addPreferencesFromResource from its
		// own onCreate after super; getActivity is already set here.
		mPreferenceManager = newPreferenceManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mList = new ListView(getActivity());
		// The standard list id lets code that looks the list up by android.R.id.list find it.
		mList.setId(android.R.id.list);
		return mList;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Bound here because both the list and a screen added during onCreate exist by now.
		bindPreferences();
	}

	@Override
	public void onStop() {
		super.onStop();
		dispatchToPreferenceManager("dispatchActivityStop");
	}

	@Override
	public void onDestroyView() {
		// Cleared before super so a later setPreferenceScreen does not bind to a list whose view
		// is gone.
		mList = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dispatchToPreferenceManager("dispatchActivityDestroy");
	}

	/**
	 * A missing method or a null manager raises an exception here that is only logged.
	 */
	private void dispatchToPreferenceManager(String methodName) {
		try {
			Method m = PreferenceManager.class.getDeclaredMethod(methodName);
			m.setAccessible(true);
			m.invoke(mPreferenceManager);
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	public PreferenceManager getPreferenceManager() {
		return mPreferenceManager;
	}

	public PreferenceScreen getPreferenceScreen() {
		try {
			Method m = PreferenceManager.class.getDeclaredMethod("getPreferenceScreen");
			m.setAccessible(true);
			return (PreferenceScreen) m.invoke(mPreferenceManager);
		} catch (Exception e) {
			DebugLog.log(e);
			return null;
		}
	}

	public void setPreferenceScreen(PreferenceScreen screen) {
		try {
			Method m = PreferenceManager.class.getDeclaredMethod("setPreferences", PreferenceScreen.class);
			m.setAccessible(true);
			// setPreferences returns whether the screen actually changed. Binding is skipped when
			// it did not, when the screen is null, or before the list exists; in that last case
			// onActivityCreated binds later.
			boolean changed = (Boolean) m.invoke(mPreferenceManager, screen);
			if (changed && screen != null && mList != null) {
				bindPreferences();
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	public void addPreferencesFromResource(int preferencesResId) {
		try {
			Method m = PreferenceManager.class.getDeclaredMethod("inflateFromResource", Context.class, int.class, PreferenceScreen.class);
			m.setAccessible(true);
			// The current screen is passed as the root, so repeated calls add their preferences to
			// the same hierarchy instead of replacing it.
			PreferenceScreen screen = (PreferenceScreen) m.invoke(mPreferenceManager, getActivity(), preferencesResId, getPreferenceScreen());
			setPreferenceScreen(screen);
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	public Preference findPreference(CharSequence key) {
		PreferenceScreen screen = getPreferenceScreen();
		return screen == null ? null : screen.findPreference(key);
	}

	private PreferenceManager newPreferenceManager() {
		try {
			Constructor<PreferenceManager> c = PreferenceManager.class.getDeclaredConstructor(android.app.Activity.class, int.class);
			c.setAccessible(true);
			// On failure mPreferenceManager stays null, and every later reflective call then
			// throws and is logged.
			return c.newInstance(getActivity(), FIRST_REQUEST_CODE);
		} catch (Exception e) {
			DebugLog.log(e);
			return null;
		}
	}

	private void bindPreferences() {
		final PreferenceScreen screen = getPreferenceScreen();
		if (screen == null || mList == null) {
			return;
		}
		screen.bind(mList);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap goes to the activity first when it implements the callback and returns
				// true. Otherwise, or when the item is not a Preference, the screen handles the
				// click itself.
				Object item = parent.getAdapter().getItem(position);
				if (item instanceof Preference && getActivity() instanceof OnPreferenceStartFragmentCallback
						&& ((OnPreferenceStartFragmentCallback) getActivity()).onPreferenceStartFragment(PreferenceFragment.this, (Preference) item)) {
					return;
				}
				screen.onItemClick(parent, view, position, id);
			}
		});
	}
}
