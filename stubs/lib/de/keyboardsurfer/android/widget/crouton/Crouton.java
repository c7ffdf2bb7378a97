// Stand-in for Crouton (de.keyboardsurfer.android.widget.crouton): shows a given view at the top of a
// ViewGroup of the activity (the one whose id is given, else the content view) for the configured
// duration, then removes it. The served Crouton hides isShowing(), which the app calls.
package de.keyboardsurfer.android.widget.crouton;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Crouton {

	private static final List<Crouton> showing = new ArrayList<Crouton>();

	private final Activity activity;
	private final View view;
	private final int viewGroupResId;
	private Configuration configuration = new Configuration.Builder().build();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable remover = new Runnable() {
		@Override
		public void run() {
			remove();
		}
	};

	private Crouton(Activity activity, View view, int viewGroupResId) {
		this.activity = activity;
		this.view = view;
		this.viewGroupResId = viewGroupResId;
	}

	public static Crouton make(Activity activity, View customView, int viewGroupResId) {
		return new Crouton(activity, customView, viewGroupResId);
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	public void show() {
		ViewGroup group = (ViewGroup) activity.findViewById(viewGroupResId);
		if (group == null) {
			group = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// A FrameLayout draws its last child on top; other groups show their first child at the top.
		group.addView(view, group instanceof FrameLayout ? -1 : 0, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		showing.add(this);
		handler.postDelayed(remover, configuration.durationInMilliseconds);
	}

	public boolean isShowing() {
		return showing.contains(this);
	}

	public void cancel() {
		remove();
	}

	public static void hide(Crouton crouton) {
		crouton.remove();
	}

	public static void cancelAllCroutons() {
		for (Crouton crouton : new ArrayList<Crouton>(showing)) {
			crouton.remove();
		}
	}

	public static void clearCroutonsForActivity(Activity activity) {
		for (Crouton crouton : new ArrayList<Crouton>(showing)) {
			if (crouton.activity == activity) {
				crouton.remove();
			}
		}
	}

	private void remove() {
		handler.removeCallbacks(remover);
		if (showing.remove(this) && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
