/*
 * Shows a dialog that lists communities as a single-choice list and reports the outcome to a host
 * through Callbacks. onCreate builds a CommunityPickerPresenter, injects it and attaches this
 * view. onCreateDialog binds the layout and asks the presenter to load, and the presenter answers
 * through the CommunityPickerView methods, starting with showCommunities. The adapter keeps the
 * selection inside the PickerCommunity items, and pressing OK hands the selected item to the
 * presenter. Presenter output reaches the host only while callbacks is non-null.
 */
package com.gallarex.community.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.communityselection.CommunitySelectionActivity;
import com.gallarex.community.presenter.CommunityPickerPresenter;
import com.gallarex.model.Membership;

import java.util.List;

public class CommunityPickerDialogFragment extends DialogFragment implements CommunityPickerView {

  public static final String TAG = CommunityPickerDialogFragment.class.getName();

  @BindView(R.id.community_picker_list)
  RecyclerView recyclerView;

  private Callbacks callbacks;
  private CommunityPickerPresenter presenter;
  private Unbinder unbinder;
  private CommunityPickerAdapter adapter;

  /**
   * Create a new instance of the dialog fragment.
   */
  public static CommunityPickerDialogFragment newInstance(Callbacks callbacks) {
    CommunityPickerDialogFragment fragment = new CommunityPickerDialogFragment();
    // The callbacks live only in this field, not in the arguments bundle; a dialog recreated
    // without them takes its host's in onAttach. Every view method below skips them while null.
    fragment.callbacks = callbacks;
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Callbacks passed to newInstance win. Otherwise a parent fragment is preferred over the
    // activity, and if neither implements Callbacks the field stays null.
    if (callbacks == null) {
      if (getParentFragment() instanceof Callbacks) {
        callbacks = (Callbacks) getParentFragment();
      } else if (context instanceof Callbacks) {
        callbacks = (Callbacks) context;
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // onCreate runs before onCreateDialog, so the presenter is created and attached before
    // loadCommunities is called there.
    presenter = new CommunityPickerPresenter();
    HipYardApplication.getInstance().getApplicationComponent().injectCommunityPickerPresenter(presenter);
    presenter.attachView(savedInstanceState, this);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    // Inflated with no parent because AlertDialog takes it through setView. Binding happens before
    // loadCommunities so recyclerView is set when the presenter calls showCommunities.
    View layout = inflater.inflate(R.layout.dialog_community_picker, null);
    unbinder = ButterKnife.bind(this, layout);
    presenter.loadCommunities();
    return new AlertDialog.Builder(getActivity(), R.style.MaterialDialogGallaRex)
        .setTitle(R.string.dialog_community_picker_title)
        .setView(layout)
        .setPositiveButton(android.R.string.ok, this::onPositiveButtonClicked)
        .setNegativeButton(R.string.global_cancel, null)
        .create();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Detaching in onDestroy pairs with the attach in onCreate, while the view bindings are
    // released earlier, in onDestroyView.
    presenter.detachView();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public void showCommunities(List<PickerCommunity> communities) {
    // Each call replaces the adapter, so selection state held in a previous list is dropped.
    adapter = new CommunityPickerAdapter(communities);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
  }

  @Override
  public void onMembershipChanged(Membership membership, String communityId, String communityName) {
    if (callbacks != null) {
      callbacks.onMembershipUpdated(membership, communityId, communityName);
    }
  }

  @Override
  public void showMessage(String messageResId) {
    if (callbacks != null) {
      callbacks.onCommunityDismissed(messageResId);
    }
  }

  @Override
  public void showToast(String isoCode) {
    if (callbacks != null) {
      callbacks.onNameSelected(isoCode);
    }
  }

  @Override
  public void showErrorMessage(String message) {
    if (callbacks != null) {
      callbacks.onInfoRequested(message);
    }
  }

  @OnClick(R.id.community_picker_join)
  void onClickJoinCommunity() {
    startActivity(CommunitySelectionActivity.newIntent(getContext()));
  }

  private void onPositiveButtonClicked(DialogInterface dialog, @SuppressWarnings("unused") int whichButton) {
    // Nothing is sent before a list arrives or when it is empty. Otherwise an item is always
    // reported, the first one if none is checked.
    if (adapter == null || adapter.getItemCount() == 0) {
      return;
    }
    presenter.onCommunitySelected(adapter.findSelected());
  }

  public class CommunityPickerAdapter extends RecyclerView.Adapter<CommunityPickerAdapter.ViewHolder> {
    private List<PickerCommunity> items;

    CommunityPickerAdapter(List<PickerCommunity> items) {
      this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflated against the parent for its layout params but not attached, because RecyclerView
      // adds the row itself.
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_community_picker, parent, false);
      return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      PickerCommunity community = items.get(position);
      holder.communityName.setText(community.getName());
      // The listener is removed before setChecked so restoring a recycled row's state does not run
      // onRadioChanged and rewrite the selection.
      holder.radioButton.setOnCheckedChangeListener(null);
      holder.radioButton.setChecked(community.isSelected());
      holder.radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> onRadioChanged(holder, buttonView, isChecked));

      Membership.Status status = community.getStatus();

      // Only the three listed statuses show a label. Any other value hides the view, so a recycled
      // row does not keep an old label.
      switch (status) {
        case PENDING:
          holder.communityStatus.setText(R.string.communities_list_status_pending);
          holder.communityStatus.setVisibility(View.VISIBLE);
          break;
        case REVOKED:
          holder.communityStatus.setText(R.string.communities_list_status_revoked);
          holder.communityStatus.setVisibility(View.VISIBLE);
          break;
        case DENIED:
          holder.communityStatus.setText(R.string.communities_list_status_denied);
          holder.communityStatus.setVisibility(View.VISIBLE);
          break;
        default:
          holder.communityStatus.setVisibility(View.GONE);
          break;
      }

    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    private void onRadioChanged(ViewHolder viewHolder, CompoundButton buttonView, boolean isChecked) {
      // Only a check acts, and unchecking is done by rebinding. Example: with item 2 selected,
      // tapping row 5 sets 2 to false and 5 to true, then refreshes both rows so row 2's button
      // unchecks. With nothing selected, item 0 is the one cleared first.
      if (isChecked) {
        int index = findSelectedIndex();
        items.get(index).setSelected(false);
        notifyItemChanged(index);

        items.get(viewHolder.getAdapterPosition()).setSelected(true);
        notifyItemChanged(viewHolder.getAdapterPosition());
      }
    }

    private PickerCommunity findSelected() {
      return items.get(findSelectedIndex());
    }

    // Falls back to the first item when none is selected.
    private int findSelectedIndex() {
      int count = items.size();
      int index;
      for (index = 0; index < count; index++) {
        if (items.get(index).isSelected()) {
          break;
        }
      }
      // Example: with three items and none selected, the loop ends at 3, which is not below count,
      // so 0 is returned. An empty list also yields 0, so callers must make sure items exist
      // before using the index.
      return index < count ? index : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

      @BindView(R.id.community_picker_selection)
      RadioButton radioButton;

      @BindView(R.id.community_picker_name)
      TextView communityName;

      @BindView(R.id.community_picker_status)
      TextView communityStatus;

      @BindView(R.id.community_picker_info)
      ImageButton infoButton;

      ViewHolder(View itemView) {
        super(itemView);
        // Binding in the constructor sets fields and click handlers once per inflated row, not on
        // every onBindViewHolder.
        ButterKnife.bind(this, itemView);
      }

      @OnClick(R.id.community_picker_info)
      public void onCommunityInfoClicked() {
        // Uses the holder's current adapter position, so the id matches the row even after items
        // shift.
        presenter.onCommunityInfoClicked(items.get(getAdapterPosition()).getId());
      }

      @OnClick({R.id.community_picker_name, R.id.community_picker_status})
      public void onCommunityNameClicked() {
        // Checking the button fires onRadioChanged through the listener set in onBindViewHolder,
        // so a name tap selects the row the same way a radio tap does.
        radioButton.setChecked(true);
      }
    }
  }

  /**
   * Implemented by the host that receives the picker's results. The dialog forwards presenter
   * output to these methods and drops it when no host is set.
   */
  public interface Callbacks {

    void onNameSelected(String message);

    void onMembershipUpdated(Membership membership, String communityId, String communityName);

    void onCommunityDismissed(String communityId);

    void onInfoRequested(String communityId);
  }

  /**
   * Holds one row's data. Only selected can change, so the adapter can move the single check
   * between items.
   */
  public static class PickerCommunity {
    private String id;
    private String name;
    private Membership.Status status;
    private boolean selected;

    public PickerCommunity(String id, String name, Membership.Status status, boolean isSelected) {
      this.id = id;
      this.name = name;
      this.status = status;
      this.selected = isSelected;
    }

    public String getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    Membership.Status getStatus() {
      return status;
    }

    public boolean isSelected() {
      return selected;
    }

    void setSelected(boolean selected) {
      this.selected = selected;
    }
  }
}
