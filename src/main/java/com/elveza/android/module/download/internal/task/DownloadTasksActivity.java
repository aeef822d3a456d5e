/*
 * Shows the active downloads in a list, or an empty view when there are none; each row has the
 * file name, the progress and a cancel button. The activity registers one listener with
 * DownloadManager in onCreate and removes it in onDestroy. Every task event just calls
 * refreshView, which toggles the two views and gives the adapter the manager's live task list,
 * followed by a full rebind.
 */
package com.elveza.android.module.download.internal.task;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

import java.util.List;

public class DownloadTasksActivity extends BaseActivity {

    private View emptyView;
    private RecyclerView recyclerView;

    /**
     * Every event type triggers the same full refresh, because the adapter rebinds all rows
     * anyway.
     */
    private final DownloadManager.DownloadManagerListener listener = new DownloadManager.DownloadManagerListener() {
        @Override
        public void onTaskAdded(DownloadTask task) {
            refreshView();
        }

        @Override
        public void onTaskProgress(DownloadTask task) {
            refreshView();
        }

        @Override
        public void onTaskCompleted(DownloadTask task) {
            refreshView();
        }

        @Override
        public void onTaskFailed(DownloadTask task) {
            refreshView();
        }

        @Override
        public void onTaskRemoved(DownloadTask task) {
            refreshView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_tasks);

        // The views must exist before the listener is added, because refreshView uses them on the
        // first event.
        initViews();

        DownloadManager.getInstance().addListener(listener);
    }

    private void initViews() {
        EMTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleText(
                LocaleResources.getString(""));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emptyView = findViewById(R.id.empty);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new TaskAdapter());

        // Draws the current state once here, because no listener callback has fired yet.
        refreshView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance().removeListener(listener);
    }

    /**
     * Visibility depends only on whether any task exists. The adapter receives the manager's own
     * list object, so the rows reflect any later change after the next notify.
     */
    private void refreshView() {
        DownloadManager manager = DownloadManager.getInstance();
        if (manager.hasTasks()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // The adapter is set in initViews, so this can be null only if refreshView runs before
        // that.
        TaskAdapter adapter = (TaskAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setTasks(manager.getTasks());
        }
    }

    private class TaskAdapter extends RecyclerView.Adapter<TaskViewHolder> {

        private final LayoutInflater inflater = LayoutInflater.from(DownloadTasksActivity.this);

        private List<DownloadTask> tasks;

        /**
         * Replacing the list and notifying a full change redraws every row, which also refreshes
         * the progress text.
         */
        void setTasks(List<DownloadTask> tasks) {
            this.tasks = tasks;
            notifyDataSetChanged();
        }

        @Override
        public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TaskViewHolder(inflater.inflate(R.layout.item_download_task, parent, false));
        }

        @Override
        public void onBindViewHolder(TaskViewHolder holder, int position) {
            holder.bind(tasks.get(position));
        }

        @Override
        public int getItemCount() {
            // The list has zero rows until the first setTasks call.
            return tasks != null ? tasks.size() : 0;
        }
    }

    private class TaskViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final TextView titleView;
        private final TextView progressView;

        private DownloadTask task;

        TaskViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            progressView = itemView.findViewById(R.id.progress);
            // The cancel control is wired once here; bind only changes which task the holder
            // refers to.
            itemView.findViewById(R.id.action_cancel).setOnClickListener(this);
        }

        void bind(DownloadTask task) {
            this.task = task;
            titleView.setText(task.getFileName());
            // Progress is shown as a whole percent, so 0.456 becomes 46.
            progressView.setText(String.format("", Math.round(task.getProgress() * 100)));
        }

        @Override
        public void onClick(View v) {
            // Cancels the download, removes it and notifies the listeners; their onTaskRemoved
            // then refreshes this screen.
            DownloadManager.getInstance().removeTask(task);
        }
    }
}
