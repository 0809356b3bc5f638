package com.lanmetra.thechurchapp.handlers.inbox;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.settings.SettingsHandler;
import com.lanmetra.thechurchapp.handlers.table.TableFragment;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.glide.GlideKt;

public class InboxFragment extends TableFragment
{
    private InboxRowAdapter adapter = null;

    /**
     * Package-private so the click listeners can reach the handler.
     */
    InboxHandler inboxHandler = null;

    private View showMoreView = null;


    public InboxFragment()
    {
    }

    /**
     * The handler must be an InboxHandler, or the cast throws ClassCastException.
     */
    public InboxFragment(NavigationHandler handler)
    {
        super(handler);

        this.inboxHandler = (InboxHandler) handler;
    }


    @Override
    public int getLayoutResourceId()
    {
        return R.layout.inbox;
    }

    @Override
    public int getRowLayoutResourceId()
    {
        return R.layout.inbox_row;
    }


    private View createShowMoreView()
    {
        ViewGroup showMoreView = (ViewGroup) ViewUtils.inflate(R.layout.inbox_list_footer, null, getActivity());

        Button showMoreButton = (Button) showMoreView.findViewById(R.id.show_more_button);
        ProgressBar showMoreLoading = (ProgressBar) showMoreView.findViewById(R.id.show_more_loading);

        showMoreButton.setOnClickListener(new ShowMoreClickListener(this, showMoreButton, showMoreLoading));

        showMoreButton.setVisibility(View.VISIBLE);
        showMoreLoading.setVisibility(View.INVISIBLE);

        return showMoreView;
    }


    /**
     * Rebuilds the footer on every call so it follows canLoadMore. The old footer is removed first
     * so repeated calls never stack footers.
     */
    private void loadFooterView()
    {
        if (getListView() == null)
        {
            return;
        }

        if (getListView().getFooterViewsCount() > 0)
        {
            getListView().removeFooterView(this.showMoreView);
        }

        this.showMoreView = this.inboxHandler.canLoadMore ? createShowMoreView() : null;

        if (this.showMoreView != null)
        {
            // The footer is added as non-selectable, so only its button reacts to taps.
            getListView().addFooterView(this.showMoreView, null, false);
        }
    }


    @Override
    protected int getErrorLayoutResourceId(FeedHandler.FailureReason failureReason)
    {
        switch (failureReason)
        {
            case EMPTY:
                return R.layout.inbox_error_empty;

            case DISABLED:
                return R.layout.inbox_error_disabled;

            default:
                return super.getErrorLayoutResourceId(failureReason);
        }
    }


    @Override
    public void initializeContent()
    {
        if (this.inboxHandler != null)
        {
            // The stored read time is loaded before rows bind, so InboxRowAdapter styles unread
            // rows from it.
            InboxHandler.loadSavedReadTime();

            loadFooterView();
        }

        super.initializeContent();
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();

        this.adapter = null;
    }


    /**
     * Called after a paged load. The adapter must already exist. Rebuilding the footer also
     * replaces the loading spinner with a fresh button.
     */
    public void refreshList()
    {
        this.adapter.setItems(this.inboxHandler.tableRows);
        loadFooterView();
    }


    @Override
    protected boolean shouldLoadDataOnResume()
    {
        if (!super.shouldLoadDataOnResume())
        {
            if (this.inboxHandler != null)
            {
                // Also reloads when the notification setting differs from the one recorded at the
                // last load, so the list and the disabled error swap over.
                boolean enabled = SettingsHandler.notificationsEnabled(null);

                return this.inboxHandler.inboxEnabled != enabled;
            }

            return false;
        }

        return true;
    }


    @Override
    protected boolean updateErrorView(FeedHandler.FailureReason failureReason)
    {
        boolean result = super.updateErrorView(failureReason);

        if (result && failureReason == FeedHandler.FailureReason.DISABLED)
        {
            Button button = (Button) this.errorView.findViewById(R.id.edit_settings_button);

            button.setOnClickListener(new SettingsClickListener(this));

            // The listener is always attached. Without a settings URL the button is hidden
            // instead.
            if (this.inboxHandler == null || this.inboxHandler.settingsUrl == null)
            {
                button.setVisibility(View.GONE);
            }
        }

        return result;
    }


    @Override
    protected void setupTableRowAdapter()
    {
        if (this.inboxHandler.tableRows != null)
        {
            // The adapter is dropped and rebuilt when the activity requires it. Otherwise the
            // existing adapter just receives the current rows.
            if (ActivityUtils.isActivityDestroyed(getActivity()))
            {
                this.adapter = null;
            }

            if (this.adapter == null)
            {
                this.adapter = new InboxRowAdapter(getActivity(), GlideKt.with(this), getRowLayoutResourceId(), this.inboxHandler.tableRows);
            }
            else
            {
                this.adapter.setItems(this.inboxHandler.tableRows);
            }

            setListAdapter(this.adapter);
        }
    }
}
