/*
 * Singleton that lays a full-screen view with the launcher_mask background over an activity's root
 * view and later fades it out. show builds a fresh view and stores it in overlayView. dismiss
 * animates whatever view is stored at that moment and clears the field once that same view has
 * been detached.
 */
package app.device;

import android.animation.Animator;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.game.R;

public class SplashOverlay
{
	private static SplashOverlay instance = new SplashOverlay();
	private View overlayView;

	public static SplashOverlay getInstance()
	{
		return instance;
	}

	public void show(final Activity activity, final ViewGroup rootView)
	{
		// Each call replaces overlayView, so dismiss acts only on the most recently shown overlay.
		overlayView = createOverlayView(activity);
		// The layout params must match the parent's type. A FrameLayout gets centered full-size
		// params, a RelativeLayout gets full width pinned to the bottom, and any other parent uses
		// its own default params.
		if (rootView instanceof FrameLayout)
		{
			FrameLayout.LayoutParams params =
					new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT,
							Gravity.CENTER);
			rootView.addView(overlayView, params);
		}
		else if (rootView instanceof RelativeLayout)
		{
			RelativeLayout.LayoutParams params =
					new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rootView.addView(overlayView, params);
		}
		else
		{
			rootView.addView(overlayView);
		}
	}

	private View createOverlayView(final Activity activity)
	{
		RelativeLayout overlayContainer = new RelativeLayout(activity);
		RelativeLayout.LayoutParams containerParams =
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
		overlayContainer.setLayoutParams(containerParams);
		overlayContainer.setBackgroundResource(R.drawable.launcher_mask);

		return overlayContainer;
	}

	public void dismiss()
	{
		// The view is captured in a local so the listener works on the view that started fading,
		// even if show assigns a new overlayView during the animation.
		final View fading = overlayView;
		if (fading != null && fading.getParent() != null)
		{
			// Fade out, then detach from the parent
			fading.animate()
					.alpha(0f)
					.setDuration(500)
					.setListener(new Animator.AnimatorListener()
					{
						@Override
						public void onAnimationStart(Animator animation) {}

						@Override
						public void onAnimationEnd(Animator animation)
						{
							if (fading.getParent() != null)
							{
								((ViewGroup) fading.getParent()).removeView(fading);
							}
							// The field is cleared only if no newer overlay replaced it during the
							// 500 ms fade.
							if (overlayView == fading)
							{
								overlayView = null;
							}
						}

						@Override
						public void onAnimationCancel(Animator animation) {}

						@Override
						public void onAnimationRepeat(Animator animation) {}
					})
					.start();
		}
	}
}
