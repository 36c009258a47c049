/*
 * List adapter that binds GroupResult entries into greentrip_info_item rows, caching each row's
 * views in a ViewHolder stored as the view tag. The runtime type of the context decides which row
 * parts are shown, and the static GroupListActivity.groupType can add a star-avatar layout. Each
 * bound row gets a JoinClickListener that opens a confirmation dialog. That dialog's confirm
 * button is handled by JoinConfirmListener and its cancel button by DialogCancelListener; both
 * reach back to this adapter's context.
 */
package com.draronia.abbus.greentrip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.ui.ValueFormatter;
import com.draronia.common.util.DeviceUtil;
import com.github.droidfu.widgets.WebImageView;

import java.util.List;

public class GroupResultAdapter extends BaseAdapter {
    /**
     * Package-visible because JoinConfirmListener reads it through owner.adapter.context to log,
     * broadcast and close the activity; getView also tests its runtime type and casts it to
     * Activity for image loading.
     */
    Context context;
    private LayoutInflater inflater;
    /**
     * getCount, getItem and getView all index this list by position, so it must not be null, and
     * positions must stay below its size.
     */
    private List<GroupResult> groupResults;

    public GroupResultAdapter(Context context, List<GroupResult> groupResults) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groupResults = groupResults;
    }

    public int getCount() {
        return groupResults.size();
    }

    public Object getItem(int position) {
        return groupResults.get(position);
    }

    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable across changes to the
        // list.
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and given a ViewHolder; a recycled row reuses the holder
        // from its tag, so every visibility it needs must be set again below.
        if (view == null) {
            view = inflater.inflate(R.layout.greentrip_info_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Search screens show the join button and hide the carbon and rank blocks. The country
        // list hides the join button and the fans block. Other contexts leave these visibilities
        // untouched.
        if (context instanceof GroupSearchActivity) {
            holder.joinButton.setVisibility(View.VISIBLE);
            holder.carbonLayout.setVisibility(View.GONE);
            holder.rankLayout.setVisibility(View.GONE);
        } else if (context instanceof GroupDetailSearchActivity) {
            holder.joinButton.setVisibility(View.VISIBLE);
            holder.rankLayout.setVisibility(View.GONE);
            holder.carbonLayout.setVisibility(View.GONE);
        } else if (context instanceof CountryListActivity) {
            holder.joinButton.setVisibility(View.GONE);
            holder.fansLayout.setVisibility(View.GONE);
            // Writes shared static state: after any country-list row is bound,
            // GroupListActivity.groupType reads 4 for every later reader until something else
            // changes it.
            GroupListActivity.groupType = 4;
        }

        // Star-group mode: the rank block is hidden and an avatar shown. Only inside
        // GroupListActivity is the rank label filled, from memberCount; a memberCount of 3 gives
        // "第 3 名".
        if (GroupListActivity.groupType == 2) {
            holder.rankLayout.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.VISIBLE);
            if (context instanceof GroupListActivity) {
                holder.groupRankText.setVisibility(View.VISIBLE);
                holder.groupRankText.setText("第 " + groupResults.get(position).getMemberCount() + " 名");
            }
            holder.avatarView.setCropStrategy(new WebImageView.RoundedRectangle(8));
            // The context is cast to Activity here, so this branch needs an Activity context. The
            // item's location value is passed as the image URL, with the star avatar drawable as
            // the default image.
            UiHelper.loadImageUrl((Activity) context, holder.avatarView, groupResults.get(position).getLocation(), R.drawable.greentrip_group_star_avatar);
        }

        // rankText receives memberCount and fansText receives rankValue; the "" concatenation
        // turns the numbers into strings.
        holder.rankText.setText(groupResults.get(position).getMemberCount() + "");
        holder.groupNameText.setText(groupResults.get(position).getName());
        holder.fansText.setText(groupResults.get(position).getRankValue() + "");
        // The rating is shown as a compact number followed by the weight unit ValueFormatter picks
        // for that same rating.
        String text = ValueFormatter.formatCompact(groupResults.get(position).getRating());
        String unit = ValueFormatter.weightUnit(groupResults.get(position).getRating());
        holder.carbonText.setText(text + unit);
        // The last row hides its lineView with INVISIBLE, which keeps its space; every other row
        // shows it. Both branches are needed because a recycled former last row would otherwise
        // stay hidden.
        if (position == getCount() - 1) {
            holder.lineView.setVisibility(View.INVISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        // A new listener is made on every bind so it captures this position's group id, name and
        // memberCount; memberCount is passed on as the rank string.
        holder.joinButton
                .setOnClickListener(new JoinClickListener(
                        groupResults.get(position).getGroupId(),
                        groupResults.get(position).getName(),
                        groupResults.get(position).getMemberCount() + ""));
        return view;
    }

    /**
     * Holds the row's child views looked up once at inflation, so rebinding avoids repeated
     * findViewById calls.
     */
    final class ViewHolder {
        RelativeLayout rankLayout;
        RelativeLayout fansLayout;
        RelativeLayout carbonLayout;
        TextView rankText;
        TextView groupNameText;
        TextView fansText;
        TextView carbonText;
        Button joinButton;
        View lineView;
        TextView groupRankText;
        WebImageView avatarView;

        public ViewHolder(View view) {
            rankLayout = (RelativeLayout) view
                    .findViewById(R.id.rl_greentrip_info_rank);
            fansLayout = (RelativeLayout) view
                    .findViewById(R.id.rl_greentrip_item_fans);
            carbonLayout = (RelativeLayout) view
                    .findViewById(R.id.greentrip_listview_item_carbonRl);
            rankText = (TextView) view.findViewById(R.id.tv_greentrip_rank);
            groupNameText = (TextView) view
                    .findViewById(R.id.tv_greentrip_group_name);
            fansText = (TextView) view.findViewById(R.id.tv_fans_number);
            carbonText = (TextView) view
                    .findViewById(R.id.tv_greentrip_carbon_num);
            groupRankText = (TextView) view
                    .findViewById(R.id.tv_greentrip_group_rank);
            joinButton = (Button) view.findViewById(R.id.btn_join_group);
            lineView = view.findViewById(R.id.view_line);
            avatarView = (WebImageView) view
                    .findViewById(R.id.wiv_avatar_group_star);
        }
    }

    /**
     * Per-row join handler. It keeps the group's id, name and rank string for JoinConfirmListener,
     * which reads them through its owner field when the join is confirmed.
     */
    class JoinClickListener implements View.OnClickListener {
        // Enclosing adapter, reached by the dialog button listeners
        final GroupResultAdapter adapter = GroupResultAdapter.this;
        String groupId;
        String groupName;
        String rank;

        public JoinClickListener(String groupId, String groupName, String rank) {
            this.groupId = groupId;
            this.groupName = groupName;
            this.rank = rank;
        }

        @Override
        public void onClick(View v) {
            showDialog();
        }

        /**
         * Each click builds a new dialog. Confirm is wired to JoinConfirmListener and cancel to
         * DialogCancelListener, and both receive this listener and the dialog. The content view is
         * sized to the full screen width and height from DeviceUtil.
         */
        private void showDialog() {
            final Dialog dialog = new Dialog(context,
                    R.style.OfflinedataDownloadPromptDialog);
            View view = View.inflate(context, R.layout.dialog_joingroup_confirm,
                    null);
            ImageButton confirmButton = (ImageButton) view
                    .findViewById(R.id.confirmPhoneEnsureBtn);
            ImageButton cancelButton = (ImageButton) view
                    .findViewById(R.id.confirmPhoneCancelBtn);
            confirmButton.setOnClickListener(new JoinConfirmListener(this, dialog));
            cancelButton.setOnClickListener(new DialogCancelListener(this, dialog));
            dialog.setContentView(view, new LinearLayout.LayoutParams(
                    DeviceUtil.getScreenWidth(),
                    DeviceUtil.getScreenHeight()));
            dialog.show();
        }
    }

}
