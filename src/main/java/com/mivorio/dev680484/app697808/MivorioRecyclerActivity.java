/*
 * Lists the app's screens named by the activity_000_classes array, one row per name.
 * MivorioActivity.onCreate sets the theme and calls setupLayout, which reaches setContentLayout
 * here, so the recycler exists only after super.onCreate returns. Each row turns its name into a
 * component in the app's package, shows that activity's label, and on a tap hands the start to
 * Navigator.
 */
package com.mivorio.dev680484.app697808;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen that lists the app's screens in a grid, each by its manifest label; a tap opens it.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Must run first: findViewById below finds nothing until the base class has set the
        // content view.
        super.onCreate(savedInstanceState);
        final RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new ColumnGridLayoutManager(this, 1));
        recycler.setAdapter(new ScreenAdapter(getActivityClassNames()));
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    public String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected String[] getDashboardClassNames() {
        return getResources().getStringArray(R.array.dashboard_classes);
    }

    final class ScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] classNames;

        ScreenAdapter(final String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // ViewHolder is abstract, hence the empty subclass; onBindViewHolder casts the item
            // view, so dashboard_entry's root must be a TextView.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dashboard_entry, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Names are relative to the package: "Gallery112381" becomes the package name plus
            // ".Gallery112381".
            final ComponentName screen = new ComponentName(getPackageName(), getPackageName() + "." + classNames[position]);
            final TextView entry = (TextView) holder.itemView;
            try {
                entry.setText(getPackageManager().getActivityInfo(screen, 0).loadLabel(getPackageManager()));
            } catch (final PackageManager.NameNotFoundException e) {
                // A name with no activity in the manifest shows as its raw class name.
                entry.setText(classNames[position]);
            }
            // Set on every bind, so a recycled row opens its new screen, not the one it showed
            // before.
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    Navigator.navigate(MivorioRecyclerActivity.this, new Intent().setComponent(screen));
                }
            });
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }
    }
}
