/*
 * Feeds an expandable list of categories, in which each group may hold child categories, and
 * tracks which category ids the user has checked. A group with children shows an arrow and expands
 * or collapses through the callback. A group without children, and every child row, shows a
 * checkbox whose click toggles its id in the selected list. Rows are recycled through a ViewHolder
 * kept in the view's tag, and setData replaces both the groups and the selection before redrawing.
 */
package com.gallarex.onboarding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.renlarex.hipyard.R;
import com.gallarex.model.PrioritizedCategory;

import java.util.ArrayList;
import java.util.List;

public class PrioritizedCategoryAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<PrioritizedCategory> groups;
    /**
     * Holds category ids, each at most once, because toggleSelection either adds a missing id or
     * removes a present one.
     */
    private List<Integer> selectedIds;
    private OnGroupSelectedCallback groupCallback;

    public PrioritizedCategoryAdapter(Context context, OnGroupSelectedCallback groupCallback) {
        this.context = context;
        this.groupCallback = groupCallback;
        this.groups = new ArrayList<>();
        this.selectedIds = new ArrayList<>();
    }

    private boolean isSelected(int id) {
        return selectedIds.contains(id);
    }

    /**
     * Toggles the id of the child at childPosition in the given group. The clicked view is not
     * used.
     */
    private void onChildClicked(PrioritizedCategory selectedGroup,
                               int childPosition,
                               View v) {
        final int categId = (selectedGroup.getChildren().get(childPosition)).getId();
        toggleSelection(categId);
    }

    private void onGroupClicked(PrioritizedCategory selectedGroup, View v) {
        toggleSelection(selectedGroup.getId());
    }

    /**
     * For a group without children, the click is forwarded to the checkbox so its check mark and
     * the selection flip together. A group with children instead reports its expanded state and
     * position to the callback.
     */
    private void onGroupContainerClicked(PrioritizedCategory group, ViewHolder viewHolder, boolean isExpanded, int groupPosition, View v) {
        if (group.getChildren().size() == 0) {
            viewHolder.checkBox.performClick();
        }
        else {
            groupCallback.onGroupSelected(isExpanded, groupPosition);
        }
    }

    private void toggleSelection(int id) {
        if (!selectedIds.contains(id)) {
            selectedIds.add(id);
        }
        else {
            // Boxing the id selects remove(Object). remove(int) would treat it as an index, so
            // removing id 7 from [7] would throw instead of emptying the list.
            selectedIds.remove(Integer.valueOf(id));
        }
    }

    /**
     * Returns the live list, not a copy, so later toggles show up in it.
     */
    public List<Integer> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition).getId();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null convertView means there is no recycled row. The code inflates one and keeps its
        // ViewHolder in the tag so later calls reuse the bound views.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.prioritized_category_option, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final PrioritizedCategory selectedGroup = groups.get(groupPosition);
        // A group without children leaves the row untouched. The list asks for children only up to
        // getChildrenCount, which is zero then.
        if (selectedGroup.getChildren().size() > 0) {
            viewHolder.categoryName.setText(selectedGroup.getChildren().get(childPosition).getName());
            viewHolder.checkBox.setOnClickListener(v -> onChildClicked(selectedGroup, childPosition, v));
            // A click anywhere on the row clicks the checkbox, which flips its check mark and runs
            // the listener above.
            viewHolder.container.setOnClickListener(view -> viewHolder.checkBox.performClick());
            viewHolder.checkBox.setChecked(isSelected(selectedGroup.getChildren().get(childPosition).getId()));
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groups.get(groupPosition).getId();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.prioritized_category_option, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final PrioritizedCategory selectedGroup = groups.get(groupPosition);
        // A group with children hides the checkbox but keeps its space, and shows an up or down
        // arrow for the expanded state.
        if (selectedGroup.getChildren().size() > 0) {
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
            viewHolder.childToggle.setVisibility(View.VISIBLE);
            if (isExpanded) {
                viewHolder.childToggle.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_up));
            }
            else {
                viewHolder.childToggle.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_down));
            }
        }
        else {
            viewHolder.childToggle.setVisibility(View.INVISIBLE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setId(selectedGroup.getId());
            viewHolder.checkBox.setOnClickListener(v -> onGroupClicked(selectedGroup, v));
        }

        // setChecked does not fire the click listener, so redrawing a row never changes the
        // selection.
        viewHolder.checkBox.setChecked(isSelected(selectedGroup.getId()));
        viewHolder.categoryName.setText(selectedGroup.getName());
        Glide.with(context)
                .load(selectedGroup.getImageUrl())
                .into(viewHolder.icon);

        // The listener captures isExpanded from this draw, so it reports the state shown when the
        // row was last bound.
        viewHolder.container.setOnClickListener(v -> onGroupContainerClicked(selectedGroup, viewHolder, isExpanded, groupPosition, v));

        return convertView;
    }

    /**
     * Stores both lists by reference without copying them, so later toggles change the caller's
     * selection list.
     */
    public void setData(List<PrioritizedCategory> groups, List<Integer> selectedCategories) {
        this.groups = groups;
        this.selectedIds = selectedCategories;
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public interface OnGroupSelectedCallback {
        void onGroupSelected(boolean isExpanded, final int groupPosition);
    }

    static class ViewHolder {

        @BindView(R.id.prioritized_category_option_container)
        View container;
        @BindView(R.id.category_option_text)
        TextView categoryName;
        @BindView(R.id.category_option_icon)
        ImageView icon;
        @BindView(R.id.category_option_checkbox)
        CheckBox checkBox;
        @BindView(R.id.child_toggle)
        ImageView childToggle;

        /**
         * Binding fills every annotated field from the row view and throws if any of the ids is
         * missing.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
