/*
 * Full-screen dialog fragment that shows either a showcase or a prompt from a showcase content
 * handler. The handler is given directly or taken from a trigger item. onCreateView picks the
 * layout by style, fills in the title, body and image, wires up to three buttons, and schedules an
 * entrance animation for when the main queue is idle. Button clicks lead to dismissWithAction,
 * which records the chosen navigation item and starts the exit animation. onDismiss then reports
 * the trigger dismissal, clears the app's active showcase handler and navigates to the recorded
 * item. The instance is retained across recreation, and onDestroy drops its references.
 */
package com.lanmetra.widgets.showcase;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.trigger.TriggerItem;
import com.lanmetra.widgets.FullScreenDialog;

import java.lang.ref.WeakReference;

public class ShowcaseDialogFragment extends DialogFragment
{
	/**
	 * Maps a closing button to an item: PRIMARY to items[0], SECONDARY to items[1], and NONE
	 * navigates nowhere.
	 */
	public enum DismissAction
	{
		NONE, PRIMARY, SECONDARY;
	}

	/**
	 * The fragment tag used by show() when adding this dialog.
	 */
	public static final String TAG = "ShowcaseDialog";

	LayoutAnimationController animationController = null;
	Context context = null;
	TriggerItem item = null;
	private ShowcaseContentHandler handler = null;
	/**
	 * Both flags make each animation start at most once per instance, even when the retained
	 * fragment rebuilds its view.
	 */
	private boolean isEntryAnimationStarted = false;
	private boolean isExitAnimationStarted = false;
	/**
	 * Held until onDismiss, so navigation only happens after the dialog has closed.
	 */
	private NavigationItem pendingNavigationItem = null;
	ViewGroup rootView = null;

	public ShowcaseDialogFragment(Context context, TriggerItem item)
	{
		super();
		setRetainInstance(true);
		this.context = context;
		this.item = item;
	}

	public ShowcaseDialogFragment(Context context, ShowcaseContentHandler handler)
	{
		super();
		setRetainInstance(true);
		this.context = context;
		this.handler = handler;
	}

	// The no arg constructor is needed for when the fragment
	// is reconstructed after an orientation change
	public ShowcaseDialogFragment()
	{
		// Built this way, item and handler stay null and onActivityCreated dismisses the dialog.
		setRetainInstance(true);
	}

	private void dismissAnimated()
	{
		ViewGroup content = (ViewGroup)getView().findViewById(R.id.showcase_content);
		if (content != null)
		{
			// Looper.myQueue is static, so this is the calling thread's queue; the exit animation
			// runs once that queue goes idle.
			MessageQueue queue = context.getMainLooper().myQueue();
			queue.addIdleHandler(new DismissAnimationIdleHandler(this, content));
		}
	}

	/**
	 * Example: SECONDARY with two items gives index 1 and queues items[1]; with only one item, 1
	 * is not less than the size, so the dialog closes without navigating. Calls after the exit has
	 * started are ignored.
	 */
	final void dismissWithAction(DismissAction action)
	{
		if (!isExitAnimationStarted)
		{
			ShowcaseContentHandler contentHandler = getHandler();
			if (contentHandler != null && contentHandler.items != null)
			{
				int index = -1;
				if (action == DismissAction.PRIMARY) index = 0;
				else if (action == DismissAction.SECONDARY) index = 1;

				if (index >= 0 && contentHandler.items.size() > index)
				{
					pendingNavigationItem = contentHandler.items.get(index);
				}
			}

			dismissAnimated();

			isExitAnimationStarted = true;
		}
	}

	private void showAnimated()
	{
		ViewGroup cardView = (ViewGroup)rootView.findViewById(R.id.showcase_content);
		if (cardView == null) return;

		// The root stays hidden until the idle handler runs the entrance, so the content does not
		// show before it animates.
		rootView.setVisibility(View.INVISIBLE);

		// The idle handler gets a weak reference, so a pending entrance does not keep a dismissed
		// fragment alive.
		WeakReference<ShowcaseDialogFragment> weakReference = new WeakReference<ShowcaseDialogFragment>(this);

		MessageQueue queue = context.getMainLooper().myQueue();
		queue.addIdleHandler(new ShowAnimationIdleHandler(this, weakReference, cardView));
	}

	public ShowcaseContentHandler getHandler()
	{
		// An explicitly supplied handler wins; otherwise the trigger item's handler is used, which
		// must be a ShowcaseContentHandler for the cast.
		ShowcaseContentHandler contentHandler = this.handler;

		if (contentHandler == null && item != null)
		{
			contentHandler = (ShowcaseContentHandler)item.getHandler();
		}

		return contentHandler;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		if (item == null && handler == null)
		{
			// A recreated fragment with no content source closes itself here, which is what lets
			// onCreateView return early.
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The theme turns off window animations, leaving the entrance and exit to this fragment's
		// own animations.
		return new FullScreenDialog(getActivity(), R.style.TransparentTheme_NoWindowAnimation);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// whether this is a full showcase or a prompt
		final ShowcaseContentHandler handler = getHandler();
		// getStyle returns PROMPT when there is more than one item, which selects the prompt
		// layout.
		int layout = handler != null && handler.getStyle() == ShowcaseContentHandler.ShowcaseStyle.PROMPT ? R.layout.prompt : R.layout.showcase;

		rootView = (ViewGroup)ViewUtils.inflate(layout, null, getActivity());
		// Inflated with no parent, so the full-screen layout parameters have to be set by hand.
		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// if content does not exist, we will close ourselves in the Activity created method, so we can get out of
		// here without error
		if (handler == null) return rootView;

		// disable outline clipping of the prompt card on Lollipop and later
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && layout == R.layout.prompt)
		{
			View card = rootView.findViewById(R.id.card);
			if (card != null)
			{
				// Lets the card's content draw outside its outline; the version check guards this
				// call, which needs API 21.
				card.setClipToOutline(false);
			}
		}

		// set the title, body and header image
		ViewUtils.setText(rootView, R.id.title, handler.title, true);
		ViewUtils.setText(rootView, R.id.body, handler.body, true);
		ImageView imageView = (ImageView)rootView.findViewById(R.id.image);
		if (imageView != null)
		{
			imageView.setImageBitmap(handler.bitmap);
		}
		// The image container is shown only when the handler loaded a bitmap.
		ViewUtils.setVisible(rootView.findViewById(R.id.image_container), handler.bitmap != null);
		ShowcaseHaloView haloView = (ShowcaseHaloView)rootView.findViewById(R.id.halo);

		// enable the halo spotlight feature, if necessary
		if (savedInstanceState != null && item != null && haloView != null)
		{
			// Only a recreated dialog that came from a trigger with a halo view asks the item to
			// call back once its target view is ready.
			WeakReference<ShowcaseDialogFragment> weakReference = new WeakReference<ShowcaseDialogFragment>(this);
			item.setActionForOnPreparedTargetView(getActivity(), new TargetPreparedListener(this, weakReference));
		}

		// hook up the default button's dismiss action
		Button defaultButton = (Button)rootView.findViewById(R.id.button);
		if (defaultButton != null)
		{
			// The single default button gets a close listener, which is separate from the
			// item-based buttons below.
			defaultButton.setOnClickListener(new CloseClickListener(this));
		}

		// hook up the primary and secondary buttons, when available
		Button firstButton = (Button)rootView.findViewById(R.id.button_primary);
		boolean hasItems = false;
		if (firstButton != null && handler.items != null && handler.items.size() > 0)
		{
			firstButton.setOnClickListener(new PrimaryClickListener(this));
			firstButton.setText(handler.items.get(0).getName());
			hasItems = true;

			// style the button with the brand palette's primary color
			int color = ColorUtils.parseColor(handler.displayOptions != null ? handler.displayOptions.getPalette("brand").primary : null);
			// A color of 0, or one lacking contrast against white, is replaced by the fixed
			// fallback color.
			if (color == 0 || !ColorUtils.hasEnoughContrast(color, 0xFFFFFFFF))
			{
				color = ColorUtils.parseColor("#323233");
			}
			ViewUtils.setBackgroundTint(firstButton, color);
		}

		// The primary button is hidden unless there is at least one item; the secondary button
		// needs at least two.
		ViewUtils.setVisible(firstButton, hasItems);

		Button secondButton = (Button)rootView.findViewById(R.id.button_secondary);
		boolean hasMoreItems = false;
		if (secondButton != null && handler.items != null && handler.items.size() > 1)
		{
			secondButton.setOnClickListener(new SecondaryClickListener(this));
			secondButton.setText(handler.items.get(1).getName());
			hasMoreItems = true;
		}

		ViewUtils.setVisible(secondButton, hasMoreItems);

		// run a quick animated entrance
		if (!isEntryAnimationStarted)
		{
			// The flag is set before animating, so a rebuilt view does not replay the entrance.
			isEntryAnimationStarted = true;
			showAnimated();
		}

		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if (rootView != null)
		{
			// Listeners are removed so the buttons no longer point back at this fragment once it
			// is destroyed.
			Button defaultButton = (Button)rootView.findViewById(R.id.button);
			if (defaultButton != null)
			{
				defaultButton.setOnClickListener(null);
			}

			Button firstButton = (Button)rootView.findViewById(R.id.button_primary);
			if (firstButton != null)
			{
				firstButton.setOnClickListener(null);
			}

			Button secondButton = (Button)rootView.findViewById(R.id.button_secondary);
			if (secondButton != null)
			{
				secondButton.setOnClickListener(null);
			}
		}

		// References are dropped because the instance is retained and could otherwise outlive the
		// activity context.
		animationController = null;
		context = null;
		item = null;
		handler = null;
		pendingNavigationItem = null;
		rootView = null;
	}

	// clear the dismiss message of a retained dialog before its view is destroyed
	@Override
	public void onDestroyView()
	{
		if (getDialog() != null && getRetainInstance())
		{
			// Without this, a retained dialog is dismissed when its view is torn down during a
			// configuration change.
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);

		if (item != null)
		{
			// Only dialogs that came from a trigger are reported back to the trigger manager.
			ApplicationInstance.getCurrentInstance().getTriggerManager().onItemDismissed(item);
		}

		// Clears the global reference that ShowcaseContentHandler.loadData sets.
		ApplicationInstance.getRootInstance().activeShowcaseHandler = null;

		if (pendingNavigationItem != null)
		{
			NavigationHandler handler = pendingNavigationItem.getNavigationHandler();
			if (handler != null)
			{
				handler.navigate(getContext());
			}

			// Cleared after use, so a later dismiss cannot navigate again.
			pendingNavigationItem = null;
		}
	}

	public void show()
	{
		// Nothing is shown unless the stored context is a FragmentActivity.
		if (context instanceof FragmentActivity)
		{
			FragmentActivity activity = (FragmentActivity)context;
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(this, TAG);
			// Committing while allowing state loss lets the dialog appear even after the activity
			// has saved its state.
			ft.commitAllowingStateLoss();
		}
	}
}
